/*
 * Three callbacks; PolymerChannelSdk's exit acts only on clickConfirm and ignores the other two.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Button and dismiss events of a NoticeDialog, also used by a channel's own exit dialog.
 */
public interface dialogListener {

    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
