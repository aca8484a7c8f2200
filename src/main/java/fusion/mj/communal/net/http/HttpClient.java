package fusion.mj.communal.net.http;

/**
 * Holds what every call needs: the dispatcher, the retry count, the log and the network.
 */
public class HttpClient {
    private final Dispatcher dispatcher;
    private final int recount;
    private final ILog log = new HttpLog();
    private final Network network = new Network();

    private HttpClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.recount = builder.reCount;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public ILog getLog() {
        return log;
    }

    /**
     * Number of attempts ReRequestInterceptor makes for one call.
     */
    public int getRecount() {
        return recount;
    }

    public Network getNetwork() {
        return network;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static class Builder {
        private Dispatcher dispatcher;
        private int reCount;

        public Builder dispatcher(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public Builder setReCount(int reCount) {
            this.reCount = reCount;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
