/*
 * Sends string HTTP requests through one HttpClient that is built on first use, with a dispatcher
 * running calls on ThreadManager's network IO executor and a retry count of 3. The async path
 * wraps the caller's listeners in a MainResponseListener that is given the main-thread executor,
 * then enqueues the call. A 200 body becomes a UTF-8 string, and any other status or IOException
 * becomes an error. The sync path runs the call on the calling thread and returns an empty string
 * on failure. get, post and the four-argument overload all pass null URL parameters to the
 * five-argument method.
 */
package fusion.mj.communal.net.http;

import fusion.mj.communal.utils.various.ThreadManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequestManager {


    static {
        // Set in a static block so that this JDK property, which lets HttpURLConnection send
        // restricted headers such as Host, is in place before any connection is opened.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    private HttpRequestManager() {

    }


    private HttpClient httpClient;


    private static HttpRequestManager instance;

    public static HttpRequestManager getInstance() {
        // Every call locks on the class, so two threads asking at once still share a single
        // instance.
        synchronized (HttpRequestManager.class) {
            if (instance == null) {
                instance = new HttpRequestManager();
            }
            return instance;
        }
    }


    public void submitStringHttpRequest(EMETHOD emethod, String url, Map<String, Object> urlParams,
                                        ResponseListener<String> mResultResponseListener, ResponseErrorListener mResponseErrorListener) {

        // Either request method builds the client on its first use, and all later calls reuse it.
        if (this.httpClient == null) {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setExecutorService(ThreadManager.getInstance().networkIO());
            this.httpClient = new HttpClient.Builder().dispatcher(dispatcher).setReCount(3).build();
        }

        MainResponseListener responseListener = new MainResponseListener(mResultResponseListener, mResponseErrorListener, ThreadManager.getInstance().mainThread());
        Request request = new Request(url, emethod.getValue(), null, urlParams);
        this.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseListener.onErrorResponse(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success, so a 204 or a redirect status also goes to
                // the error listener.
                if (response.statusCode == 200) {
                    String content = new String(response.data, Charset.forName("UTF-8"));
                    responseListener.onResponse(content);
                } else {
                    responseListener.onErrorResponse(new Exception("无法加载数据"));
                }
            }
        });
    }


    public String syncHttpRequest(EMETHOD emethod, String url, Map<String, Object> urlParams) {

        // Stays empty on a non-200 status or an IOException, so callers cannot tell a failure from
        // an empty body.
        String result = "";


        if (this.httpClient == null) {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setExecutorService(ThreadManager.getInstance().networkIO());
            this.httpClient = new HttpClient.Builder().dispatcher(dispatcher).setReCount(3).build();
        }

        Request request = new Request(url, emethod.getValue(), null, urlParams);
        Call call = this.httpClient.newCall(request);
        Response response = null;
        try {
            // execute blocks the calling thread until the call finishes.
            response = call.execute();
            if (response.statusCode == 200) {
                result = new String(response.data,Charset.forName("UTF-8"));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    public void get(String url, ResponseListener<String> responseListener, ResponseErrorListener responseErrorListener) {
        submitStringHttpRequest(EMETHOD.GET, url, responseListener, responseErrorListener);
    }


    public void post(String url, ResponseListener<String> responseListener, ResponseErrorListener responseErrorListener) {
        submitStringHttpRequest(EMETHOD.POST, url, responseListener, responseErrorListener);
    }


    public void submitStringHttpRequest(EMETHOD emethod, String url, ResponseListener<String> mResultResponseListener,
                                        ResponseErrorListener mResponseErrorListener) {
        submitStringHttpRequest(emethod, url, null, mResultResponseListener, mResponseErrorListener);
    }


    public static enum EMETHOD {
        DEPRECATED_GET_OR_POST(-1),
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3),
        HEAD(4),
        OPTIONS(5),
        TRACE(6),
        PATCH(7);

        private int value;

        EMETHOD(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }


    }
}
