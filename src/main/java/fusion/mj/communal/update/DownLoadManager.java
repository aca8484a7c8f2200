/*
 * Keeps a map of tasks keyed by id, guarded by the tasks lock, and runs each started task on its
 * own thread in download. A per-run token coordinates control and transfer: startTask installs a
 * fresh token, stopTask and deleteTask clear it, and the transfer loop keeps going only while the
 * task still holds its token. endRun finishes a run and updates the task's state under the same
 * lock. Each task's TaskInfo is updated live from the download thread, while listeners receive a
 * separate SQLDownLoadInfo per run.
 */
package fusion.mj.communal.update;

import android.content.Context;

import fusion.mj.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.mj.communal.utils.various.FLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP downloads into the app's files dir, one background thread per running task. Tasks are
 * kept in memory. A download is written to "<fileName>.tmp" and renamed to fileName once
 * complete, so a file under the final name is always a finished one. With breakpoint support a
 * started partial file is resumed with a Range request.
 */
public class DownLoadManager {
    private static final String TAG = "DownLoadManager";
    /**
     * Minimum gap between onProgress calls during a transfer, so a fast stream does not call the
     * listener for every 8 KB buffer.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context context;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /**
     * volatile because download threads read it; it only affects runs started after the change.
     */
    private volatile boolean supportBreakpoint = false;

    private static class Task {
        final TaskInfo info = new TaskInfo();
        /**
         * Held for a whole run, so a run started after a stop waits until the previous run has
         * closed its file.
         */
        final Object fileLock = new Object();
        String url;
        volatile DownLoadListener listener;
        /** Token of the current run; null while not running. */
        volatile Object runToken;
        /**
         * Set by addTask when the final file exists, and by endRun; while it is true, startTask
         * does nothing.
         */
        boolean finished;
    }

    public DownLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /**
     * Adds a task without starting it.
     *
     * @return 1 when a task with this id already exists, else 0
     */
    public int addTask(String taskId, String url, String fileName) {
        // The check and the put happen under one lock, so two threads cannot add the same id.
        synchronized (tasks) {
            if (tasks.containsKey(taskId)) {
                return 1;
            }
            Task task = new Task();
            task.url = url;
            task.info.setTaskID(taskId);
            task.info.setFileName(fileName);
            File done = finalFile(fileName);
            File part = partFile(fileName);
            // A file already under the final name marks the task finished, with both sizes set to
            // its length.
            if (done.exists()) {
                task.finished = true;
                task.info.setDownFileSize(done.length());
                task.info.setFileSize(done.length());
            } else if (part.exists()) {
                task.info.setDownFileSize(part.length());
            }
            tasks.put(taskId, task);
            return 0;
        }
    }

