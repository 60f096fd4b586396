package com.selvilia.oteklibrary2;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.help.SwipeGestureListener;

/**
 * WebView that reports swipes: a fling left sends a message with arg1 1 to swipeHandler, right 2,
 * and with verticalSwipeEnabled up 3 and down 4 (detection in SwipeGestureListener). A touch that
 * ends in a swipe is not also passed on to the page.
 */
public class GestureWebView extends WebView {
    public float density;
    public boolean swipeDetected;
    public Handler swipeHandler;
    public boolean verticalSwipeEnabled;
    public final GestureDetector gestureDetector;

    public GestureWebView(Context context) {
        this(context, null);
    }

    public GestureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this, 1));
    }

    public void setGestureListener(Handler handler, float density) {
        this.swipeHandler = handler;
        this.density = density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.swipeDetected = false;
        this.gestureDetector.onTouchEvent(event);
        if (this.swipeDetected) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
