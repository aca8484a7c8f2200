/*
 * Callback receiving a request's successful result, typed by the caller as T.
 */
package fusion.mj.communal.net.http;

public interface ResponseListener<T> {

    void onResponse(T response);
}
