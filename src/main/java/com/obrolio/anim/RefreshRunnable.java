/*
 * Posted once from the adapter constructor; it recomputes the installed, downloaded and cached
 * flags of every item, then redraws the list.
 */
package com.obrolio.anim;

class RefreshRunnable implements Runnable {
    final AppListAdapter adapter;

    RefreshRunnable(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.updateInstalledState(this.adapter.items);
        this.adapter.notifyDataSetChanged();
    }
}
