/*
 * Contract for a link: return a Response, either its own or one from chain.proceed.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.Response;

import java.io.IOException;

/**
 * One link of the request chain; hands on with chain.proceed or answers itself.
 */
public interface Interceptor {

    Response doNext(Chain chain) throws IOException;
}
