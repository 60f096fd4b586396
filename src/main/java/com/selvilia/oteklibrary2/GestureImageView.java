/*
 * Turns touches on an image into swipe reports. Each event first goes to a GestureDetector whose
 * SwipeGestureListener (mode 0) may set swipeDetected. The view then either consumes the event or
 * falls back to normal ImageView handling. density starts from the display metrics and can be
 * replaced through setGestureListener.
 */
package com.selvilia.oteklibrary2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.help.SwipeGestureListener;

/**
 * ImageView that reports left (arg1 1) and right (arg1 2) swipes to swipeHandler (detection in
 * SwipeGestureListener mode 0).
 */
public class GestureImageView extends ImageView {
    public float density;
    public boolean swipeDetected;
    public Handler swipeHandler;
    public final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this, 0));
    }

    public void setGestureListener(Handler handler, float density) {
        this.swipeHandler = handler;
        this.density = density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared before each event, so it reflects only what this event triggered.
        this.swipeDetected = false;
        boolean handled = this.gestureDetector.onTouchEvent(event);
        // A swipe consumes the event without passing it to the ImageView.
        if (this.swipeDetected) {
            return true;
        }
        // Because of the short-circuit, the ImageView gets the event only when the detector did
        // not handle it.
        return handled || super.onTouchEvent(event);
    }
}
