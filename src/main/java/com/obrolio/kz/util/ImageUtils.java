/*
 * Loads a numbered built-in image from the app's assets as a drawable.
 */
package com.obrolio.kz.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Built-in images, numbered as assets/kz/<n>.png. */
public class ImageUtils {
    public static Drawable loadDrawable(Context context, int n) {
        // For n = 3 this opens assets/kz/3.png; a missing asset throws IOException, which yields
        // null.
        try (InputStream in = context.getAssets().open("kz/" + n + ".png")) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int n) {
        return loadDrawable(context, n);
    }
}
