/*
 * Sends a task report string to the server's task endpoint as a GET on a new thread, and the reply
 * is not used.
 */
package com.obrolio.anim;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Reports task actions ("id,action;") to the app server. */
public class TaskStarter {
    public TaskStarter(Context context) {
    }

    public void fetchUrl(final String tasks) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            AppConfig.serverUrl + "task?t=" + URLEncoder.encode(tasks, "UTF-8")).openConnection();
                    // Reading the response code is what sends the request; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
