/*
 * Receives each download task's end state on the main thread and passes it to the list adapter. On
 * success it either hands the icon file to a handler or announces the APK and may start its
 * install.
 */
package com.obrolio.anim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrolio.kz.download.DownloadTask;

public class DownloadCallback {
    private Context context;
    private AppInfo appInfo;
    private Handler handler;

    /** A handler receives the finished icon; without one the task is the app's APK. */
    public DownloadCallback(Context context, AppInfo appInfo, Handler handler) {
        this.context = context;
        this.appInfo = appInfo;
        this.handler = handler;
    }

    public void onTaskStateChanged(DownloadTask task, int state) {
        // Every state reaches the adapter, but only state 2, finished, goes any further.
        if (AppListAdapter.sInstance != null) {
            AppListAdapter.sInstance.onTaskStateChanged(task, state);
        }
        if (state != 2) {
            return;
        }
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            Bundle data = new Bundle();
            // The receiver learns from the app id stored under "tag" which row the icon belongs
            // to.
            data.putInt("tag", this.appInfo.id);
            data.putString("filePath", task.getFile().getAbsolutePath());
            msg.setData(data);
            this.handler.sendMessage(msg);
        } else {
            // Listeners hear of the download first; the install screen opens only for apps held
            // through Installer.install.
            KR.notifyDownloaded(this.appInfo);
            Installer.onDownloaded(this.context, this.appInfo, task.getFile());
        }
    }
}
