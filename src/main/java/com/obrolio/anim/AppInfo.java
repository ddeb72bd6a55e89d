/*
 * A plain record of one listed app, filled from apps.json; actionId and the state flags change as
 * the app's state is learned.
 */
package com.obrolio.anim;

public class AppInfo {
    public int id;
    public int size;
    public int actionId;
    public String name;
    public String description;
    public String version;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;
    public boolean installed;
    public boolean fileCached;
    public boolean apkDownloaded;
    public boolean resumable;
}
