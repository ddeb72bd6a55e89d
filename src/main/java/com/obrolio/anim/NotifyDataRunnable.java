/*
 * Posted when a task reaches state 4, to redraw the list after fileCached was set.
 */
package com.obrolio.anim;

class NotifyDataRunnable implements Runnable {
    final AppListAdapter adapter;

    NotifyDataRunnable(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
