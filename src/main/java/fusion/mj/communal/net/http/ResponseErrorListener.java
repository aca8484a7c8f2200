/*
 * Callback receiving the exception that ended a request instead of a response.
 */
package fusion.mj.communal.net.http;

public interface ResponseErrorListener {

    void onErrorResponse(Exception exception);
}
