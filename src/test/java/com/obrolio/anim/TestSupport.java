package com.obrolio.anim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class TestSupport {
    static ListView listView(Activity activity) {
        return (ListView) find(activity.getWindow().getDecorView(), ListView.class).get(0);
    }

    /** The n-th TextView below the view, in layout order. */
    static String text(View view, int n) {
        return ((TextView) find(view, TextView.class).get(n)).getText().toString();
    }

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
}
