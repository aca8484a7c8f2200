/*
 * Same layout as NoticeTipsView; only the button reads 确定 instead of 我知道了.
 */
package fusion.mj.communal.ui;

import android.app.Activity;

/**
 * Announcement: the notice view with a title, a message and a "确定" button.
 */
public class NoticeNewsView extends NoticeTipsView {

    public NoticeNewsView(Activity activity) {
        super(activity, "确定");
    }
}
