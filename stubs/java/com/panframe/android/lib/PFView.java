package com.panframe.android.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the PanFrame SDK's 360 view. The stand-in asset decodes no frames, so the view is
 * black; an injected image is shown over it. Motion navigation needs a gyroscope.
 */
public class PFView {

    private final FrameLayout view;
    private final ImageView injected;

    PFView(Activity activity) {
        view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        injected = new ImageView(activity);
        view.addView(injected, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return view;
    }

    public void displayAsset(PFAsset asset) {
    }

    public boolean supportsNavigationMode(PFNavigationMode mode) {
        if (mode == PFNavigationMode.TOUCH) {
            return true;
        }
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    public void setNavigationMode(PFNavigationMode mode) {
    }

    public void setMode(int mode, float param) {
    }

    public void handleOrientationChange() {
    }

    /** Shows the image over the video; null removes it. */
    public void injectImage(Bitmap image) {
        injected.setImageBitmap(image);
    }

    public void setBlindSpotImage(Bitmap image) {
    }

    public void setBlindSpotPosition(int position) {
    }

    public void setBlindSpotScale(float scale) {
    }

    public void release() {
        injected.setImageBitmap(null);
    }
}
