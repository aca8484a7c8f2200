/*
 * OkHttp interceptor that repeats a request while the response is unsuccessful or the call throws,
 * up to maxRetryCount extra attempts. intercept makes a fresh instance per request so count starts
 * at zero, and the recursive retry calls share that count. With maxRetryCount 2, at most three
 * attempts are made.
 */
package org.garrivo.sdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {
 
public int maxRetryCount;
//当前重试的次数
private int count = 0;
 
public RetryIntercepter(int maxRetryCount) {
this.maxRetryCount = maxRetryCount;
}
 
@Override
public Response intercept(Chain chain) throws IOException {
return new RetryIntercepter(maxRetryCount).retry(chain);
}
 
public Response retry(Chain chain) throws IOException {
Response response = null;
Request request = chain.request();
 
try {
    response = chain.proceed(request);
    while (!response.isSuccessful() && count < maxRetryCount) {
        count++;
        response.close();
        //递归
        response = retry(chain);
    }
    return response;
} catch (Exception e) {
    if (count >= maxRetryCount) {
        throw e;
    }
    while (count < maxRetryCount) {
        count++;
        response = retry(chain);
    }
    return response;
}
}
}
