package fusion.mj.communal.utils.various;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * JSON text of the object.
     */
    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }
}
