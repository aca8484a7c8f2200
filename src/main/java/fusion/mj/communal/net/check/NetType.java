package fusion.mj.communal.net.check;

/**
 * Network kinds reported to {@link NetSubscribe} methods. AUTO is only used in the annotation,
 * meaning "every kind".
 */
public enum NetType {
    AUTO,
    NONE,
    MOBILE,
    WIFI
}
