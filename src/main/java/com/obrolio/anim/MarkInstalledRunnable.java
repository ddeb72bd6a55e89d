/*
 * Posted by onInstalled: on the adapter's handler thread, it sets installed on the first item with
 * the same id and redraws the list; with no match, nothing changes.
 */
package com.obrolio.anim;

class MarkInstalledRunnable implements Runnable {
    final AppInfo item;
    final AppListAdapter adapter;

    MarkInstalledRunnable(AppListAdapter adapter, AppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void run() {
        for (AppInfo entry : this.adapter.items) {
            if (this.item.id == entry.id) {
                entry.installed = true;
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
