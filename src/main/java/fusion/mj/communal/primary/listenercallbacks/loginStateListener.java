/*
 * Channel login callbacks; in PolymerChannelSdk, onLoginSuc triggers server verification, while
 * onLogout also clears the stored user id before telling the game, with isSwitch passed through.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * Login and logout events of a channel SDK.
 */
public interface loginStateListener {

    /**
     * @param params the channel's login parameters, to be verified on the fusion server
     * @param extra  anything else the channel gives; may be null
     */
    void onLoginSuc(Map<String, String> params, String extra);

    void onLoginFailed(String msg);

    void onLogout(boolean isSwitch);
}
