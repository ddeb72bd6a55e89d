/*
 * Builds the start screen in code: it reads the app list from assets, lays out the mascot, the
 * list and a row of four buttons, and registers its ActionContext for install and download events.
 * An app is selected at start through an intent extra, or later by a tap. Selection sets the app's
 * action id from its installed and downloaded flags and relabels the first button through
 * onActionChanged.
 */
package com.obrolio.anim;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The start screen: the app list from assets/apps.json, the mascot and the action bar of the selected app. */
public class AppListActivity extends Activity implements ActionListener, AdapterView.OnItemClickListener {
    /**
     * Filled once by loadApps, and the adapter is given this same list.
     */
    private List<AppInfo> apps = new ArrayList<AppInfo>();
    private ActionContext actionContext = new ActionContext();
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter and the start selection, since both read the list.
        loadApps();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView mascotView = new ImageView(this);
        root.addView(mascotView, new LinearLayout.LayoutParams(DownloadHelper.dp(this, 73), DownloadHelper.dp(this, 100)));
        // The mascot animator needs this view before it plays anything; the view starts at 73 by
        // 100 dp and is resized for each animation.
        KAM.getInstance().setMascotView(mascotView);
        ListView listView = new ListView(this);
        listView.setAdapter(new AppListAdapter(this, this.apps, 0, listView));
        listView.setOnItemClickListener(this);
        // A height of 0 with weight 1 gives the list all the space left between the mascot and the
        // button row.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The buttons' click listeners share this context, so its screen, listener and auto-launch
        // flag are set before the buttons exist.
        this.actionContext.activity = this;
        this.actionContext.listener = this;
        this.actionContext.autoLaunch = getIntent().getBooleanExtra("autoLaunch", false);
        LinearLayout actionBar = new LinearLayout(this);
        // Each button carries a code that ShareClickListener reads; tags and labels pair up by
        // index.
        int[] tags = {1, 2, 21, 22};
        String[] words = {"下载", "刷新", "感谢", "分享"};
        for (int i = 0; i < tags.length; i++) {
            Button button = new Button(this);
            button.setText(words[i]);
            button.setTag(tags[i]);
            button.setOnClickListener(new ShareClickListener(this.actionContext));
            actionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // The first button is also the action button, and onActionChanged rewrites its label.
        this.actionButton = (Button) actionBar.getChildAt(0);
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        KR.registerListener(this.actionContext);
        // apps.json must list at least one app. With no appId extra (-1) or an unknown id, the
        // first app stays selected; if ids repeat, the last match wins.
        AppInfo selected = this.apps.get(0);
        int appId = getIntent().getIntExtra("appId", -1);
        for (AppInfo app : this.apps) {
            if (app.id == appId) {
                selected = app;
            }
        }
        final AppInfo first = selected;
        // after the adapter's refresh, which it posts to this thread, has marked the states
        new Handler().post(new Runnable() {
            public void run() {
                select(first);
            }
        });
    }

    private void loadApps() {
        try (InputStream in = getAssets().open("apps.json")) {
            // The \A delimiter makes the scanner return the whole stream as one token, so the full
            // file is parsed as one JSON array; an empty file makes next() throw.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppInfo app = new AppInfo();
                app.id = item.getInt("id");
                app.name = item.getString("name");
                app.version = item.getString("version");
                app.size = item.getInt("size");
                app.description = item.getString("description");
                app.packageName = item.getString("packageName");
                // Icon and APK paths are joined to the server URL as they are, so the server URL
                // must end with its slash.
                app.iconUrl = AppConfig.serverUrl + item.getString("icon");
                app.downloadUrl = AppConfig.serverUrl + item.getString("apk");
                app.resumable = item.getBoolean("resumable");
                this.apps.add(app);
            }
        } catch (Exception e) {
            // Any missing field, wrong type or read failure stops the screen from starting.
            throw new IllegalStateException("assets/apps.json can't be read", e);
        }
    }

    private void select(AppInfo app) {
        // Installed outranks downloaded. With neither flag set, the action id is left as it was: 0
        // for a fresh app, which shows the download label.
        if (app.installed) {
            app.actionId = 4;
        } else if (app.apkDownloaded) {
            app.actionId = 2;
        }
        // Set before the label changes, so later install or download events for this app reach it
        // through ActionContext.
        this.actionContext.appInfo = app;
        setTitle(app.name);
        onActionChanged(app.actionId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(this.apps.get(position));
    }

    @Override
    public void onActionChanged(int actionId) {
        // For example, actionId 2 shows the install label, 4 shows the open label, and any other
        // value, such as 0, shows the download label.
        this.actionButton.setText(actionId == 2 ? "安装" : actionId == 4 ? "打开" : "下载");
    }
}
