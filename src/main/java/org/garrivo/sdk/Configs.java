/*
 * Static server addresses, empty until loadConf copies them from manifest meta-data through
 * MGSDKUtils. A missing key, or a lookup that fails inside getMetaData's catch, leaves "" rather
 * than null.
 */
package org.garrivo.sdk;

import org.garrivo.sdk.base.MGSDKUtils;

/**
 * Server addresses, from the manifest meta-data mgServerUrl (no trailing slash) and
 * mgLogServerUrl (with trailing slash).
 */
public class Configs {
    public static String ServerUrl = "";
    public static String logServerUrl = "";

    /** Reads the addresses through the SDK activity; run after MGSDKHelper has it. */
    public static void loadConf() {
        ServerUrl = MGSDKUtils.getStringMetaData(MGSDKHelper.getActivity(), "mgServerUrl");
        logServerUrl = MGSDKUtils.getStringMetaData(MGSDKHelper.getActivity(), "mgLogServerUrl");
    }
}