    public void startTask(String taskId) {
        final Task task;
        // A fresh object per call identifies this run; identity, not equality, is compared later.
        final Object token = new Object();
        synchronized (tasks) {
            task = tasks.get(taskId);
            // Ignored for unknown ids, finished tasks, and tasks that already hold a token, so a
            // second start does not run twice.
            if (task == null || task.finished || task.runToken != null) {
                return;
            }
            task.runToken = token;
            task.info.setOnDownloading(true);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task, token);
            }
        }, "fusion-download-" + taskId).start();
    }

    /**
     * Pauses the task: its loop stops and the partial file is kept.
     */
    public void stopTask(String taskId) {
        synchronized (tasks) {
            Task task = tasks.get(taskId);
            if (task != null) {
                // Clearing the token ends the transfer loop at its next check, after the read in
                // progress returns; the run then reports onStop.
                task.runToken = null;
                task.info.setOnDownloading(false);
            }
        }
    }

    /**
     * Stops and forgets the task and deletes its file, finished or partial.
     */
    public void deleteTask(String taskId) {
        Task task;
        synchronized (tasks) {
            // Removing the entry lets a running thread see that the task is gone and delete its
            // partial file itself once it stops.
            task = tasks.remove(taskId);
            if (task == null) {
                return;
            }
            task.runToken = null;
            task.info.setOnDownloading(false);
        }
        String fileName = task.info.getFileName();
        finalFile(fileName).delete();
        partFile(fileName).delete();
    }

    /**
     * @return the path of the finished file, or "" when it is not finished
     */
    public String downloadFile(String taskId, String fileName) {
        // Only the file name is checked; taskId plays no part.
        File done = finalFile(fileName);
        return done.exists() ? done.getPath() : "";
    }

    public TaskInfo getTaskInfo(String taskId) {
        synchronized (tasks) {
            Task task = tasks.get(taskId);
            // Returns the live TaskInfo, which the download thread keeps updating.
            return task == null ? null : task.info;
        }
    }

    public List<TaskInfo> getAllTask() {
        List<TaskInfo> list = new ArrayList<>();
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                list.add(task.info);
            }
        }
        return list;
    }

    public void setSingleTaskListener(String taskId, DownLoadListener listener) {
        synchronized (tasks) {
            Task task = tasks.get(taskId);
            if (task != null) {
                task.listener = listener;
            }
        }
    }

    private File dir() {
        // getExternalFilesDir returns null when shared storage is not available, so internal
        // storage is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    private File finalFile(String fileName) {
        return new File(dir(), fileName);
    }

    private File partFile(String fileName) {
        return new File(dir(), fileName + ".tmp");
    }

    /** Runs on the task's thread; the file lock keeps an old run and a new one apart. */
    private void download(Task task, Object token) {
        synchronized (task.fileLock) {
            // A stop, or a stop followed by a new start, before this thread got the lock leaves it
            // with an outdated token, and it quits silently.
            if (task.runToken != token) {
                return;
            }
            String fileName = task.info.getFileName();
            File part = partFile(fileName);
            File done = finalFile(fileName);
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setTaskID(task.info.getTaskID());
            info.setUrl(task.url);
            info.setFileName(fileName);
            info.setFilePath(part.getPath());
            HttpURLConnection conn = null;
            try {
                // Resumes only with breakpoint support and an existing partial file; otherwise the
                // download starts from byte 0 and overwrites.
                long start = supportBreakpoint && part.exists() ? part.length() : 0;
                conn = (HttpURLConnection) new URL(task.url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (start > 0) {
                    // Example: a 1000-byte partial file sends Range: bytes=1000-.
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                // A 200 to a Range request means the server sent the full file, so writing
                // restarts from the beginning.
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0; // the whole file came back
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any status other than 200 or 206 ends the run through the IOException
                    // handler.
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLengthLong();
                // Example: start 1000 and a content length of 4000 give a total of 5000; an
                // unknown length gives -1.
                long total = length < 0 ? -1 : start + length;
                long size = start;
                info.setDownloadSize(size);
                info.setFileSize(total);
                task.info.setDownFileSize(size);
                task.info.setFileSize(total);
                FLogger.d(TAG, "start " + task.url + " from " + start + " of " + total);
                DownLoadListener listener = task.listener;
                if (listener != null) {
                    listener.onStart(info);
                }

                boolean eof = false;
                InputStream in = conn.getInputStream();
                // Appends only when resuming; a fresh start truncates the partial file.
                OutputStream out = new FileOutputStream(part, start > 0);
                try {
                    byte[] buf = new byte[8192];
                    long lastReport = 0;
                    // The token is checked once per buffer, so stopTask and deleteTask take effect
                    // between reads.
                    while (task.runToken == token) {
                        int n = in.read(buf);
                        if (n == -1) {
                            eof = true;
                            break;
                        }
                        out.write(buf, 0, n);
                        size += n;
                        info.setDownloadSize(size);
                        task.info.setDownFileSize(size);
                        long now = System.currentTimeMillis();
                        // lastReport starts at 0, so the first buffer is always reported.
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            // The listener is reread each time, so setSingleTaskListener during a
                            // run takes effect at the next report.
                            listener = task.listener;
                            if (listener != null) {
                                listener.onProgress(info, true);
                            }
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }

                // Leaving the loop without reaching the end of the stream means the token was
                // taken away.
                if (!eof) {
                    FLogger.d(TAG, "stopped at " + size);
                    // endRun runs before the listener, so the task no longer counts as downloading
                    // when onStop fires.
                    endRun(task, token, false);
                    synchronized (tasks) {
                        // If deleteTask removed this task, its partial file is deleted here, after
                        // the output stream has been closed.
                        if (tasks.get(task.info.getTaskID()) != task) {
                            part.delete(); // deleted while this run was writing
                        }
                    }
                    listener = task.listener;
                    if (listener != null) {
                        listener.onStop(info, false);
                    }
                    return;
                }
                // With a known total the byte count must match exactly; with an unknown total, any
                // end of stream counts as complete.
                if (total >= 0 && size != total) {
                    throw new IOException("incomplete: " + size + " of " + total);
                }
                if (!part.renameTo(done)) {
                    throw new IOException("cannot rename " + part + " to " + done);
                }
                info.setFileSize(size);
                info.setFilePath(done.getPath());
                task.info.setFileSize(size);
                endRun(task, token, true);
                FLogger.d(TAG, "done " + done.getPath());
                listener = task.listener;
                if (listener != null) {
                    listener.onProgress(info, false);
                    listener.onSuccess(info);
                }
            } catch (IOException e) {
                // On any I/O failure the partial file is kept, so a later start can resume it when
                // breakpoints are supported.
                FLogger.e(TAG, "download failed: " + e);
                endRun(task, token, false);
                DownLoadListener listener = task.listener;
                if (listener != null) {
                    listener.onError(info);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Clears the token only if it still belongs to this run, so a newer run started after a stop
     * keeps its own; onDownloading then follows whether any run holds a token.
     */
    private void endRun(Task task, Object token, boolean finished) {
        synchronized (tasks) {
            if (task.runToken == token) {
                task.runToken = null;
            }
            task.finished = finished;
            task.info.setOnDownloading(task.runToken != null);
        }
    }
}
