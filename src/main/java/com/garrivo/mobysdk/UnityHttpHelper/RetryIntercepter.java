/*
 * OkHttp interceptor that sends a request again when the response is not successful or the call
 * throws, bounded by maxRetryCount. Each intercept works on a new instance, so the attempt counter
 * starts at zero per request. retry calls itself recursively on that instance, and nested calls
 * share its count.
 */
package com.garrivo.mobysdk.UnityHttpHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {
    public RetryIntercepter(int maxRetry) {
        this.maxRetryCount = maxRetry;
    }

    //执行的网络请求次数count
    private int count = 0;
    /**
     * Each request runs on its own copy, so each gets the whole retry budget.
     */
    public int maxRetryCount;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The count changes on the new copy only, so this instance's count stays zero.
        return new RetryIntercepter(maxRetryCount).retry(chain);
    }

    public Response retry(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
            try {
                response = chain.proceed(request);
                // isSuccessful means a 2xx code; other responses are closed before resending so
                // their bodies release the connection.
                while (!response.isSuccessful() && count < maxRetryCount) {
                    count++;
                    response.close();
                    response = retry(chain);
                }
            } catch (Exception e) {
                // Once the budget is spent, the exception propagates to the caller of proceed.
                if (count >= maxRetryCount) {
                    throw e;
                }
                while (count < maxRetryCount) {
                    count++;
                    // The response kept is whatever the last nested attempt returned.
                    response = retry(chain);
                }
            }
        return response;
    }
}
