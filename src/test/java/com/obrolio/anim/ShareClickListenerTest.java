/*
 * Drives AppListActivity's per-app buttons against a MockWebServer and checks the downloads,
 * files, broadcasts, notifications, toasts and started intents that follow. The server answers
 * with the body "APK-DATA" and honours a Range header by sending the rest from the requested
 * offset. It fails /apk/calc.apk with status 500. room() sets the storage space, start() opens the
 * activity for an app id, button() finds buttons by tag, and started() reads started intents in
 * order. setUp points AppConfig.serverUrl at the server before each test.
 */
package com.obrolio.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obrolio.kz.download.DownloadTask;
import com.obrolio.kz.download.TaskStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ShareClickListenerTest {
    /**
     * JUnit 4 creates a new test instance for each method, so each test gets its own server whose
     * request count starts at zero.
     */
    private MockWebServer server = new MockWebServer();
    private Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                String range = request.getHeader("Range");
                // The calc path is checked before the Range header, so even a resumed request for
                // it fails with 500.
                if (request.getPath().equals("/apk/calc.apk")) {
                    return new MockResponse().setResponseCode(500);
                }
                if (range == null) {
                    return new MockResponse().setBody("APK-DATA");
                }
                // All non-digits are stripped from the header, so "bytes=3-" gives offset 3 and
                // the body "-DATA" with status 206.
                return new MockResponse().setResponseCode(206).setBody("APK-DATA".substring(Integer.parseInt(range.replaceAll("\\D", ""))));
            }
        });
        server.start();
        // The app builds every request from this base URL, which ends with a slash; the share test
        // expects it followed directly by "apk/weather.apk".
        AppConfig.serverUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static File apk(int id, String name) {
        // Example: apk(102, "com.obrolio.sample.weather") is ICON_DIR +
        // "102/com.obrolio.sample.weather.apk" under external storage.
        return new File(Environment.getExternalStorageDirectory(), ExtraKeys.ICON_DIR + id + "/" + name + ".apk");
    }

    private static AppListActivity start(int appId) {
        // The appId extra selects the app the activity opens with; these tests pair 101, 102 and
        // 103 with the notes, weather and calc packages.
        return Robolectric.buildActivity(AppListActivity.class, new Intent().putExtra("appId", appId)).setup().get();
    }

    private static Button button(AppListActivity activity, int tag) {
        // Buttons are looked up by integer tag anywhere in the window; the tests use tags 1, 2, 21
        // and 22.
        return (Button) activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The next started activity whose intent has the action. */
    private Intent started(String action) {
        Intent intent;
        // Discards started activities until one has the given action and returns null when none is
        // left, so each call consumes every intent it passes.
        while ((intent = shadowOf(application).getNextStartedActivity()) != null && !action.equals(intent.getAction())) {
        }
        return intent;
    }

    private void room() {
        // The arguments are block count, free blocks and available blocks; the space-shortage test
        // skips this call.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @Test
    public void downloadActionFetchesReportsNotifiesInstallsAndFollowsThePackage() throws Exception {
        room();
        PackageInfo host = new PackageInfo();
        host.packageName = "com.obrolio.host";
        shadowOf(application.getPackageManager()).installPackage(host);
        ResolveInfo hostReceiver = new ResolveInfo();
        hostReceiver.activityInfo = new ActivityInfo();
        hostReceiver.activityInfo.packageName = host.packageName;
        hostReceiver.activityInfo.name = "TaskReceiver";
        // Installing a host package with a receiver for ACTION_TASK gives the app a target for the
        // task broadcast checked below.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(DownloadHelper.ACTION_TASK), hostReceiver);
        AppListActivity activity = start(102);
        button(activity, 1).performClick();
        File file = apk(102, "com.obrolio.sample.weather");
        // The download is done once button 1 shows "安装" (install).
        TestSupport.waitFor(() -> "安装".contentEquals(button(activity, 1).getText()));
        assertEquals("APK-DATA", new String(Files.readAllBytes(file.toPath())));
        // The first broadcast goes to the host package and carries the app id 102 and action 3.
        Intent hostIntent = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals("com.obrolio.host", hostIntent.getPackage());
        assertEquals(102, hostIntent.getIntExtra("id", 0));
        assertEquals(3, hostIntent.getIntExtra("action", 0));
        Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102);
        assertEquals(17301633, notification.getSmallIcon().getResId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        Intent installer = started(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // All five requests are scanned because their order is not fixed; only one of them needs
        // to be the task report.
        TestSupport.waitFor(() -> server.getRequestCount() == 5);
        boolean reported = false;
        for (int i = 0; i < 5; i++) {
            // The query value is the percent-encoded text "102,3;", matching the id and action in
            // the host broadcast.
            reported |= "/task?t=102%2C3%3B".equals(server.takeRequest().getPath());
        }
        assertTrue(reported);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.obrolio.sample.weather"));
        // Robolectric registers manifest receivers by action alone, so a broadcast with a package URI
        // misses them: deliver it to the receivers the manifest resolves, as the system does
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(application, added);
        }
        // After the package-added broadcast the label becomes "打开" (open) and the list item is
        // marked installed.
        TestSupport.waitFor(() -> "打开".contentEquals(button(activity, 1).getText()));
        ListView listView = TestSupport.listView(activity);
        assertTrue(((AppInfo) listView.getAdapter().getItem(1)).installed);
    }

    @Test
    public void resumableDownloadResumesAPartialFileAndIsKept() throws Exception {
        room();
        // A 3-byte partial file "apk" is in place before the click.
        File file = TestSupport.write(apk(101, "com.obrolio.sample.notes"), "apk".getBytes());
        AppListActivity activity = start(101);
        button(activity, 1).performClick();
        TestSupport.waitFor(() -> "安装".contentEquals(button(activity, 1).getText()));
        // The server resumes from offset 3 and sends "-DATA", which is appended to give
        // "apk-DATA", so the partial file was kept and extended.
        assertEquals("apk-DATA", new String(Files.readAllBytes(file.toPath())));
        // A new TaskStore reads the stored tasks back; the first one still points at the same
        // file, with state 2.
        TaskStore.init(activity);
        DownloadTask kept = TaskStore.getInstance().getTasks().get(0);
        assertEquals(file, kept.getFile());
        assertEquals(2, kept.getState());
    }

    @Test
    public void fullMemoryCardDownloadsIntoInternalStorage() throws Exception {
        // External storage reports no free or available blocks while the internal files directory
        // has 1000, so the file lands directly in getFilesDir().
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        ShadowStatFs.registerStats(application.getFilesDir(), 1000, 1000, 1000);
        AppListActivity activity = start(102);
        button(activity, 1).performClick();
        TestSupport.waitFor(() -> "安装".contentEquals(button(activity, 1).getText()));
        File file = new File(application.getFilesDir(), "com.obrolio.sample.weather.apk");
        assertEquals("APK-DATA", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void failedResumableDownloadStopsAndKeepsThePartialFile() throws Exception {
        room();
        // The server fails calc with 500, so the resumed download of this partial file cannot
        // succeed.
        File file = TestSupport.write(apk(103, "com.obrolio.sample.calc"), "apk".getBytes());
        AppListActivity activity = start(103);
        button(activity, 1).performClick();
        List<DownloadTask> tasks = TaskStore.getInstance().getTasks();
        // The list is read again on each check, so the task may appear after the click has
        // returned.
        TestSupport.waitFor(() -> !tasks.isEmpty() && tasks.get(0).getState() == 4);
        // The failure leaves the partial file unchanged and the button back on "下载" (download).
        assertEquals("apk", new String(Files.readAllBytes(file.toPath())));
        assertEquals("下载", button(activity, 1).getText().toString());
    }

    @Test
    public void tooLittleSpaceShowsToastAndStartsNoTask() throws Exception {
        AppListActivity activity = start(101);
        button(activity, 1).performClick();
        // The condition is true at once, so this only idles the main looper, which runs the posted
        // toast.
        TestSupport.waitFor(() -> true);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("存储空间不足"));
        assertNull(shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101));
        // The pause gives other threads time to send requests; any that arrive must be icon
        // fetches, so no download was requested.
        Thread.sleep(200);
        for (int i = server.getRequestCount(); i > 0; i--) {
            assertTrue(server.takeRequest().getPath().startsWith("/icons/"));
        }
    }

    @Test
    public void installAndOpenStartTheirIntents() {
        AppListActivity activity = start(101);
        AppInfo notes = (AppInfo) TestSupport.listView(activity).getAdapter().getItem(0);
        // Setting actionId on the adapter item changes what button 1 does: with 2 it starts
        // ACTION_VIEW for the app's apk path, and with 4 it starts the launcher activity
        // registered below.
        notes.actionId = 2;
        button(activity, 1).performClick();
        Intent installer = started(Intent.ACTION_VIEW);
        assertEquals(Uri.fromFile(apk(101, "com.obrolio.sample.notes")), installer.getData());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = notes.packageName;
        launcher.activityInfo.name = "Main";
        // Without this resolve info the package has no launcher activity to start.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(notes.packageName), launcher);
        notes.actionId = 4;
        button(activity, 1).performClick();
        assertEquals(notes.packageName, started(Intent.ACTION_MAIN).getComponent().getPackageName());
    }

    @Test
    public void relaunchThanksAndShare() {
        AppListActivity activity = start(102);
        // Tag 21 shows a thanks toast naming the app, and tag 22 opens a share chooser whose text
        // ends with the apk download URL.
        button(activity, 21).performClick();
        assertEquals("感谢您对天气的支持！", ShadowToast.getTextOfLatestToast());
        button(activity, 22).performClick();
        Intent chooser = started(Intent.ACTION_CHOOSER);
        assertEquals("分享给朋友", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("下载地址：" + AppConfig.serverUrl + "apk/weather.apk"));
        // Tag 2 finishes the activity and relaunches AppListActivity with the same appId.
        button(activity, 2).performClick();
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(application).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(102, relaunch.getIntExtra("appId", 0));
    }
}
