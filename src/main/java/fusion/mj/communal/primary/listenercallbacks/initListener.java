/*
 * Two outcomes of channel init; PolymerChannelSdk forwards initSuc's map as JSON text and
 * initFailed's message unchanged.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * Outcome of a channel SDK's init.
 */
public interface initListener {

    /**
     * @param params what the channel reports on success; may be null
     */
    void initSuc(Map<String, String> params);

    void initFailed(String msg);
}
