package fusion.mj.communal.urlRequest;

import fusion.mj.communal.primary.PolymerParams;

/**
 * Builds fusion server addresses: base + "?ct=" + controller + "&ac=" + action.
 */
public class PolymerUrls {
    private static final PolymerUrls INSTANCE = new PolymerUrls();

    private PolymerUrls() {
    }

    public static PolymerUrls getInstance() {
        return INSTANCE;
    }

    /**
     * The API address for a version, e.g. version 3 -> apiUrl + "/v3".
     */
    public String getBaseUrl(int version) {
        return PolymerParams.getInstance().getApiUrl() + "/v" + version;
    }

    public String getUrl(int version, String ct, String ac) {
        return getUrl(getBaseUrl(version), ct, ac);
    }

    public String getUrl(String base, String ct, String ac) {
        return base + "?ct=" + ct + "&ac=" + ac;
    }
}
