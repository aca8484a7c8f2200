// Small replacement for the monitor SDK (outside code that can't be had here): collectInit gathers
// a report about the channel and the device and hands it to the upload listeners.
package com.collect.monitor.sdk;

import android.app.Application;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorManage {
    private static final MonitorManage INSTANCE = new MonitorManage();

    private final List<uploadMonitorLogListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Map<String, String> report;

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> reportMap);
    }

    public static MonitorManage getInstance() {
        return INSTANCE;
    }

    /** Collects the report and hands it to every listener added so far. */
    public void collectInit(Application application, String channelName, String channelVersion, boolean adOpen) {
        Map<String, String> map = new HashMap<>();
        map.put("channel_name", channelName);
        map.put("channel_version", channelVersion);
        map.put("ad_open", String.valueOf(adOpen));
        map.put("device_model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("package_name", application.getPackageName());
        map.put("collect_time", String.valueOf(System.currentTimeMillis()));
        report = map;
        for (uploadMonitorLogListener listener : listeners) {
            listener.uploadData(new HashMap<>(map));
        }
    }

    /** Adds the listener and hands it the report already collected, if any. */
    public void addMonitorListener(uploadMonitorLogListener listener) {
        listeners.add(listener);
        Map<String, String> map = report;
        if (map != null) {
            listener.uploadData(new HashMap<>(map));
        }
    }
}
