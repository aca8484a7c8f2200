/*
 * Presents an update prompt whose two buttons act as a small state machine over STATE_INIT,
 * STATE_LOADING, STATE_STOPPED and STATE_DONE. The owner feeds download events in through
 * setProgress, loadingStop and loadingContinue, and receives the user's choices through Listener.
 * setState is the one place that updates the state and the button labels together. It downloads
 * nothing itself: it only reports which action the user chose.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/**
 * The update prompt's content, built in code: title, release notes, a progress bar and two
 * buttons whose meaning follows the download state (not started, downloading, stopped, done).
 */
public class UpdateView {

    public interface Listener {
        void onDownloadPause();

        void onDownloadStart();

        void onDownloadFailed();

        void onDownloadContinue();

        void onDownloadCLose();

        void installApk();
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_DONE = 3;

    private final LinearLayout root;
    private final TextView tvTitle;
    private final TextView tvContent;
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private final Button btnLeft;
    private final Button btnRight;
    private Listener listener;
    /**
     * Changed only through setState, so the button labels always match it.
     */
    private int state = STATE_INIT;
    /** True when the download was stopped by loadingStop (error, no network), not by the user. */
    private boolean stoppedBySystem;

    public UpdateView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        // Minimum width 280dp, e.g. 840 px at density 3.
        root.setMinimumWidth((int) (280 * density));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#222222"));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tvTitle, matchWrap());

        ScrollView scrollView = new ScrollView(context);
        tvContent = new TextView(context);
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.parseColor("#444444"));
        tvContent.setPadding(0, pad / 2, 0, pad / 2);
        scrollView.addView(tvContent);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (140 * density)));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The progress bar and its text stay hidden until the first setProgress, and are hidden
        // again on cancel.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, matchWrap());

        tvProgress = new TextView(context);
        tvProgress.setTextSize(13);
        tvProgress.setTextColor(Color.parseColor("#666666"));
        tvProgress.setVisibility(View.GONE);
        root.addView(tvProgress, matchWrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnLeft = new Button(context);
        btnRight = new Button(context);
        // Zero width with weight 1 each splits the row evenly; when the left button is GONE, the
        // right one takes the whole row.
        buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, matchWrap());

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeft();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRight();
            }
        });
        // Sets the initial labels 退出游戏 / 立即更新.
        setState(STATE_INIT);
    }

    public void initParams(String title, String content, Listener listener) {
        tvTitle.setText(title);
        tvContent.setText(content);
        // Clicks are ignored until a listener is set here.
        this.listener = listener;
    }

    /**
     * Shows the progress; the first call switches to "downloading", done == total switches to
     * "install".
     */
    public void setProgress(long done, long total) {
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        if (total > 0) {
            // Example: done 5242880 of total 20971520 bytes gives 524288000 / 20971520 = 25
            // percent; multiplying before dividing keeps the precision that integer division would
            // otherwise lose.
            int percent = (int) (done * 100 / total);
            progressBar.setProgress(percent);
            // Sizes are shown in MiB, e.g. 5242880 bytes as 5.0M.
            tvProgress.setText(String.format(Locale.CHINA, "已下载 %d%% (%.1fM/%.1fM)", percent,
                    done / 1048576f, total / 1048576f));
        } else {
            // A total of zero or below means the size is unknown, so only the downloaded amount is
            // shown and the bar keeps its last value.
            tvProgress.setText(String.format(Locale.CHINA, "已下载 %.1fM", done / 1048576f));
        }
        // Completion wins over every state; otherwise only INIT moves to LOADING, so progress
        // arriving after a pause does not undo STOPPED.
        if (total > 0 && done >= total) {
            setState(STATE_DONE);
        } else if (state == STATE_INIT) {
            setState(STATE_LOADING);
        }
    }

    /**
     * The download stopped without the user asking (error, network lost).
     */
    public void loadingStop() {
        // A finished download cannot be turned back into a stopped one.
        if (state != STATE_DONE) {
            stoppedBySystem = true;
            setState(STATE_STOPPED);
        }
    }

    /**
     * The network is back: a download that loadingStop stopped goes on.
     */
    public void loadingContinue() {
        // A pause chosen by the user cleared stoppedBySystem, so only system stops resume
        // automatically.
        if (state == STATE_STOPPED && stoppedBySystem) {
            setState(STATE_LOADING);
            if (listener != null) {
                listener.onDownloadContinue();
            }
        }
    }

    public View getView() {
        return root;
    }

    private void onLeft() {
        if (listener == null) {
            return;
        }
        // In STOPPED the left button reads 取消下载; the view returns to INIT and hides the progress
        // before reporting onDownloadFailed.
        if (state == STATE_STOPPED) {
            // 取消下载: drops the task and its file
            setState(STATE_INIT);
            progressBar.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            listener.onDownloadFailed();
        } else {
            // In INIT and DONE the left button is 退出游戏, and in LOADING it is hidden, so this
            // branch is the exit choice.
            listener.onDownloadCLose();
        }
    }

    private void onRight() {
        if (listener == null) {
            return;
        }
        switch (state) {
            case STATE_INIT:
                // The state stays INIT here; the first setProgress call moves it to LOADING.
                listener.onDownloadStart();
                break;
            case STATE_LOADING:
                // Marks the stop as the user's, so loadingContinue will not resume it.
                stoppedBySystem = false;
                setState(STATE_STOPPED);
                listener.onDownloadPause();
                break;
            case STATE_STOPPED:
                // Resuming from either kind of stop goes straight back to LOADING.
                setState(STATE_LOADING);
                listener.onDownloadContinue();
                break;
            default:
                // Only STATE_DONE reaches here.
                listener.installApk();
                break;
        }
    }

    private void setState(int newState) {
        state = newState;
        // The left button is hidden only while loading; LOADING sets just the right label because
        // the left one is not visible.
        btnLeft.setVisibility(newState == STATE_LOADING ? View.GONE : View.VISIBLE);
        switch (newState) {
            case STATE_INIT:
                btnLeft.setText("退出游戏");
                btnRight.setText("立即更新");
                break;
            case STATE_LOADING:
                btnRight.setText("暂停");
                break;
            case STATE_STOPPED:
                btnLeft.setText("取消下载");
                btnRight.setText("继续");
                break;
            default:
                btnLeft.setText("退出游戏");
                btnRight.setText("立即安装");
                break;
        }
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
