/*
 * Draws an opaque mask onto a new ARGB bitmap, then draws the source over it in SRC_IN mode, so
 * the source shows only where the mask is. The mask must be drawn before the mode is set;
 * otherwise it would be clipped away on the empty bitmap.
 */
package com.ixletor.tvbmytv.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Cuts bitmaps into round shapes for image views. Sizes are in pixels.
 */
public class GraphicsUtil {

    /**
     * The largest centred circle of the bitmap, less margin pixels all round; the corners are
     * transparent.
     */
    public Bitmap getCircleBitmap(Bitmap bitmap, int margin) {
        // Crops to a centred square: a 300x200 bitmap gives size 200, left (300-200)/2 = 50 and
        // top 0, so its middle 200x200 is kept.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With size 200 and margin 10 the radius is 90, leaving a transparent ring 10 pixels wide.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - margin, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The bitmap stretched to width x height (its own size where either is 0 or less, as before
     * the view is laid out) with all four corners rounded by radius.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, int width, int height) {
        return round(bitmap, radius, width, height, false);
    }

    /**
     * As getRoundedCornerBitmap, with only the top corners rounded.
     */
    public Bitmap getTopRoundedCornerBitmap(Bitmap bitmap, int radius, int width, int height) {
        return round(bitmap, radius, width, height, true);
    }

    Bitmap round(Bitmap bitmap, int radius, int width, int height, boolean topOnly) {
        if (width <= 0 || height <= 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (topOnly) {
            // Fills the lower half, covering the bottom rounded corners so that only the top ones
            // stay round.
            canvas.drawRect(0, height / 2f, width, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect takes the whole bitmap and stretches it to width x height without
        // keeping its aspect ratio.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        return output;
    }
}
