/*
 * Each proceed creates a new, immutable chain one index further, so a chain object can be handed
 * around without its position changing.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.Call;
import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the interceptors of a call by index: proceed hands the request to the interceptor at this
 * chain's index, giving it a chain positioned at the next one.
 */
public class ChainManager implements Chain {
    private final Call call;
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;

    public ChainManager(Call call) {
        // Every call runs ReRequestInterceptor, then RealRequestInterceptor, starting from index 0
        // with the call's own request.
        this(call, Arrays.<Interceptor>asList(new ReRequestInterceptor(), new RealRequestInterceptor()), 0, call.request());
    }

    private ChainManager(Call call, List<Interceptor> interceptors, int index, Request request) {
        this.call = call;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public Call getCall() {
        return call;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // The request passed in, possibly replaced by the current interceptor, is what the next
        // link sees through request().
        ChainManager next = new ChainManager(call, interceptors, index + 1, request);
        // Calling proceed on the chain given to the last interceptor would ask for an index past
        // the list's end, so that interceptor must answer without proceeding.
        return interceptors.get(index).doNext(next);
    }
}
