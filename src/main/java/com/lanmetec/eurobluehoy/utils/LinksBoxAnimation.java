/*
 * Width-only Animation: on each frame it sets the view's layout width to a value between the two
 * ends given to setParams and asks for a new layout. setParams must be called before the animation
 * starts, or both ends stay 0.
 */
package com.lanmetec.eurobluehoy.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width from one value to another.
 */
public class LinksBoxAnimation extends Animation {
    private final View view;
    private int fromWidth;
    private int toWidth;

    public LinksBoxAnimation(View view) {
        this.view = view;
    }

    public void setParams(int fromWidth, int toWidth) {
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time, with the cast truncating. For example, from 0 to 300 at 0.5
        // this gives 150.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
