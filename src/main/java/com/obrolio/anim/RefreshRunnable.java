package com.obrolio.anim;

class RefreshRunnable implements Runnable {
    final AppListAdapter adapter;

    RefreshRunnable(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public void run() {
        AppListAdapter.updateStates(this.adapter, this.adapter.items);
        this.adapter.notifyDataSetChanged();
    }
}
