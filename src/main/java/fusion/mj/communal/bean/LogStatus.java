package fusion.mj.communal.bean;

/**
 * Order query answer {code, msg, data: {d}}.
 */
public class LogStatus {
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
