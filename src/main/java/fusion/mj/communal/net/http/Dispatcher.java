package fusion.mj.communal.net.http;

import java.util.concurrent.ExecutorService;

/**
 * Runs enqueued calls on the executor it is given.
 */
public class Dispatcher {
    private ExecutorService executorService;

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    void enqueue(Runnable call) {
        executorService.execute(call);
    }
}
