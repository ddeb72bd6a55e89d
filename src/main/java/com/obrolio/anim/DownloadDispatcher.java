/*
 * Runs a download on its own thread with HttpURLConnection and resumes a stored task's partial
 * file with a Range request. It then posts the end state to the main thread, where the task, its
 * store and the callback are updated in that order. It also creates the task store on demand and
 * shows progress notifications.
 */
package com.obrolio.anim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obrolio.kz.download.DownloadTask;
import com.obrolio.kz.download.TaskStore;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDispatcher {
    /**
     * Bound to the main looper, so report's work runs on the UI thread whichever thread calls it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Downloads the task's file on a worker thread and reports its end state on the main thread. */
    public static void enqueue(Context context, final DownloadTask task, final DownloadCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                // The end state is 2 on success. On failure it is 4 for a stored task, whose
                // partial file stays for a later resume, and 3 for an unstored one.
                report(task, download(task) ? 2 : (task.getManager() != null ? 4 : 3), callback);
            }
        }).start();
    }

    private static boolean download(DownloadTask task) {
        try {
            task.getFile().getParentFile().mkdirs();
            // Only a stored task resumes: with 4096 bytes on disk it asks for bytes=4096-, while
            // an unstored task always starts from byte 0.
            long done = task.getManager() != null && task.getFile().exists() ? task.getFile().length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // Any code outside 2xx, such as 404 or 416, counts as a failure and leaves the file as
            // it is.
            if (code / 100 != 2) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.getFile(), code == HttpURLConnection.HTTP_PARTIAL)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            // A failed unstored download leaves no partial file behind.
            if (task.getManager() == null) {
                task.getFile().delete();
            }
            return false;
        }
    }

    private static void report(final DownloadTask task, final int state, final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                // The state is set before keep, so the store writes the new state.
                task.setState(state);
                if (task.getManager() != null) {
                    task.getManager().keep(task);
                }
                callback.onTaskStateChanged(task, state);
            }
        });
    }

    public static TaskStore getManager(Context context) {
        // Creates the store on first use, and later calls return that same store.
        if (TaskStore.getInstance() == null) {
            TaskStore.init(context);
        }
        return TaskStore.getInstance();
    }

    public static void showNotification(Context context, int icon, String ticker, int id, int flags, Intent intent,
            String title, int progress) {
        // Using the notification id as the request code gives each notification its own intent,
        // and FLAG_UPDATE_CURRENT refreshes its extras on repeat calls; progress runs out of 100.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setProgress(100, progress, false)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // Extra flags are OR'd onto those the builder set rather than replacing them.
        notification.flags |= flags;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
