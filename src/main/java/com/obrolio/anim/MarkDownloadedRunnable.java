/*
 * Posted by onDownloaded: on the adapter's handler thread, it sets apkDownloaded on the first item
 * with the same id and redraws the list; with no match, nothing changes.
 */
package com.obrolio.anim;

class MarkDownloadedRunnable implements Runnable {
    final AppInfo item;
    final AppListAdapter adapter;

    MarkDownloadedRunnable(AppListAdapter adapter, AppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void run() {
        for (AppInfo entry : this.adapter.items) {
            if (this.item.id == entry.id) {
                entry.apkDownloaded = true;
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
