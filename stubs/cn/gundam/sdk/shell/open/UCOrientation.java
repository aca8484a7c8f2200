// Stand-in for the UC game SDK (outside code that can't be had here): screen orientation setting.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
