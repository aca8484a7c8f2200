package fusion.mj.communal.net.http;

import java.io.IOException;

/**
 * Outcome of an enqueued call; called on the dispatcher's thread.
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
