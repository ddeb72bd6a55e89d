/*
 * Robolectric tests of the start screen built from the bundled apps.json. They check one list row
 * per app in file order, and an action label that follows the selected app's installed or
 * downloaded state.
 */
package com.obrolio.anim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.obrolio.kz.download.DownloadTask;
import com.obrolio.kz.download.TaskStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    @Test
    public void startShowsOneRowPerAppOfTheDataFile() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        ListView listView = TestSupport.listView(activity);
        // The bundled data file lists three apps, in this order: notes, weather and calculator.
        assertEquals(3, listView.getChildCount());
        assertEquals("便签", TestSupport.text(listView.getChildAt(0), 0));
        assertEquals("天气", TestSupport.text(listView.getChildAt(1), 0));
        assertEquals("计算器", TestSupport.text(listView.getChildAt(2), 0));
    }

    @Test
    public void selectedAppsActionFollowsItsState() {
        // Marks weather, id 102, as installed, so starting with appId 102 selects it and shows the
        // open label.
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.obrolio.sample.weather";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weather);
        TaskStore.init(RuntimeEnvironment.getApplication());
        // A finished task for calc's APK in calc's folder (id 103) lets the refresh mark calc as
        // downloaded.
        DownloadTask calc = new DownloadTask("http://x/calc.apk",
                new File(Environment.getExternalStorageDirectory(), ExtraKeys.ICON_DIR + "103/com.obrolio.sample.calc.apk"), 1);
        calc.setState(2);
        TaskStore.getInstance().keep(calc);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, new Intent().putExtra("appId", 102)).setup().get();
        // Tag 1 finds the first button, which carries the action label.
        Button action = (Button) activity.getWindow().getDecorView().findViewWithTag(1);
        assertEquals("打开", action.getText().toString());
        ListView listView = TestSupport.listView(activity);
        // Tapping row 2 selects calc, whose downloaded APK switches the label to install.
        listView.performItemClick(listView.getChildAt(2), 2, 2);
        assertEquals("安装", action.getText().toString());
    }
}
