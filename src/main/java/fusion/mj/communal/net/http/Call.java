package fusion.mj.communal.net.http;

import fusion.mj.communal.net.http.chain.ChainManager;

import java.io.IOException;

/**
 * One request bound to its client. Both ways of running it go through the interceptor chain.
 */
public class Call {
    private final HttpClient client;
    private final Request request;

    Call(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Runs the call on the client's dispatcher and reports to the callback on that thread.
     */
    public void enqueue(final Callback callback) {
        client.getDispatcher().enqueue(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                try {
                    callback.onResponse(Call.this, response);
                } catch (IOException e) {
                    client.getLog().e("callback error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs the call on the calling thread.
     */
    public Response execute() throws IOException {
        return new ChainManager(this).proceed(request);
    }

    public HttpClient getClient() {
        return client;
    }

    public Request request() {
        return request;
    }
}
