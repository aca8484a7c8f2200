package fusion.mj.communal.bean;

/**
 * Common server answer {code, msg, data: {d}}, where d is text (often JSON) for the caller.
 */
public class BaseResultInfo {
    private int code;
    private String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String d;

        public String getD() {
            return d;
        }
    }
}
