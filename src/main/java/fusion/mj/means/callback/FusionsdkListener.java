/*
 * Game-side receiver for the fusion layer's outcomes; CommonInterface.initModule takes one, and
 * init, login, logout, payment and exit results arrive through it.
 */
package fusion.mj.means.callback;

/**
 * Results of the fusion SDK's init, login, logout, pay and exit, handed to the game side.
 */
public interface FusionsdkListener {

    void initSuc(String msg);

    void initFailed(String msg);

    /**
     * @param data JSON text holding "userId" from the fusion server's login verification
     */
    void onLoginSuc(String data);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();

    void onResult(int code, String msg);
}
