package com.obrolio.anim;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    @Test
    public void startShowsOneRowPerAppOfTheDataFile() {
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        ListView listView = TestSupport.listView(activity);
        assertEquals(3, listView.getChildCount());
        assertEquals("便签", TestSupport.text(listView.getChildAt(0), 0));
        assertEquals("天气", TestSupport.text(listView.getChildAt(1), 0));
        assertEquals("计算器", TestSupport.text(listView.getChildAt(2), 0));
    }
}
