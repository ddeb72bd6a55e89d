/*
 * Robolectric tests of the list rows built from apps.json, with icons served by a local
 * MockWebServer. They cover row text and placeholders, icon download and caching in each app's
 * folder, the state flags set by the refresh, and state callbacks that change single rows. Each
 * test starts a fresh server and points AppConfig.serverUrl at it, so every icon URL leads there.
 */
package com.obrolio.anim;

import static com.obrolio.anim.TestSupport.color;
import static com.obrolio.anim.TestSupport.find;
import static com.obrolio.anim.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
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

import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {
    private MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Storage is mounted by default here, so icons can be cached and downloaded; one test
        // overrides this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets the same red PNG, so a downloaded icon can be told apart from
                // the blue cached icons and the grey placeholder.
                return new MockResponse().setBody(new Buffer().write(TestSupport.png(Color.RED)))
                        .setHeadersDelay(200, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        // The icon and APK URLs that AppListActivity.loadApps builds now point at this server.
        AppConfig.serverUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // themeMode is static, so it is reset to keep one test's theme out of the next test.
        AppConfig.themeMode = 0;
    }

    private static File iconDir(int id) {
        // Matches the folder that DownloadHelper.getStorageFile uses for an app id, for example
        // obrolio/apps/101 under external storage.
        return new File(Environment.getExternalStorageDirectory(), ExtraKeys.ICON_DIR + id);
    }

    private static ListView start() {
        return TestSupport.listView(Robolectric.setupActivity(AppListActivity.class));
    }

    private static ImageView icon(View row) {
        return (ImageView) find(row, ImageView.class).get(0);
    }

    @Test
    public void rowsShowTheAppWithPlaceholderBadgeAndThemeColour() throws Exception {
        // With storage removed, no icon can be cached; the test expects no request at all, and the
        // grey placeholder stays.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.obrolio.sample.weather";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weather);
        // Theme 1 selects the row background colour checked below.
        AppConfig.themeMode = 1;
        ListView listView = start();
        TestSupport.waitFor(() -> true);
        View notes = listView.getChildAt(0);
        assertEquals("便签", text(notes, 0));
        assertEquals("版本：2.1.0", text(notes, 1));
        assertEquals("大小：860K", text(notes, 2));
        assertEquals("随手记下待办和灵感", text(notes, 3));
        assertEquals("大小：3.39M", text(listView.getChildAt(1), 2));
        // The first ImageView is the icon, which shows a grey placeholder until a real icon
        // arrives.
        assertEquals(Color.rgb(158, 158, 158), color(icon(notes).getDrawable()));
        // The second ImageView is the installed badge: hidden for notes, and shown for weather,
        // which was installed above.
        assertEquals(View.INVISIBLE, find(notes, ImageView.class).get(1).getVisibility());
        assertEquals(View.VISIBLE, find(listView.getChildAt(1), ImageView.class).get(1).getVisibility());
        StateListDrawable background = (StateListDrawable) notes.getBackground();
        // State drawable 0 of the background must carry the colour expected for theme 1.
        assertEquals(-535084, ((ColorDrawable) background.getStateDrawable(0)).getColor());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void missingIconIsDownloadedOnceAndSetOnItsRow() throws Exception {
        ListView listView = start();
        AppListAdapter adapter = (AppListAdapter) listView.getAdapter();
        // An extra getView for row 0 must not cause a second request for the same icon.
        adapter.getView(0, null, listView);
        // Waits until the first and last rows both show the served red icon.
        TestSupport.waitFor(() -> color(icon(listView.getChildAt(0)).getDrawable()) == Color.RED
                && color(icon(listView.getChildAt(2)).getDrawable()) == Color.RED);
        // Each downloaded icon is stored in its app's folder under its file name plus .dat.
        assertTrue(new File(iconDir(101), "notes.png.dat").exists());
        // Three apps give exactly three requests, despite the extra getView.
        assertEquals(3, server.getRequestCount());
        // Requests can arrive in any order, so the paths are sorted before they are compared.
        Set<String> paths = new TreeSet<String>();
        for (int i = 0; i < 3; i++) {
            paths.add(server.takeRequest().getPath());
        }
        assertEquals("[/icons/calc.png, /icons/notes.png, /icons/weather.png]", paths.toString());
    }

    @Test
    public void cachedIconIsShownWithoutRequest() throws Exception {
        // Cached blue .dat files for all three apps must be shown without asking the server.
        TestSupport.write(new File(iconDir(101), "notes.png.dat"), TestSupport.png(Color.BLUE));
        TestSupport.write(new File(iconDir(102), "weather.png.dat"), TestSupport.png(Color.BLUE));
        TestSupport.write(new File(iconDir(103), "calc.png.dat"), TestSupport.png(Color.BLUE));
        ListView listView = start();
        TestSupport.waitFor(() -> true);
        assertEquals(Color.BLUE, color(icon(listView.getChildAt(0)).getDrawable()));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refreshMarksInstalledDownloadedAndCachedApps() throws Exception {
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.obrolio.sample.weather";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weather);
        TaskStore.init(RuntimeEnvironment.getApplication());
        // A finished task, state 2, for notes: the refresh must mark notes as downloaded.
        DownloadTask finished = new DownloadTask("http://x/notes.apk", new File(iconDir(101), "notes.apk"), 1);
        finished.setState(2);
        TaskStore.getInstance().keep(finished);
        // A running task, state 1, plus a one-byte file named after calc's package, must mark calc
        // as cached but not downloaded.
        DownloadTask running = new DownloadTask("http://x/calc.apk", new File(iconDir(103), "calc.apk"), 1);
        running.setState(1);
        TaskStore.getInstance().keep(running);
        TestSupport.write(new File(iconDir(103), "com.obrolio.sample.calc.apk"), new byte[1]);
        AppListAdapter adapter = (AppListAdapter) start().getAdapter();
        TestSupport.waitFor(() -> true);
        AppInfo notes = (AppInfo) adapter.getItem(0);
        AppInfo weatherApp = (AppInfo) adapter.getItem(1);
        AppInfo calc = (AppInfo) adapter.getItem(2);
        // Each app gets exactly one flag: notes is downloaded, weather installed, and calc cached.
        assertTrue(notes.apkDownloaded && !notes.installed && !notes.fileCached);
        assertTrue(weatherApp.installed && !weatherApp.apkDownloaded && !weatherApp.fileCached);
        assertTrue(calc.fileCached && !calc.apkDownloaded && !calc.installed);
    }

    @Test
    public void stateCallbacksChangeTheRightRow() throws Exception {
        ListView listView = start();
        AppListAdapter adapter = (AppListAdapter) listView.getAdapter();
        TestSupport.waitFor(() -> true);
        // A bare AppInfo with only an id set, so the callbacks must find their row by id alone.
        AppInfo weather = new AppInfo();
        weather.id = 102;
        adapter.onInstalled(weather);
        // The badge may appear only after queued UI work has run, hence the wait.
        TestSupport.waitFor(() -> find(listView.getChildAt(1), ImageView.class).get(1).getVisibility() == View.VISIBLE);
        AppInfo calc = new AppInfo();
        calc.id = 103;
        adapter.onDownloaded(calc);
        AppInfo notes = (AppInfo) adapter.getItem(0);
        // Tasks are matched to apps by URL, and the file name here is arbitrary; state 4 marks
        // notes as having a partial file.
        adapter.onTaskStateChanged(new DownloadTask(notes.downloadUrl, new File("notes.apk"), 1), 4);
        TestSupport.waitFor(() -> true);
        assertTrue(((AppInfo) adapter.getItem(1)).installed);
        assertFalse(((AppInfo) adapter.getItem(0)).installed);
        assertTrue(((AppInfo) adapter.getItem(2)).apkDownloaded);
        assertTrue(notes.fileCached && !notes.apkDownloaded);
        // State 2 turns the cached file into a downloaded APK, and the flag is checked without any
        // wait.
        adapter.onTaskStateChanged(new DownloadTask(notes.downloadUrl, new File("notes.apk"), 1), 2);
        assertTrue(notes.apkDownloaded);
    }
}
