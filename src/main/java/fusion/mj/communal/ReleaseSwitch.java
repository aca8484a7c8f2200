package fusion.mj.communal;

/**
 * Whether this is an on-line (release) build; set from the manifest's "fusion_online" at start-up.
 */
public class ReleaseSwitch {

    public static boolean ON_LINE = true;
}
