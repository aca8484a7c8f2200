/*
 * Holds one lazily created OkHttp client and issues fire-and-forget GET requests through it.
 * requestUrl wraps the url and a type tag in an HttpRequestCallback and enqueues the call. The
 * response is then handled asynchronously by that callback. Connect and read time out after 3
 * seconds, and a failed connection is not retried.
 */
package com.garrivo.mobysdk.UnityHttpHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.garrivo.sdk.HttpCallback;

public class HttpRequest {
    private static HttpRequest _instance = null;
    private OkHttpClient client = null;

    /**
     * The first call builds the instance and its client; later calls reuse it, so all requests
     * share one client.
     */
    public static  HttpRequest getInstance() {
        if( _instance == null ){
            _instance = new HttpRequest() ;
        }
        return _instance;
    }
    
    private HttpRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
    }
    private void SendUrl(String url, HttpCallback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; the outcome reaches callback later, on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }
    public void requestUrl( String url, String type ){
        System.out.println("req url:" + url );
        try {
            // type only travels to the callback; the request itself is a plain GET of url.
            SendUrl( url, new HttpRequestCallback( url, type) );
        } catch (IOException e) {
            System.out.println("ActionLogEvent exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
