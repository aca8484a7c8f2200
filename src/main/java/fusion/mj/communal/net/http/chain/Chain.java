/*
 * One position in an interceptor chain: the current request, and proceed to pass a request on.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;

public interface Chain {

    Request request();

    Response proceed(Request request) throws IOException;
}
