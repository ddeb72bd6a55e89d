/*
 * Callback for app events relayed by KR: a held app's package was added, or its APK was
 * downloaded.
 */
package com.obrolio.anim;

public interface AppStateListener {
    void onInstalled(AppInfo app);

    void onDownloaded(AppInfo app);
}
