/*
 * Single-method callback; PolymerChannelSdk treats a null or empty result as failure.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Receives one text result from a fusion server call.
 */
public interface BaseListener {

    void onResult(String result);
}
