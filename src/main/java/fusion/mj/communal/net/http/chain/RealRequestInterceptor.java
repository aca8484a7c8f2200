/*
 * Last network step of the chain: logs the request URL and any body, then sends the request
 * through the client's network. Any exception is turned into an IOException, the only type the
 * retry interceptor catches.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.HttpClient;
import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;

public final class RealRequestInterceptor implements Interceptor {

    public RealRequestInterceptor() {

    }

    @Override
    public Response doNext(Chain chain) throws IOException {
        ChainManager chainManager = (ChainManager) chain;
        HttpClient httpClient = chainManager.getCall().getClient();

        httpClient.getLog().d("执行网络请求");

        Request request = chain.request();
        httpClient.getLog().d(request.getUrl());
        if (request.getBody() != null) {
            // The body bytes are decoded with the platform default charset, and only for this log
            // line.
            httpClient.getLog().d(new String(request.getBody()));
        }

        try {
            return httpClient.getNetwork().performRequest(request);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
