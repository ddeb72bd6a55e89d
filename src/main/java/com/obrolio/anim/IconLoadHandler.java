/*
 * Handles icon-finished messages on the thread that created it: it reads the app id and file path
 * from the message bundle, finds the row that currently carries that id as its tag, and shows the
 * decoded icon there.
 */
package com.obrolio.anim;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrolio.kz.util.BitmapLoader;

import java.io.File;

public class IconLoadHandler extends Handler {
    /**
     * The row this handler was created for; handleMessage looks rows up by tag instead.
     */
    private AppItemView itemView;
    final AppListAdapter adapter;

    public IconLoadHandler(AppListAdapter adapter, AppItemView view) {
        this.adapter = adapter;
        this.itemView = view;
    }

    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int appId = data.getInt("tag");
        // findViewWithTag compares tags with equals on the boxed id and returns null once that row
        // has scrolled out of view.
        AppItemView target = (AppItemView) this.adapter.listView.findViewWithTag(appId);
        String filePath = data.getString("filePath");
        // A missing filePath entry makes this constructor throw on null.
        File iconFile = new File(filePath);
        if (iconFile.exists()) {
            Drawable drawable = BitmapLoader.loadFile(this.adapter.context, iconFile.getAbsolutePath());
            if (!(drawable == null || target == null)) {
                target.setIcon(drawable);
            }
        }
    }
}
