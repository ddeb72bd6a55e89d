package com.obrolio.anim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.List;

public class DownloadHelper {
    public static final int MODE_DEFAULT = 0;
    /** Broadcast action of an installed host app that takes download tasks over. */
    public static final String ACTION_TASK = "com.obrolio.kz.action.TASK";

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The file in the app's own folder under ICON_DIR, or null when external storage is not mounted. */
    public static File getStorageFile(Context context, String name, int id) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ExtraKeys.ICON_DIR + id);
        dir.mkdirs();
        return new File(dir, name);
    }

    public static String getFileName(AppInfo app) {
        return app.packageName + ".apk";
    }

    /** Free space on external storage in KB, 0 when it is not mounted. */
    public static long getFreeSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
    }

    public static void installApk(Context context, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** The context of an installed host app that takes download tasks over, or null when none is. */
    public static Context findHost(Context context) {
        List<ResolveInfo> hosts = context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_TASK), 0);
        try {
            return hosts.isEmpty() ? null : context.createPackageContext(hosts.get(0).activityInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void notifyTask(Context host, int appId, int action, boolean autoLaunch) {
        Intent intent = new Intent(ACTION_TASK).setPackage(host.getPackageName());
        intent.putExtra("id", appId).putExtra("action", action).putExtra("autoLaunch", autoLaunch);
        host.sendBroadcast(intent);
    }

    /** Opens the start screen with the app selected. */
    public static void launch(Context context, String title, int requestCode, AppInfo app, int mode,
            boolean autoLaunch, boolean newTask) {
        Intent intent = new Intent(context, AppListActivity.class);
        intent.putExtra("appId", app.id).putExtra("autoLaunch", autoLaunch);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
