/*
 * Builds a white vertical LinearLayout holding the title, the message and a full-width button; the
 * caller places getView() in its own container and sets the texts and the click listener through
 * initParams.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Warning notice: a title, a short message and one button, built in code.
 */
public class NoticeTipsView {

    /**
     * Only the single button is reported; there is no cancel or dismiss event.
     */
    public interface Listener {
        void clickOk();
    }

    private final LinearLayout root;
    private final TextView tvTitle;
    private final TextView tvMsg;
    /**
     * Null until initParams; a click before that does nothing.
     */
    private Listener listener;

    public NoticeTipsView(Activity activity) {
        // The public form uses the 我知道了 label; subclasses pick their own through the protected
        // constructor.
        this(activity, "我知道了");
    }

    protected NoticeTipsView(Activity activity, String okText) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 20dp converted to pixels, e.g. 40 px at density 2.0.
        int pad = (int) (20 * density);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(activity);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#222222"));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tvMsg = new TextView(activity);
        tvMsg.setTextSize(15);
        tvMsg.setTextColor(Color.parseColor("#444444"));
        tvMsg.setGravity(Gravity.CENTER);
        // Half the padding above the message and a full padding below separate it from the title
        // and the button.
        tvMsg.setPadding(0, pad / 2, 0, pad);
        root.addView(tvMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnOk = new Button(activity);
        btnOk.setText(okText);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickOk();
                }
            }
        });
        root.addView(btnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * May be called again to change the texts or the listener on the same view.
     */
    public void initParams(String title, String msg, Listener listener) {
        tvTitle.setText(title);
        tvMsg.setText(msg);
        this.listener = listener;
    }

    public View getView() {
        return root;
    }
}
