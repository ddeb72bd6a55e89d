package com.obrolio.anim;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Installer {
    private static List<AppInfo> held = new ArrayList<AppInfo>();

    // Holds the app until its APK has been downloaded and its package has been added
    public static void install(AppInfo app) {
        held.add(app);
    }

    static AppInfo find(String packageName) {
        for (AppInfo app : held) {
            if (app.packageName.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    static void onDownloaded(Context context, AppInfo app, File apk) {
        if (find(app.packageName) != null) {
            DownloadHelper.installApk(context, apk.getPath(), app.packageName);
        }
    }
}
