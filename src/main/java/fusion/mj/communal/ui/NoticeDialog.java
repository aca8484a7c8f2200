/*
 * Builds and shows one of three AlertDialog layouts for an Activity, picked by a type constant,
 * and sends button clicks to a dialogListener. show builds the dialog lazily and caches it in
 * mDialog. The exit and normal dialogs clear that cache from their dismiss listener, while the
 * warning dialog clears it only from its own OK click, so the next show builds a fresh dialog.
 * Each builder uses the Material light alert theme from Lollipop on and the Holo light theme
 * before it.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.utils.various.FLogger;

/**
 * sdk::提示对话框.
 */
@SuppressWarnings("unused")
public class NoticeDialog {

    /**
     * Values accepted by show; any other value builds no dialog.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_EXIT = 3;

    /**
     * These defaults are always replaced, since the only constructor assigns all three texts.
     */
    private String title = "你瞅啥?";//标题
    private String msg = "瞅你咋的!";//button文本
    private String msg2 = "你再瞅试试?";
    private dialogListener listener;
    /**
     * Cached dialog; null means the next show must build one.
     */
    private AlertDialog mDialog;
    private Activity mActivity;

    public NoticeDialog(Activity context, String title, String msg, String msg2, dialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        this.mActivity = context;
        this.listener = listener;
    }

    @SuppressWarnings("all")
    public void show(int type) {
        // The type is read only when nothing is cached, so show(TYPE_EXIT) while a normal dialog
        // is cached shows the normal one again.
        if (mDialog == null) {
            if (type == TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if (type == TYPE_WARNING) {
                mDialog = initWarningDialog();
            } else if (type == TYPE_EXIT) {
                mDialog = initExitDialog();
            }
        }
        // An unknown type leaves mDialog null, so isShowing throws here and the exception is only
        // logged.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }else {
                FLogger.d("sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("sdk", e);
        }
    }

    /**
     * Does nothing when no dialog is cached or it is hidden. For exit and normal dialogs the
     * dismiss listener then nulls mDialog; a warning dialog stays cached.
     */
    public void disMiss() {
        if (mDialog!=null && mDialog.isShowing()) {
            FLogger.v("sdk","disMiss");
            mDialog.dismiss();
        }
    }

    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // The title text becomes the message body, and msg and msg2 label the two buttons.
        builder.setMessage(title);
        builder.setCancelable(true);
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The positive button reports a cancel and the neutral one a confirm.
                    listener.clickCancel();
                }
                mDialog.dismiss();
            }
        });
        builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //释放引用
                if (listener != null) {
                    listener.onDismiss();
                }
                // Clearing the cache here covers both buttons, back press and outside taps alike,
                // since this dialog is cancelable.
                mDialog = null;
            }
        });
        return builder.create();
    }

    //公告提示框
    private AlertDialog initWarningDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        NoticeTipsView noticeTipsView = new NoticeTipsView(mActivity);
        noticeTipsView.initParams(title, msg, new NoticeTipsView.Listener() {
            @Override
            public void clickOk() {
                if (listener != null) {
                    // This dialog has no dismiss listener and cannot be cancelled, so this click
                    // is the only path that reports onDismiss and clears the cache.
                    listener.onDismiss();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        builder.setCancelable(false);
        builder.setView(noticeTipsView.getView());
        return builder.create();
    }

    private AlertDialog initNormalDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        NoticeNewsView noticeNewsView = new NoticeNewsView(mActivity);
        noticeNewsView.initParams(title, msg, new NoticeNewsView.Listener() {
            @Override
            public void clickOk() {
                if (listener != null) {
                    listener.clickConfirm();
                }
                // Dismissing triggers the listener below, so a click reports clickConfirm then
                // onDismiss, while a back press on this cancelable dialog reports only onDismiss.
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                mDialog = null;
            }
        });
        builder.setView(noticeNewsView.getView());
        return builder.create();
    }
}
