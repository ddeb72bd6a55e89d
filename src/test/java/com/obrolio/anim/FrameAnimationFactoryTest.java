/*
 * Checks the frame sequences that FrameAnimationFactory builds from PNG files on mocked external
 * storage. Each frame is identified by the red channel its image was painted with and by its
 * duration. frames() writes the images and describe() turns an AnimationDrawable into
 * "red:duration" text. Each test then compares that text for a type code under AppConfig.styleMode
 * 0 and 1. The static style mode is shared between tests, so tearDown resets it after each one.
 */
package com.obrolio.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimationFactoryTest {
    private FrameAnimationFactory factory;

    @Before
    public void setUp() {
        // The factory reads its frames from external storage, so every test starts with it
        // mounted; the null test later switches it to read-only on purpose.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        factory = new FrameAnimationFactory(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // styleMode is static, so without this reset a test that sets it to 1 would change the
        // expected sequences of the tests that run after it.
        AppConfig.styleMode = 0;
    }

    /** Writes baseName<from..to> frames whose red channel is code + index, and the default frame (red 99). */
    private static void frames(String baseName, int from, int to, int code) throws Exception {
        // Example: frames("wave_left", 1, 2, 20) writes wave_left1 and wave_left2 painted red 21
        // and 22 into the animation folder under the storage root, plus a default image painted
        // red 99.
        File dir = new File(Environment.getExternalStorageDirectory(), ExtraKeys.SD_ROOT_DIR + ExtraKeys.ANIM_DIR);
        for (int i = from; i <= to; i++) {
            TestSupport.write(new File(dir, baseName + i + ExtraKeys.IMAGE_SUFFIX), TestSupport.png(Color.rgb(code + i, 0, 0)));
        }
        TestSupport.write(new File(dir, "default" + ExtraKeys.IMAGE_SUFFIX), TestSupport.png(Color.rgb(99, 0, 0)));
    }

    /** Each frame as "<red channel>:<duration>". */
    private static String describe(AnimationDrawable animation) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            // The red channel of the centre pixel tells which file a frame came from, so "8:100"
            // means the image painted red 8, shown for 100 ms.
            text.append(i > 0 ? " " : "").append(Color.red(TestSupport.color(animation.getFrame(i))))
                    .append(':').append(animation.getDuration(i));
        }
        return text.toString();
    }

    @Test
    public void startAnimationInBothStyleModes() throws Exception {
        frames("start", 1, 11, 0);
        frames("kumei_start", 1, 9, 0);
        // In mode 0, type 1 reaches red 10 and 11, which only the start files have, and ends on
        // the default image (red 99) held 2500 ms.
        assertEquals("1:100 2:100 3:100 4:100 5:100 6:100 7:100 8:100 9:100 8:100 9:100 "
                + "10:10 11:10 10:10 11:10 11:10 11:10 99:2500", describe(factory.getAnimation(1)));
        AppConfig.styleMode = 1;
        // In mode 1 the same type gives a different sequence that ends on a red 142 frame held
        // 2000 ms, a colour that no file written here has.
        assertEquals("1:100 2:100 3:100 4:100 5:100 4:100 6:100 7:100 8:100 7:100 8:100 7:100 8:100 9:100 142:2000",
                describe(factory.getAnimation(1)));
    }

    @Test
    public void sharedTypesUseTheirSet() throws Exception {
        frames("kumei_eat", 1, 3, 0);
        frames("smile", 1, 4, 0);
        // Red 4 exists only among the smile files, so type 36 in mode 0 is built from them, with
        // its first and last frames held 5000 ms.
        assertEquals("1:5000 2:50 3:50 4:5000", describe(factory.getAnimation(36)));
        AppConfig.styleMode = 1;
        assertEquals("1:100 2:100 1:100 3:100 1:100 2:100 1:100 3:100 1:100 142:30000",
                describe(factory.getAnimation(34)));
    }

    @Test
    public void nullWhenAFileIsMissingOrStorageUnmountedOrTypeUnknown() throws Exception {
        frames("start", 1, 10, 0);
        frames("kumei_nomal", 2, 3, 0);
        // Only start1..start10 exist, and type 1 also needs start11, so a single missing frame
        // makes the whole animation null.
        assertNull(factory.getAnimation(1));
        assertNull(factory.getAnimation(999));
        AppConfig.styleMode = 1;
        // In mode 1 the unknown code 999 still yields a sequence, built from kumei_nomal2 and 3
        // and ending on a red 142 frame held 30000 ms.
        assertEquals("2:100 3:100 2:100 3:100 142:30000", describe(factory.getAnimation(999)));
        // With storage read-only, the same call that just succeeded returns null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertNull(factory.getAnimation(999));
    }

    @Test
    public void holidayFallsBackToTheCompleteSet() throws Exception {
        frames("xman", 1, 7, 0);
        // Five calls must all give the same sequence, so with only the xman files present, the
        // result for type 102 never varies between calls.
        for (int i = 0; i < 5; i++) {
            assertEquals("1:100 2:100 3:100 4:100 5:50 6:300 7:100", describe(factory.getAnimation(102)));
        }
    }

    @Test
    public void waveLeftBlinksThenWaves() throws Exception {
        frames("blink_left", 1, 1, 10);
        frames("wave_left", 1, 2, 20);
        // The blink frame (red 11) alternates with red 245 frames that match no written file, then
        // the wave frames 21 and 22 repeat three times.
        assertEquals("11:100 245:200 11:100 245:200 245:30000 21:100 22:100 21:100 22:100 21:100 22:100 245:30000",
                describe(factory.loadWaveLeftAnimation(0)));
    }

    @Test
    public void kuzaiAnimShowsThenStopsTheAnimationOnTheMascotView() throws Exception {
        frames("light", 1, 2, 0);
        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        // The mascot view is found as the first child of the list view's parent, not by id.
        ImageView mascotView = (ImageView) ((ViewGroup) TestSupport.listView(activity).getParent()).getChildAt(0);
        KAM.getInstance().kuzaiAnim(104, 2000);
        AnimationDrawable animation = (AnimationDrawable) mascotView.getDrawable();
        assertEquals("1:100 2:100", describe(animation));
        assertTrue(animation.isRunning());
        // kuzaiAnim resizes the mascot view to 282 dp as well as setting its drawable.
        assertEquals(DownloadHelper.dp(activity, 282), mascotView.getLayoutParams().height);
        // Advancing the main looper by the 2000 ms passed to kuzaiAnim is what stops the
        // animation.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(animation.isRunning());
        // An unknown type leaves the previous drawable on the view rather than clearing it.
        KAM.getInstance().kuzaiAnim(999, 2000);
        assertSame(animation, mascotView.getDrawable());
    }
}
