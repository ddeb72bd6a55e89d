/*
 * Runs on a worker thread started by the adapter and queues a download of one item's icon into the
 * item's storage folder, with a callback that reports to the given handler. Nothing is queued
 * unless external storage is mounted.
 */
package com.obrolio.anim;

import android.os.Environment;
import android.os.Handler;

import com.obrolio.kz.download.DownloadTask;

class IconDownloadRunnable implements Runnable {
    final AppInfo item;
    final Handler handler;
    final AppListAdapter adapter;

    IconDownloadRunnable(AppListAdapter adapter, AppInfo item, Handler handler) {
        this.adapter = adapter;
        this.item = item;
        this.handler = handler;
    }

    public void run() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Gives the same .dat name that getView looks for.
            String iconFileName = this.item.iconUrl.substring(this.item.iconUrl.lastIndexOf("/") + 1) + ".dat";
            DownloadTask task = new DownloadTask(this.item.iconUrl,DownloadHelper.getStorageFile(this.adapter.context, iconFileName, this.item.id),
                    0);
            task.setExtra(this.item.id);
            // Each run replaces the adapter's shared field, so it always refers to the callback of
            // the most recently queued icon.
            this.adapter.downloadCallback = new DownloadCallback(this.adapter.context,this.item,this.handler);
            DownloadDispatcher.enqueue(this.adapter.context, task, this.adapter.downloadCallback);
        }
    }
}
