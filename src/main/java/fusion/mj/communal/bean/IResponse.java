package fusion.mj.communal.bean;

/**
 * Bare server answer {code, msg}.
 */
public class IResponse {
    private int code;
    private String msg;
}
