package fusion.mj.communal.business;

import android.content.Context;

import fusion.mj.communal.utils.various.FLogger;

/**
 * Records the integration steps the game goes through (init, login, pay ...) in the log.
 */
public class SdkChecker {

    private static final String TAG = "SdkChecker";
    private static final SdkChecker INSTANCE = new SdkChecker();
    private Context context;

    private SdkChecker() {
    }

    public static SdkChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Logs one step, with the context it was taken in (the kept one when null).
     */
    public void write(String step, Context context) {
        Context where = context != null ? context : this.context;
        FLogger.d(TAG, step + (where != null ? " @" + where.getClass().getSimpleName() : ""));
    }
}
