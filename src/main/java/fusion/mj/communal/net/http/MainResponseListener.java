package fusion.mj.communal.net.http;

import java.util.concurrent.Executor;

/**
 * Hands the answer or the error to its listener on the given executor (the main thread).
 * A null listener is skipped.
 */
public class MainResponseListener implements ResponseListener<String>, ResponseErrorListener {
    private final ResponseListener<String> responseListener;
    private final ResponseErrorListener errorListener;
    private final Executor executor;

    public MainResponseListener(ResponseListener<String> responseListener, ResponseErrorListener errorListener, Executor executor) {
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        this.executor = executor;
    }

    @Override
    public void onResponse(final String response) {
        if (responseListener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                responseListener.onResponse(response);
            }
        });
    }

    @Override
    public void onErrorResponse(final Exception exception) {
        if (errorListener == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                errorListener.onErrorResponse(exception);
            }
        });
    }
}
