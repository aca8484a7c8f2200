package fusion.mj.communal.utils.various;

import android.content.Context;
import android.graphics.drawable.Drawable;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Looks resources up by name in the app's package (no generated R is read).
 */
public class ResUtils {
    private static final ResUtils INSTANCE = new ResUtils();

    private ResUtils() {
    }

    public static ResUtils getInstance() {
        return INSTANCE;
    }

    public int getLayoutResByName(String name) {
        return getId(name, "layout");
    }

    public int getIdResByName(String name) {
        return getId(name, "id");
    }

    public int getStyleResIDByName(String name) {
        return getId(name, "style");
    }

    /**
     * @return the drawable, or null when there is none by this name
     */
    public Drawable getDrawable(String name) {
        int id = getId(name, "drawable");
        if (id == 0) {
            return null;
        }
        return context().getResources().getDrawable(id, null);
    }

    private int getId(String name, String type) {
        Context context = context();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context context() {
        return FusionCommonSdk.getInstance().getContext();
    }
}
