/*
 * Holds the single channel module for the process. getChannelModule reads the module's class name
 * from manifest meta-data, builds it with its public no-argument constructor, names it and caches
 * it. ComponentLifecycle first calls it from the application's onCreate.
 */
package fusion.mj.means.module;

import android.content.Context;
import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;

/**
 * Makes the channel module named by the manifest meta-data "fusion_module", once.
 */
public class ModuleFactory {

    private static final String TAG = "sdk";
    private static final String META_MODULE = "fusion_module";
    private static final ModuleFactory INSTANCE = new ModuleFactory();

    /**
     * Null until a build succeeds; after a failure, each later call that passes a context tries
     * again.
     */
    private CommonInterface channelModule;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The first call needs a context to read the manifest; later calls return the cached module
     * and may pass null. Returns null when the module cannot be made.
     */
    public synchronized CommonInterface getChannelModule(Context context) {
        if (channelModule != null || context == null) {
            return channelModule;
        }
        String className = ManifestUtil.getMetaString(context, META_MODULE);
        if (TextUtils.isEmpty(className)) {
            FLogger.e(TAG, "ModuleFactory: meta-data " + META_MODULE + " missing");
            return null;
        }
        try {
            // Class.newInstance needs a public no-argument constructor; a class that does not
            // implement CommonInterface fails the cast and is logged like any other failure.
            CommonInterface module = (CommonInterface) Class.forName(className).newInstance();
            module.setModuleName(className);
            channelModule = module;
        } catch (Exception e) {
            FLogger.e(TAG, "ModuleFactory: cannot make " + className);
            FLogger.Ex(TAG, e);
        }
        return channelModule;
    }
}
