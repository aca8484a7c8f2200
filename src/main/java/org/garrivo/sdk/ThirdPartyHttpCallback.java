/*
 * Adapter from HttpCallback's hooks to IHttpCallback. The status code is dropped, so doFailure
 * cannot tell an HTTP error from a failed call (-1), and both hooks run on OkHttp's dispatcher
 * thread.
 */
package org.garrivo.sdk;

/**
 * Passes a server answer on to an IHttpCallback: the body on success, doFailure otherwise.
 */
public class ThirdPartyHttpCallback extends HttpCallback {
    private final IHttpCallback callback;

    public ThirdPartyHttpCallback(String url, IHttpCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    protected void onSuccess(int code, String body) {
        callback.doResponse(body);
    }

    @Override
    protected void onError(int code) {
        callback.doFailure();
    }
}
