/*
 * Shows a non-cancelable update dialog whose details come from a JSON string, and downloads or
 * hands off the new APK when the user chooses to update. UpdateView button callbacks drive
 * goDownload and the pause, continue, failure and install paths through a DownLoadManager task
 * keyed by the game id. Download listener callbacks and network-change events never touch the view
 * directly: they post codes to statusHandler, which updates the view and shows toasts on the main
 * thread. The fields isLoading and isNetworkAvailable are shared by those paths and decide whether
 * a network drop stops the view and whether continuing is allowed.
 */
package fusion.mj.communal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import fusion.mj.communal.net.check.NetSubscribe;
import fusion.mj.communal.net.check.NetType;
import fusion.mj.communal.net.check.NetWorkManager;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.update.DownLoadListener;
import fusion.mj.communal.update.DownLoadManager;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.update.TaskInfo;
import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUIDialog extends AlertDialog implements UpdateView.Listener {

    private Context mContext;
    UpdateView updateView;
    /**
     * Message codes read by statusHandler; the first four come from download listener callbacks,
     * the last three from network events and user actions.
     */
    private final int START_DOWNLOAD = 1000;
    private final int PROGRESS = 1001;
    private final int DOWNLOAD_ERR = 1002;
    private final int COMPLETE = 1003;

    private final int ACTION_LOADING = 1004;
    private final int ACTION_STOP = 1005;
    private final int ACTION_MSG = 1006;

    /**
     * paramsJson holds the raw update info; url, type, content and version are parsed from it in
     * onCreate.
     */
    private String paramsJson, url, type, content;
    private String version;
    private String taskId;
    private DownLoadManager downLoadManager;
    private long fileLength;
    private SQLDownLoadInfo downLoadInfo;
    /**
     * isNetworkAvailable starts true, so continuing is allowed until a NONE event arrives while a
     * download is running.
     */
    private boolean isLoading, isNetworkAvailable = true;

    /**
     * 下载状态监听
     */
    private DownloadManagerListener downloadManagerListener;

    protected UpdateUIDialog(Activity context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public UpdateUIDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only this constructor sets paramsJson; the other two leave it null, so onCreate dismisses
     * the dialog at once.
     */
    public UpdateUIDialog(Context context, String updateInfo) {
        super(context, ResUtils.getInstance().getStyleResIDByName("updata_dialog"));
        this.paramsJson = updateInfo;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView = new UpdateView(mContext);
        setContentView(updateView.getView());

        // Starts DownLoadService before any download begins, because goDownload later takes its
        // manager from DownLoadService.getDownLoadManager().
        mContext.startService(new Intent(mContext, DownLoadService.class));
        setCancelable(false);
        // With no update info there is nothing to show, so the dialog closes before parsing.
        if (TextUtils.isEmpty(paramsJson)) {
            dismiss();
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject(paramsJson);
            // getString throws if a key is missing; earlier fields keep their values, later ones
            // stay null, and the dialog still shows. Only "content" is optional and defaults to
            // empty.
            url = jsonObject.getString("link");
            type = jsonObject.getString("type");
            content = jsonObject.has("content") ? jsonObject.getString("content") : "";
            version = jsonObject.getString("game_version");
            // The field initializer has already run, so with game_version "2.1" the local file
            // name becomes "2.1gameupdate.apk".
            apkFileName = version + apkFileName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
        // The game id becomes the task id for every DownLoadManager call, so it must be set before
        // any button callback runs.
        taskId = PolymerParams.getInstance().getGameId();
    }

    /**
     * 暂停
     */
    @Override
    public void onDownloadPause() {

        // Before the first goDownload there is no manager, so pausing does nothing.
        if (downLoadManager != null) {
            isLoading = false;
            downLoadManager.stopTask(taskId);
        }
    }

    /**
     * 开始
     */
    @Override
    public void onDownloadStart() {
        goDownload();
    }

    /**
     * 失败
     */
    @Override
    public void onDownloadFailed() {

        // Stops and then deletes the task, so the next start downloads from scratch and does not
        // resume.
        if (downLoadManager != null) {
            isLoading = false;
            downLoadManager.stopTask(taskId);
            downLoadManager.deleteTask(taskId);
        }
    }

    /**
     * 继续
     */
    @Override
    public void onDownloadContinue() {
        // When the last network event was NONE, the view is reset and a toast shows after 100 ms
        // instead of resuming. Any toast still pending is removed first, so only one shows.
        if (!isNetworkAvailable) {
            updateView.loadingStop();
            statusHandler.removeMessages(ACTION_MSG);
            Message message = Message.obtain();
            message.what = ACTION_MSG;
            message.obj = "往前无网络，请检查网络后再试";
            statusHandler.sendMessageDelayed(message, 100);
            return;
        }
        isLoading = true;
        // Continuing before any download has started falls back to the full goDownload flow,
        // including the permission request.
        if (downLoadManager == null) {
            goDownload();
        } else {
            downLoadManager.startTask(taskId);
        }
    }

    /**
     * 关闭
     */
    @Override
    public void onDownloadCLose() {
        // 发送退出广播
        Intent intent = new Intent();
        // Closing only sends the exit broadcast. It does not dismiss the dialog or stop the task.
        intent.setAction("cn.game.sdk.exit");
        getContext().sendBroadcast(intent);
    }

    /**
     * 开始安装APK
     */
    @Override
    public void installApk() {
        if (downLoadManager == null) return;
        // Asks the manager for the local path of this task's file, using the same name as addTask.
        String path = downLoadManager.downloadFile(taskId, apkFileName);
        File file = new File(path);
        if (!file.exists()) {
            // When no file is at that path, the task's recorded download size is compared with the
            // file's length. Installation goes ahead only if they match; otherwise the task is
            // deleted and the user is told the file is bad.
            TaskInfo taskInfo = downLoadManager.getTaskInfo(taskId);
            if (taskInfo == null) {
                return;
            }
            long length = taskInfo.getDownFileSize();
            if (file.length() == length) {
                installApk(path);
            } else {
                Toast.makeText(mContext, "下载文件异常...", Toast.LENGTH_SHORT).show();
                downLoadManager.deleteTask(taskId);
                file.deleteOnExit();
            }
        } else {
            installApk(path);
        }
    }

    public void initView() {
        updateView.initParams("发现新版本" + version, content, this);
    }

    /**
     * On Android 8.0 (API 26) and above, installing needs the unknown-sources permission. Without
     * it the settings screen opens and this call returns, so the user must tap install again.
     */
    void installApk(String localPath) {
        //判断是否是8.0以上系统，进行特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!CommonUtil.isHasInstallPermissionWithO(mContext)) {
                CommonUtil.startInstallPermissionSettingActivity(mContext);
                return;
            }
        }
        CommonUtil.installNormal(mContext, localPath);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FLogger.d("sdk", "onAttachedToWindow ======");
        // The observer is registered while the dialog is on screen and removed on detach, so
        // _onNetworkStatus only runs for a visible dialog.
        NetWorkManager.getDefault().registerObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FLogger.d("sdk", "onDetachedFromWindow ======");
        NetWorkManager.getDefault().unRegisterObserver(this);
    }

    /**
     * Called by NetWorkManager on each connectivity change.
     */
    @NetSubscribe(netType = NetType.AUTO)
    public void _onNetworkStatus(NetType netType) {
        switch (netType) {
            case NONE:

                // A drop matters only during an active download. The view stops at once, and the
                // toast follows 2 s later.
                if (isLoading) {
                    isNetworkAvailable = false;
                    statusHandler.removeMessages(ACTION_MSG);
                    Message message = Message.obtain();
                    message.what = ACTION_MSG;
                    message.obj = "当前无网络，请连接网络后再试";
                    statusHandler.sendMessageDelayed(message, 2000);
                    statusHandler.sendEmptyMessage(ACTION_STOP);
                }
                break;
            case MOBILE:

                // Mobile data keeps downloads allowed but warns about data usage. Any pending
                // toast is replaced, so rapid changes show only the latest warning.
                isNetworkAvailable = true;
                statusHandler.removeMessages(ACTION_MSG);
                Message message = Message.obtain();
                message.what = ACTION_MSG;
                message.obj = "当前不是wifi环境，请注意流量消耗";
                statusHandler.sendMessageDelayed(message, 2000);
                break;
            case WIFI:

                isNetworkAvailable = true;
                // WiFi resumes the view's loading state without showing a toast.
                statusHandler.sendEmptyMessage(ACTION_LOADING);

                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main looper, so callbacks arriving on any thread update the view and show
     * toasts on the UI thread.
     */
    Handler statusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_DOWNLOAD) {
                updateView.setProgress(0, fileLength);
            } else if (msg.what == PROGRESS) {
                // obj holds the downloaded byte count set in onProgress, converted through its
                // string form to a long. fileLength was set just before the message was sent.
                String s = msg.obj.toString();
                updateView.setProgress(Long.valueOf(s), fileLength);
            } else if (msg.what == DOWNLOAD_ERR) {
                isLoading = false;
                updateView.loadingStop();
            } else if (msg.what == COMPLETE) {
                // Fills the bar with fileLength as both current and total, then installs from the
                // path sent by onSuccess.
                updateView.setProgress(fileLength, fileLength);
                String s = msg.obj.toString();
                installApk(s);
            } else if (msg.what == ACTION_LOADING) {
                if (updateView != null) {
                    updateView.loadingContinue();
                }
            } else if (msg.what == ACTION_STOP) {
                isLoading = false;
                updateView.loadingStop();
            } else if (msg.what == ACTION_MSG) {
                if (getContext() != null)
                    Toast.makeText(getContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 开始下载
    void goDownload() {
        // The manager is fetched once and reused, so later pause, stop and delete calls act on the
        // same instance.
        if (downLoadManager == null) {
            downLoadManager = DownLoadService.getDownLoadManager();
        }
        downLoadManager.setSupportBreakpoint(true);
        // A new listener is made on each call and attached to the task below, taking the place of
        // the one used before.
        downloadManagerListener = new DownloadManagerListener();
        FLogger.d("sdk", "mDownloadBtn ==");

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        AppPermissionUtil.requestPermissions(mContext, permissions, new AppPermissionUtil.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // When type is "1", the download is handed to the browser and the built-in manager
                // is not used.
                if ("1".equals(type)) {
                    CommonUtil.useBrowserDownApk(mContext, url);
                } else {
                    isLoading = true;

                    // The path is read before addTask. An empty path means the task is not yet
                    // finished, and a status of 1 from addTask means the task already exists, so
                    // it is not started again.
                    String path = downLoadManager.downloadFile(taskId, apkFileName);
                    int status = downLoadManager.addTask(taskId, url, apkFileName);

                    if (TextUtils.isEmpty(path)) {
                        FLogger.d("sdk", "status ==" + status);
                        // 1 表示任务已存在
                        if (status != 1) {
                            downLoadManager.startTask(taskId);
                        }
                        downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);

                    } else {
                        // If a path exists and the file is present, the bar shows complete at the
                        // file's own length. If the file is gone, the task is deleted and
                        // restarted.
                        File file = new File(path);
                        if (file.exists()) {
                            updateView.setProgress(file.length(), file.length());
                        } else {
                            downLoadManager.deleteTask(taskId);
                            downLoadManager.startTask(taskId);
                        }
                        downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                    }
                }
            }

            @Override
            public void onPermissionDenied() {
                // Without storage permission, the download falls back to the browser.
                CommonUtil.useBrowserDownApk(mContext, url);
            }
        });

    }

    /**
     * Declared after the methods but set at construction, before onCreate adds the version prefix.
     */
    private String apkFileName = "gameupdate.apk";

    /**
     * Turns manager callbacks into statusHandler messages. Every callback except onStart checks
     * that the event belongs to a task known to the manager.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            FLogger.d("sdk", "onStart===");
            Message msg = statusHandler.obtainMessage();
            msg.what = START_DOWNLOAD;
            msg.obj = "onStartDownload";
            statusHandler.sendMessage(msg);
        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean running) {
            FLogger.d("sdk", "onProgress===");
            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Copies the sizes into the matching TaskInfo, so that installApk() can later
                    // compare the downloaded size with the file length.
                    taskInfo.setDownFileSize(downLoadInfo.getDownloadSize());
                    taskInfo.setFileSize(downLoadInfo.getFileSize());
                    fileLength = downLoadInfo.getFileSize();
                    Message msg = statusHandler.obtainMessage();
                    msg.what = PROGRESS;
                    msg.obj = downLoadInfo.getDownloadSize();
                    statusHandler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean running) {
            FLogger.d("sdk", "onStop:" + downLoadInfo.getTaskID());

        }

        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            FLogger.d("sdk", "onSuccess===");
            // Keeps the finished record on the dialog. The install uses the file path sent in the
            // message.
            UpdateUIDialog.this.downLoadInfo = downLoadInfo;
            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    Message msg = statusHandler.obtainMessage();
                    msg.what = COMPLETE;
                    msg.obj = downLoadInfo.getFilePath();
                    statusHandler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            FLogger.d("sdk", "onError===");
            List<TaskInfo> allTask = downLoadManager.getAllTask();
            for (TaskInfo taskInfo : allTask) {
                if (taskInfo.getTaskID().equals(downLoadInfo.getTaskID())) {
                    // Marks the task as no longer downloading, then stops the view. The error
                    // toast follows 100 ms later.
                    taskInfo.setOnDownloading(false);
                    Message msg = statusHandler.obtainMessage();
                    msg.what = DOWNLOAD_ERR;
                    msg.obj = "onDownloadErr";
                    statusHandler.sendMessage(msg);

                    Message message = statusHandler.obtainMessage();
                    message.what = ACTION_MSG;
                    message.obj = "下载异常，请检查网络";
                    statusHandler.sendMessageDelayed(message, 100);
                    break;
                }
            }
        }
    }

}
