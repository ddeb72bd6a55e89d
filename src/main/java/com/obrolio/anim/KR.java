/*
 * Turns package-added broadcasts into onInstalled calls for apps held by Installer, and relays APK
 * downloads to the same registered listeners.
 */
package com.obrolio.anim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class KR extends BroadcastReceiver {
    /**
     * Static and process-wide; in the code shown, listeners are only ever added.
     */
    private static List<AppStateListener> listeners = new ArrayList<AppStateListener>();

    public static void registerListener(AppStateListener listener) {
        listeners.add(listener);
    }

    static void notifyDownloaded(AppInfo app) {
        for (AppStateListener listener : listeners) {
            listener.onDownloaded(app);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // For a package: URI the scheme-specific part is the package name; packages not held
            // by Installer are ignored.
            AppInfo app = Installer.find(intent.getData().getSchemeSpecificPart());
            if (app != null) {
                for (AppStateListener listener : listeners) {
                    listener.onInstalled(app);
                }
            }
        }
    }
}
