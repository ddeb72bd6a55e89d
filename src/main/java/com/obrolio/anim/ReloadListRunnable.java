/*
 * Posted for task states 1, 2 and 5 to redraw the list after apkDownloaded was set.
 */
package com.obrolio.anim;

class ReloadListRunnable implements Runnable {
    final AppListAdapter adapter;

    ReloadListRunnable(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
