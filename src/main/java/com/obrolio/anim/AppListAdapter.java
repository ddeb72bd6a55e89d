/*
 * Backs a ListView of AppInfo items and also listens for install, download and task-state events
 * that change those items. The constructor initialises TaskStore, registers with KR and posts a
 * refresh that marks each item installed, APK-downloaded or file-cached before the list is
 * redrawn. getView binds a row and loads its icon from external storage; when the icon file is
 * missing, it starts a background download that reports back through an IconLoadHandler. Event
 * callbacks post their flag changes and notifyDataSetChanged to a handler tied to the thread that
 * built the adapter.
 */
package com.obrolio.anim;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obrolio.kz.download.DownloadTask;
import com.obrolio.kz.download.TaskStore;
import com.obrolio.kz.util.BitmapLoader;
import com.obrolio.kz.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements AppStateListener {
    /**
     * Static reference to the most recently constructed adapter.
     */
    public static AppListAdapter sInstance = null;
    Context context;
    List<AppInfo> items;
    DownloadCallback downloadCallback;
    /**
     * Created while the adapter is built, so it is tied to that thread's looper; every posted
     * runnable below runs there.
     */
    private Handler handler = new Handler();
    /**
     * URLs whose icon download has already been started; getView checks it first, so recycling or
     * rebinding a row does not start the same download again.
     */
    ArrayList<String> pendingUrls = new ArrayList<String>();
    ListView listView;

    public AppListAdapter(Context context, List<AppInfo> appList, int layoutResId, ListView listView) {
        this.context = context;
        this.items = appList;
        TaskStore.init(context);
        // Only posted here, so the scan runs after the constructor returns and listView has been
        // assigned.
        postRefresh();
        KR.registerListener(this);
        this.listView = listView;
        sInstance = this;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws from List.get.
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemView view;
        if (convertView == null) {
            view = new AppItemView(this.context);
        } else {
            view = (AppItemView) convertView;
        }
        AppInfo app = this.items.get(position);
        int appId = app.id;
        view.setAppId(appId);
        // IconLoadHandler finds the row by this tag when the icon arrives, because by then the
        // list may have recycled this view for another app.
        view.setTag(appId);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps the part after the last slash and adds .dat, so an iconUrl ending in icons/a.png
        // gives a.png.dat. A URL with no slash is used whole, because lastIndexOf returns -1 and
        // the substring starts at 0.
        String iconFileName = app.iconUrl.substring(app.iconUrl.lastIndexOf("/") + 1) + ".dat";
        String iconDir = ExtraKeys.ICON_DIR + appId;
        File iconFile = new File(Environment.getExternalStorageDirectory(), iconDir + "/" + iconFileName);
        if (iconFile.exists()) {
            Drawable drawable = BitmapLoader.loadFile(this.context, iconFile.getAbsolutePath());
            // If decoding fails, the row keeps its previous drawable, which on a recycled view is
            // the icon of another app.
            if (drawable != null) {
                view.setIcon(drawable);
            }
        } else {
            view.setIcon(ImageUtils.loadDrawable(this.context, 16));
            if (!isPending(app.downloadUrl)) {
                this.pendingUrls.add(app.downloadUrl);
                startIconDownload(app, new IconLoadHandler(this, view));
            }
        }
        view.setTitle(app.name);
        view.setDescription(app.description);
        view.setVersion(app.version);
        view.setSize(app.size);
        // Cleared first because a recycled row may still show the badge from an earlier bind.
        view.setBadgeVisible(false);
        if (app.installed) {
            view.setBadgeVisible(true);
        } else if (app.fileCached || app.apkDownloaded) {
        }
        StateListDrawable stateDrawable = new StateListDrawable();
        if (AppConfig.themeMode == 0) {
            // The pressed state has to be added before the enabled state: StateListDrawable uses
            // the first state that matches, and a pressed row is also enabled.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(-874888));
        } else {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(-535084));
        }
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.WHITE));
        view.setBackgroundDrawable(stateDrawable);
        return view;
    }

    /**
     * Linear scan by equals; a null url throws from url.equals.
     */
    public boolean isPending(String url) {
        if (this.pendingUrls.size() > 0) {
            for (int idx = 0; idx < this.pendingUrls.size(); idx++) {
                if (url.equals(this.pendingUrls.get(idx))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startIconDownload(AppInfo app, Handler handler) {
        // Each missing icon gets its own thread; the handler passed in was created in getView on
        // the thread that binds rows.
        new Thread(new IconDownloadRunnable(this, app, handler)).start();
    }

    public void reload() {
    }

    private void postRefresh() {
        this.handler.post(new RefreshRunnable(this));
    }

    /**
     * The installed-package list is read once and then matched against every item. The flags are
     * only ever set to true here and never cleared, so an item that was marked before stays
     * marked.
     */
    void updateInstalledState(List<AppInfo> items) {
        List<PackageInfo> packages = this.context.getPackageManager().getInstalledPackages(0);
        for (AppInfo app : items) {
            markApkDownloaded(app);
            markCachedFile(app);
            for (PackageInfo pkg : packages) {
                if (app.packageName.equals(pkg.packageName)) {
                    app.installed = true;
                }
            }
        }
    }

    private void markApkDownloaded(AppInfo app) {
        TaskStore store = TaskStore.getInstance();
        if (store != null) {
            for (DownloadTask task : store.getTasks()) {
                // Only tasks in state 2 whose file path ends in apk count.
                if (task.getState() == 2 && task.getFile().getAbsolutePath().endsWith("apk")) {
                    int appId = parseAppId(task);
                    if (app.id == appId) {
                        app.apkDownloaded = true;
                    }
                }
            }
        }
    }

    // The task file's parent folder is named after the app id
    private int parseAppId(DownloadTask task) {
        // For a path such as sdcard/x/42/app.apk, the second-last part is 42. A non-numeric
        // folder, or a path too short to have one, throws inside the try and leaves -1.
        String[] parts = task.getFile().getAbsolutePath().split("/");
        int id = -1;
        try {
            id = Integer.valueOf(parts[parts.length - 2]);
        } catch (Exception e) {
        }
        return id;
    }

    private void markCachedFile(AppInfo app) {
        File cached = DownloadHelper.getStorageFile(this.context, DownloadHelper.getFileName(app), app.id);
        // getStorageFile may return null, so it is checked before exists.
        if (cached != null && cached.exists()) {
            app.fileCached = true;
        }
    }

    @Override
    public void onInstalled(AppInfo app) {
        // Posted rather than applied directly, so the flag change and the redraw happen on the
        // adapter's handler thread.
        this.handler.post(new MarkInstalledRunnable(this, app));
    }

    @Override
    public void onDownloaded(AppInfo app) {
        this.handler.post(new MarkDownloadedRunnable(this, app));
    }

    public void onTaskStateChanged(DownloadTask task, int state) {
        // States 1, 2 and 5 set apkDownloaded and 4 sets fileCached. Only the first item whose
        // downloadUrl equals the task URL is updated, and the method returns after posting one
        // redraw.
        switch (state) {
            case 1:
            case 2:
            case 5:
                for (AppInfo app : this.items) {
                    if (app.downloadUrl.equals(task.getUrl())) {
                        app.apkDownloaded = true;
                        this.handler.post(new ReloadListRunnable(this));
                        return;
                    }
                }
                return;
            case 4:
                for (AppInfo app : this.items) {
                    if (app.downloadUrl.equals(task.getUrl())) {
                        app.fileCached = true;
                        this.handler.post(new NotifyDataRunnable(this));
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
