package fusion.mj.communal.bean;

/**
 * Real-name check request; this channel carries no data in it.
 */
public class CheckRealNameInfo {
}
