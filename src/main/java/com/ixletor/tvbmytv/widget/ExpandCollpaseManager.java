/*
 * Animates a view's height or width by rewriting its LayoutParams on each animation frame and
 * requesting layout, with an optional callback when a height animation finishes. The view's tag
 * holds shared state: the collapse methods and setCollapsed save the last nonzero measured size
 * there. setExpanded and a collapseHeight with startHeight 0 read that saved size back. Durations
 * are about one millisecond per dp of the size involved.
 */
package com.ixletor.tvbmytv.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

public class ExpandCollpaseManager {


    /**
     * Called from applyTransformation once a height animation reaches its end.
     */
    public interface AnimationCallback {
        public void onAnimationDone();
    }


    /**
     * Sets the height to startHeight, makes the view visible, then adds (target minus start)
     * scaled by interpolated time on each frame. With the overshoot interpolator the height
     * briefly goes a little past the target before settling.
     */
    public static void expandHeight(final View v, final int startHeight, int targetHeight, final AnimationCallback callback) {

        // A target of 0 means "measure the content". The width matches the parent and the height
        // wraps the content, both built with MeasureSpec.
        if (targetHeight == 0) {
            // Forces a fresh measure pass, so a cached measurement can't be returned. The parent
            // must already be laid out, since its width sets the exact measuring width.
            v.forceLayout();
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.e("tAG", "measure Height" + v.getMeasuredHeight());
            targetHeight = v.getMeasuredHeight();
        }

        final int fOffsetHeight = targetHeight - startHeight;
        // Reset to the start height before becoming visible, so the view doesn't appear at its old
        // height for a frame.
        v.getLayoutParams().height = startHeight;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = startHeight + (int) (fOffsetHeight * interpolatedTime);
                v.requestLayout();
                if (interpolatedTime >= 1) {
                    if (callback != null) {
                        callback.onAnimationDone();
                    }
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        // For example, a target of 300 px at density 2 gives 150 ms, and a measured content height
        // of 0 gives 0 ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        a.setInterpolator(new OvershootInterpolator(0.1f));
        v.startAnimation(a);
        a.start();
    }

    /**
     * Grows from 0 to the measured content height, with no callback.
     */
    public static void expandHeight(final View v) {

        expandHeight(v, 0, 0, null);

    }

    /**
     * Shrinks from initialHeight toward targetHeight. On the final frame a target of 0 sets the
     * view to GONE instead of height 0; any other target is set exactly. For example, with initial
     * 200 and target 50, t=0 gives 250, t=0.5 gives 150, and the last frame sets 50.
     */
    public static void collapseHeight(final View v, final int startHeight, final int targetHeight, final AnimationCallback callback) {
        final int initialHeight;
        if (startHeight != 0) {
            initialHeight = startHeight;
        } else {
            // Fall back to the height remembered in the tag, then to the measured height
            if (v.getTag() != null) {
                // Going through String.valueOf accepts an Integer tag or a numeric string. A
                // non-numeric tag throws NumberFormatException.
                initialHeight = Integer.parseInt(String.valueOf(v.getTag()));
            } else {
                initialHeight = v.getMeasuredHeight();
            }
        }
        // A zero is never stored, so collapsing an unmeasured view keeps any height saved earlier.
        if (initialHeight != 0) {
            v.setTag(initialHeight);
        }
        Log.e("tAG", "startHeight" + startHeight);
        Log.e("tAG", "initialHeight" + initialHeight);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    if (targetHeight == 0) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = targetHeight;
                        v.requestLayout();
                    }
                    if (callback != null) {
                        callback.onAnimationDone();
                    }
                } else {


                    int target = targetHeight + initialHeight - (int) (initialHeight * interpolatedTime);

                    // Overshoot can push initialHeight times t past initialHeight. With a target
                    // of 0 this would make the height negative, so it is clamped to 0.
                    if (target < 0) {
                        target = 0;
                    }
                    v.getLayoutParams().height = target;
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) ((initialHeight) / v.getContext().getResources().getDisplayMetrics().density));
        a.setInterpolator(new OvershootInterpolator(0.1f));
        v.startAnimation(a);

    }


    /**
     * Collapses from the current measured height to hidden, with no callback.
     */
    public static void collapseHeight(final View v) {
        collapseHeight(v, v.getMeasuredHeight(), 0, null);
    }

    /**
     * Collapses at once with no animation, saving the measured height for setExpanded.
     */
    public static void setCollapsed(final View v) {
        int initialHeight = v.getMeasuredHeight();
        Log.e("TAG", "initialHeight" + initialHeight);
        if (initialHeight != 0) {
            v.setTag(initialHeight);
        }
        v.setVisibility(View.GONE);
    }


    /**
     * Saves the measured height and sets the new height but keeps the view visible. The change
     * takes effect at the next layout pass, since no layout is requested here.
     */
    public static void setCollapsed(final View v, int height) {
        int initialHeight = v.getMeasuredHeight();
        Log.e("TAG", "initialHeight" + initialHeight);
        if (initialHeight != 0) {
            v.setTag(initialHeight);
        }
        v.getLayoutParams().height = height;
    }

    /**
     * Restores the height saved by a collapse if the tag is an Integer; otherwise it uses
     * WRAP_CONTENT. A width saved by collapseWidth would also be read here as a height.
     */
    public static void setExpanded(final View v) {
        v.setVisibility(View.VISIBLE);
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int targetHeight = (int) v.getTag();
            v.getLayoutParams().height = targetHeight;
        } else {
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        v.requestLayout();
    }

    public static void setExpanded(final View v, int targetHeight) {
        v.setVisibility(View.VISIBLE);
        v.getLayoutParams().height = targetHeight;
        v.requestLayout();
    }

    /**
     * Animates from the current LayoutParams width, so that width should be a pixel value rather
     * than MATCH_PARENT or WRAP_CONTENT. The duration adds fromWidth: going from 100 to 300 at
     * density 2 gives 200/2 + 100 = 200 ms. There is no callback and no tag write.
     */
    public static void expandWidth(final View v, final int expandWidthTo) {
        final int targetWidth = expandWidthTo;
        Log.e("tAG", "ftargetWidth" + expandWidthTo);
        final int fromWidth = v.getLayoutParams().width;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                v.getLayoutParams().width = fromWidth + (int) ((targetWidth - fromWidth) * interpolatedTime);
                v.requestLayout();

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) ((targetWidth - fromWidth) / v.getContext().getResources().getDisplayMetrics().density) + fromWidth);
        v.startAnimation(a);
        a.start();
    }

    /**
     * Shrinks from the measured width by the offset and saves that width in the same tag the
     * height methods read. The frame at t equal to 1 is skipped, so the final width is whatever
     * the frame before it set.
     */
    public static void collapseWidth(final View v, final int collapseToWidth) {
        final int initialWidth = v.getMeasuredWidth();

        if (initialWidth != 0) {
            v.setTag(initialWidth);
        }

        final int offset = initialWidth - collapseToWidth;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime != 1) {
                    v.getLayoutParams().width = initialWidth - (int) (offset * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        a.setDuration((int) (offset / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

}
