/*
 * Contract a channel module meets so the fusion layer can drive it without knowing the channel.
 * ModuleFactory makes the module by class name and passes that name to setModuleName.
 * ComponentLifecycle calls applicationOnCreate from the application's onCreate, and the other
 * methods take the game's requests. A module may also implement ActivityCallback to receive
 * activity lifecycle calls.
 */
package fusion.mj.means.module;

import android.app.Activity;
import android.app.Application;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * What the fusion layer asks of a channel module.
 */
public interface CommonInterface {

    void initModule(Activity activity, FusionsdkListener listener);

    void login(Activity activity);

    void logout(Activity activity, boolean isSwitch);

    void submitData(Activity activity, FusionUserExtraData extraData);

    void pay(Activity activity, FusionPayParams payParams);

    void exit(Activity activity);

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getGamePackageId();

    String getModuleName();

    void setModuleName(String moduleName);

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo);

    void uploadAccountTimes(Activity activity, long timeLen);

    void onGetRealNameInfo(Activity activity, RealNameCallback callback);

    void applicationOnCreate(Application application);
}
