package fusion.mj.communal.bean;

/**
 * The privacy/protocol panel settings from the fusion server.
 */
public class ProtocolInfo {
    /** 1: show the panel. */
    private int is_open;
    /** 0: declining asks for confirmation before leaving. */
    private int is_login;
    private String title;
    private String desc;
    private String be_privacy;
    private String be_protocol;

    public int getIs_open() {
        return is_open;
    }

    public int getIs_login() {
        return is_login;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBe_privacy() {
        return be_privacy;
    }

    public String getBe_protocol() {
        return be_protocol;
    }
}
