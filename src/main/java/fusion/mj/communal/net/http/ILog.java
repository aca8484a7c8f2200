package fusion.mj.communal.net.http;

/**
 * Log sink of the HTTP client, one method per level.
 */
public interface ILog {

    void i(String msg);

    void d(String msg);

    void w(String msg);

    void e(String msg);
}
