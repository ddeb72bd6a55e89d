/*
 * Handles clicks for the app detail buttons, using each clicked view's Integer tag to choose what
 * to do with the holder's AppInfo. The main action path depends on the item's actionId. Action 0
 * plays an animation, notifies the host, launches DownloadHelper, queues the APK download through
 * startDownload and then calls Installer. Other action ids install an already stored APK or open
 * the installed package. startDownload picks the external storage file when there is room, falls
 * back to the app's internal files folder, and otherwise shows a toast and queues nothing.
 */
package com.obrolio.anim;

import android.app.Notification;
import android.content.Intent;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.obrolio.kz.download.DownloadTask;

import java.io.File;

class ShareClickListener implements View.OnClickListener {
    final ActionContext holder;

    ShareClickListener(ActionContext holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A null tag throws when it is unboxed for the switch, and a tag that is not an Integer
        // throws on the cast.
        switch ((Integer) view.getTag()) {
            case 1:
                performAction(this.holder.appInfo.actionId);
                return;
            case 2:
                // finish only asks for the activity to close, so it can still be passed to launch
                // on the next line.
                this.holder.activity.finish();
                DownloadHelper.launch(this.holder.activity, null, -1, this.holder.appInfo, DownloadHelper.MODE_DEFAULT,
                        false, true);
                return;
            case 21:
                Toast.makeText(this.holder.activity, "感谢您对" + this.holder.appInfo.name + "的支持！", Toast.LENGTH_SHORT).show();
                return;
            case 22:
                // The message carries the app name and its downloadUrl as plain text.
                this.holder.activity.startActivity(createShareIntent("HI，我刚下载安装了" + this.holder.appInfo.name
                        + "，感觉不错，特意推荐给你！下载地址：" + this.holder.appInfo.downloadUrl));
                return;
            default:
                return;
        }
    }

    private void performAction(int actionId) {
        switch (actionId) {
            case 0:
                KAM.getInstance().kuzaiAnim(2, 2000);
                if (DownloadHelper.findHost(this.holder.activity) != null) {
                    // The two branches differ only in the last argument, which passes the holder's
                    // autoLaunch flag.
                    if (this.holder.autoLaunch) {
                        DownloadHelper.notifyTask(DownloadHelper.findHost(this.holder.activity), this.holder.appInfo.id,
                                3, true);
                    } else {
                        DownloadHelper.notifyTask(DownloadHelper.findHost(this.holder.activity), this.holder.appInfo.id,
                                3, false);
                    }
                }
                DownloadHelper.launch(this.holder.activity, null, -1, this.holder.appInfo, DownloadHelper.MODE_DEFAULT,
                        false, true);
                // When no storage has room, startDownload returns early after its toast, but the
                // launch and Installer.install calls that follow still run.
                startDownload();
                DownloadHelper.launch(this.holder.activity, null, -1, this.holder.appInfo, DownloadHelper.MODE_DEFAULT,
                        false, true);
                Installer.install(this.holder.appInfo);
                return;
            case 2:
                File file = DownloadHelper.getStorageFile(this.holder.activity,
                        DownloadHelper.getFileName(this.holder.appInfo), this.holder.appInfo.id);
                // Needs getStorageFile to return a file here, because getPath is called on it
                // directly.
                DownloadHelper.installApk(this.holder.activity, file.getPath(), this.holder.appInfo.packageName);
                return;
            case 4:
                DownloadHelper.openPackage(this.holder.activity, this.holder.appInfo.packageName);
                return;
            default:
                return;
        }
    }

    private Intent createShareIntent(String body) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The subject is fixed, and the chooser lets the user pick any app that accepts
        // text/plain.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Solution");
        return Intent.createChooser(shareIntent, "分享给朋友");
    }

    private void startDownload() {
        File target;
        // Whole division by 1024, so a size of 5242880 gives 5120 and anything under 1024 gives 0.
        int appSizeKb = this.holder.appInfo.size / 1024;
        // The cast to int truncates getFreeSpace's result before it is compared.
        if (((int) DownloadHelper.getFreeSpace()) > appSizeKb) {
            target = DownloadHelper.getStorageFile(this.holder.activity,
                    DownloadHelper.getFileName(this.holder.appInfo), this.holder.appInfo.id);
        } else if (new StatFs(this.holder.activity.getFilesDir().getPath()).getAvailableBytes() / 1024 > appSizeKb) {
            // Not enough room on the SD card: fall back to the app's internal storage
            target = new File(this.holder.activity.getFilesDir(), DownloadHelper.getFileName(this.holder.appInfo));
        } else {
            Toast.makeText(this.holder.activity,
                    "您手机SD卡存储空间不足，或者没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！",
                    Toast.LENGTH_LONG).show();
            return;
        }
        DownloadTask task = new DownloadTask(this.holder.appInfo.downloadUrl, target, 1);
        if (this.holder.appInfo.resumable) {
            // Only items marked resumable get the dispatcher's manager attached to their task.
            task.setManager(DownloadDispatcher.getManager(this.holder.activity));
        }
        // Icon tasks carry the app id as their extra; this APK task carries -2 instead.
        task.setExtra(-2);
        // The notification is shown before the task is queued and is given the app id.
        DownloadDispatcher.showNotification(this.holder.activity, android.R.drawable.stat_sys_download, "正在下载...",
                this.holder.appInfo.id, Notification.FLAG_AUTO_CANCEL, new Intent(), this.holder.appInfo.name, 0);
        DownloadDispatcher.enqueue(this.holder.activity, task,
                new DownloadCallback(this.holder.activity, this.holder.appInfo, null));
        // For an app id of 42, the string sent is 42,3;.
        new TaskStarter(this.holder.activity).fetchUrl(this.holder.appInfo.id + "," + 3 + ";");
    }
}
