package fusion.mj.communal.primary.listenercallbacks;

/**
 * Marker for a channel's real-name info answer; the channels here give none.
 */
public interface RealNameCallback {
}
