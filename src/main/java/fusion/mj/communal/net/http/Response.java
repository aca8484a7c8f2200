/*
 * Plain mutable holder: callers set the status code and body bytes directly.
 */
package fusion.mj.communal.net.http;

/**
 * Status code and raw body of one HTTP exchange.
 */
public class Response {
    public int statusCode;
    public byte[] data;
}
