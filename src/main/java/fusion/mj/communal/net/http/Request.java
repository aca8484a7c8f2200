/*
 * Describes one outgoing HTTP request and renders its params for transport: for GET they are
 * URL-encoded onto the address by getUrl, for POST they become the UTF-8 body returned by getBody.
 * Both paths share encodeParams, so key order follows the params map's iteration order.
 */
package fusion.mj.communal.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * One request. The method is an {@link HttpRequestManager.EMETHOD} value (0 GET, 1 POST, ...).
 * GET carries the params in the query string, POST as a form-urlencoded UTF-8 body.
 */
public class Request {
    private final String url;
    private final int method;
    private final Map<String, String> headers;
    private final Map<String, Object> params;

    public Request(String url, int method, Map<String, String> headers, Map<String, Object> params) {
        this.url = url;
        this.method = method;
        // The headers map is stored and later returned as the same object, so changes the caller
        // makes afterwards are seen by getHeaders.
        this.headers = headers;
        this.params = params;
    }

    /**
     * For GET the params are appended to the address, after '&' when it already has a query.
     */
    public String getUrl() {
        // Example: a GET with params {b=x y} on an address ending in ?a=1 gives ...?a=1&b=x+y;
        // with null or empty params the address is returned unchanged.
        if (method != HttpRequestManager.EMETHOD.GET.getValue() || params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encodeParams();
    }

    /**
     * The form body of a POST; null for every other method.
     */
    public byte[] getBody() {
        if (method != HttpRequestManager.EMETHOD.POST.getValue()) {
            return null;
        }
        // A POST with null params yields an empty, non-null body.
        return encodeParams().getBytes(Charset.forName("UTF-8"));
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * key=value pairs joined by '&', both URL-encoded as UTF-8; a null value is sent empty.
     */
    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
