/*
 * Lifecycle of one download run; in DownLoadManager, onProgress reports running true during the
 * transfer and false just before onSuccess, while onStop always gets false.
 */
package fusion.mj.communal.update;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Download events. They are called on the download thread.
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo downLoadInfo);

    void onProgress(SQLDownLoadInfo downLoadInfo, boolean running);

    void onStop(SQLDownLoadInfo downLoadInfo, boolean running);

    void onSuccess(SQLDownLoadInfo downLoadInfo);

    void onError(SQLDownLoadInfo downLoadInfo);
}
