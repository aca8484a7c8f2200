/*
 * Channel payment outcome; PolymerChannelSdk passes both messages straight to the game's listener.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Outcome of a channel payment.
 */
public interface payListener {

    void onPaySuc(String msg);

    void onPayFail(String msg);
}
