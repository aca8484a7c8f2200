package com.garrivo.mobysdk.UnityHttpHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Re-sends a request when the response is unsuccessful or proceed throws, up to maxRetryCount
 * extra attempts.
 */
public class RetryIntercepter implements Interceptor {
    public RetryIntercepter(int maxRetry) {
        this.maxRetryCount = maxRetry;
    }

    //执行的网络请求次数count
    private int count = 0;
    /**
     * count is held on the instance, so every request through this interceptor draws on the same
     * retry budget.
     */
    public int maxRetryCount;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return retry(chain);
    }

    public Response retry(Chain chain) {
        Request request = chain.request();
        Response response = null;
            try {
                response = chain.proceed(request);
                while (!response.isSuccessful() && count < maxRetryCount) {
                    count++;
                    response.close();
                    response = retry(chain);
                }
            } catch (Exception e) {
                while (count < maxRetryCount) {
                    count++;
                    response = retry(chain);
                }
            }
        // Null when the last attempt threw.
        return response;
    }
}
