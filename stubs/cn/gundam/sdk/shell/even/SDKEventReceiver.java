// Stand-in for the UC game SDK (outside code that can't be had here): base class of the objects
// that receive the SDK's answers through their @Subscribe methods.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
