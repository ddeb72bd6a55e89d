/*
 * Decodes an image file at a path into a drawable for views.
 */
package com.obrolio.kz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapLoader {
    /** The decoded image file, or null when it can't be decoded. */
    public static Drawable loadDrawable(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and that null is
        // passed on.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable loadFile(Context context, String path) {
        return loadDrawable(context, path);
    }
}
