/*
 * A subclass overrides only the hooks its ad SDK needs; the others do nothing when called.
 */
package org.garrivo.sdk.base;

/**
 * Base for an ad SDK: activity lifecycle hooks, all empty.
 */
public class AdSDKBase {

    public void onResume() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
