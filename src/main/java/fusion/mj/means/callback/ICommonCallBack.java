/*
 * Reports one outcome as a code plus a message, either success or failure.
 */
package fusion.mj.means.callback;

/**
 * Generic success/failure callback with a code and a message.
 */
public interface ICommonCallBack {

    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
