/*
 * Holds the start screen, its listener and the selected app. Install and download events for that
 * app set its action id and post a NotifyItemRunnable.
 */
package com.obrolio.anim;

import android.app.Activity;
import android.os.Handler;

public class ActionContext implements AppStateListener {
    public Activity activity;
    public AppInfo appInfo;
    public boolean autoLaunch;
    public ActionListener listener;
    /**
     * Bound to the looper of the thread that creates the context, which is the UI thread for the
     * start screen.
     */
    private Handler handler = new Handler();

    @Override
    public void onInstalled(AppInfo app) {
        setAction(app, 4);
    }

    @Override
    public void onDownloaded(AppInfo app) {
        setAction(app, 2);
    }

    private void setAction(AppInfo app, int actionId) {
        // Events for any other app, matched by id, are ignored, as are all events before an app is
        // selected.
        if (this.appInfo != null && this.appInfo.id == app.id) {
            this.appInfo.actionId = actionId;
            this.handler.post(new NotifyItemRunnable(this));
        }
    }
}
