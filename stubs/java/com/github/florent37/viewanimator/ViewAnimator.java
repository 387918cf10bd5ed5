// Stand-in for com.github.florent37.viewanimator.ViewAnimator (the view-animation library is not
// served by any registry). Written from this app's only caller, Activity/image:
// ViewAnimator.animate(view).flipHorizontal().start().
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/** Builds and runs property animations on a view. */
public class ViewAnimator {

    /** Length of one animation step, in milliseconds. */
    public static final long DEFAULT_DURATION = 1000;

    private final View view;
    private final List<Animator> steps = new ArrayList<>();

    private ViewAnimator(View view) {
        this.view = view;
    }

    /** Starts describing an animation of {@code view}. */
    public static ViewAnimator animate(View view) {
        if (view == null) {
            throw new NullPointerException("view must not be null");
        }
        return new ViewAnimator(view);
    }

    /**
     * Adds a flip of the view about its vertical axis: one full turn of rotationY, ending with the
     * view as it started.
     */
    public ViewAnimator flipHorizontal() {
        // A far camera keeps the turning view from looking stretched.
        view.setCameraDistance(8000f * view.getResources().getDisplayMetrics().density);
        ObjectAnimator flip = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0f, 360f);
        flip.setDuration(DEFAULT_DURATION);
        flip.setInterpolator(new AccelerateDecelerateInterpolator());
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setRotationY(0f);
            }
        });
        steps.add(flip);
        return this;
    }

    /** Runs the described steps one after another. Returns the running animator. */
    public Animator start() {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(steps);
        set.start();
        return set;
    }
}
