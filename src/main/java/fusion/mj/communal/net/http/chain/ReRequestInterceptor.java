/*
 * Runs the rest of the chain up to the client's retry count and returns the first response that
 * does not throw an IOException. From the second attempt on, it logs the attempt number and the
 * URL. Responses with error statuses are returned without a retry. After the last failure, the
 * last IOException is rethrown.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.HttpClient;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;

public final class ReRequestInterceptor implements Interceptor {

    public ReRequestInterceptor() {

    }

    @Override
    public Response doNext(Chain chain) throws IOException {
        ChainManager chainManager = (ChainManager) chain;
        HttpClient httpClient = chainManager.getCall().getClient();

        httpClient.getLog().d("执行重试拦截器");


        IOException ioException = null;

        // Without this check the loop would not run, and the method would throw a null exception.
        if (httpClient.getRecount() == 0) {
            throw new IOException("retry count is 0");
        }


        for (int i = 0; i < httpClient.getRecount(); i++) {
            try {
                if (i >= 1) {
                    httpClient.getLog().i("retry times:" + i);
                    httpClient.getLog().i("host:" + chainManager.request().getUrl());
                }
                return chain.proceed(chainManager.request());
            } catch (IOException e) {
                ioException = e;
            }
        }

        throw ioException;
    }
}
