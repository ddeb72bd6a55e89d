/*
 * Helpers the tests share for walking views, waiting on the main looper and making frame images.
 * find collects matching views, and listView and text pick from its results. waitFor lets work
 * posted to the main looper, and work on other threads, finish before assertions run. png and
 * write create the image files that the factory loads, and color reads a frame's colour back from
 * the drawable.
 */
package com.obrolio.anim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

class TestSupport {
    static ListView listView(Activity activity) {
        // Returns the first ListView in tree order and throws if there is none.
        return (ListView) find(activity.getWindow().getDecorView(), ListView.class).get(0);
    }

    /** The n-th TextView below the view, in layout order. */
    static String text(View view, int n) {
        return ((TextView) find(view, TextView.class).get(n)).getText().toString();
    }

    /**
     * Walks depth-first with each parent before its children, so the root itself is included and
     * index 0 is the outermost match.
     */
    static List<View> find(View view, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The five-second deadline is wall-clock time; the looper is idled once before the first
        // check so work that is already posted runs.
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets other threads make progress between looper idles.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A small PNG image of one colour. */
    static byte[] png(int color) {
        // The image is 4x4 and eraseColor fills every pixel, so the centre pixel that color()
        // reads, (2, 2), has exactly the given colour.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) throws IOException {
        // Creates missing parent folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static int color(Drawable drawable) {
        // Works only for BitmapDrawable frames; for the 4x4 images from png() it reads pixel (2,
        // 2).
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
