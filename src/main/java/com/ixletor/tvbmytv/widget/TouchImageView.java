/*
 * Keeps one Matrix as the image transform, and zoom as its scale relative to the fitted image.
 * fitImage resets both when the bitmap or the view size changes. Pinches scale the matrix around
 * the fingers' focus and one-finger drags translate it; after each change, applyMatrix clamps the
 * position and sets the matrix on the view.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms with two fingers (1x to 4x) and pans with one while zoomed. At 1x
 * the image fits the view, centred.
 */
public class TouchImageView extends ImageView {

    static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only has an effect in MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so zoom stays between 1 and MAX_ZOOM: at zoom 2 a factor of 3
                // is cut to 4/2 = 2, giving 4; at zoom 1.5 a factor of 0.5 is raised to 1/1.5,
                // giving 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable, drawableRect would throw, so ImageView handles the touch itself.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Keeps a scrolling list from taking the gesture while zoomed.
                getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or at 1x; lastX and lastY are still updated so that a
                // later pan starts from the current finger position.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Switches tracking to the finger that stays down, so the image does not jump when
                // the other finger lifts.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }

    void fitImage() {
        zoom = 1f;
        matrix.reset();
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER scales uniformly so the whole image fits, then centres it; before layout the
            // size is 0, the identity matrix stays, and onSizeChanged fits the image later.
            matrix.setRectToRect(drawableRect(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, and centred
     * where it is smaller.
     */
    void applyMatrix() {
        RectF rect = drawableRect();
        matrix.mapRect(rect);
        // Example: a view 1000 wide and an image mapped 1500 wide with its left edge at 100 give
        // dx = min(0, -100) + max(0, 1000 - 1600) = -100, moving the left edge back to 0.
        float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    RectF drawableRect() {
        return new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }
}
