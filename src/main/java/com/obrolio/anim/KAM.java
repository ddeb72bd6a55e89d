/*
 * A single shared animator for the mascot. The start screen hands it the view, and each call swaps
 * in a frame animation from FrameAnimationFactory, resizes the view to that animation's frames and
 * schedules the stop.
 */
package com.obrolio.anim;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Plays the mascot's frame animations on the start screen's mascot view. */
public class KAM {
    private static KAM instance;
    private ImageView mascotView;

    public static KAM getInstance() {
        if (instance == null) {
            instance = new KAM();
        }
        return instance;
    }

    void setMascotView(ImageView view) {
        this.mascotView = view;
    }

    /** Shows the animation of the type, sized to its frames, and stops it after ms milliseconds. */
    public void kuzaiAnim(int type, int ms) {
        // setMascotView must have run first, or this line fails on a null view.
        FrameAnimationFactory factory = FrameAnimationFactory.getInstance(this.mascotView.getContext().getApplicationContext());
        final AnimationDrawable animation = factory.getAnimation(type);
        // An unknown type leaves the view unchanged.
        if (animation == null) {
            return;
        }
        ViewGroup.LayoutParams params = this.mascotView.getLayoutParams();
        // Frame sizes are in dp and are converted to pixels for this screen.
        params.width = DownloadHelper.dp(this.mascotView.getContext(), factory.getFrameWidth(type));
        params.height = DownloadHelper.dp(this.mascotView.getContext(), factory.getFrameHeight(type));
        this.mascotView.setLayoutParams(params);
        this.mascotView.setImageDrawable(animation);
        animation.start();
        // The stop is posted on the view, so it runs on the UI thread after ms milliseconds, even
        // if another animation has replaced this one by then.
        this.mascotView.postDelayed(new Runnable() {
            public void run() {
                animation.stop();
            }
        }, ms);
    }
}
