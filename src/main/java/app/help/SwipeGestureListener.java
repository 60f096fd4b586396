/*
 * Turns fling gestures on a GestureImageView (mode 0) or a GestureWebView (any other mode) into
 * direction codes, sent as Message.arg1 to the view's swipeHandler. Each fling first clears the
 * view's swipeDetected flag and sets it again only when it recognises a swipe, so the view can
 * tell whether the last fling counted. Horizontal checks run first, with code 1 for a leftward
 * swipe and 2 for a rightward one. The web view also tests vertical swipes, but only when its
 * verticalSwipeEnabled flag is set.
 */
package app.help;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selvilia.oteklibrary2.GestureImageView;
import com.selvilia.oteklibrary2.GestureWebView;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final View view;
    public final int mode;

    /**
     * mode decides which view class the fling code casts view to, so a mode that does not match
     * the view's class fails with a ClassCastException at the first fling.
     */
    public SwipeGestureListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        switch (this.mode) {
            case 0: {
                return true;
            }
            default: {
                return true;
            }
        }
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.mode) {
            case 0: {
                GestureImageView gestureImageView = (GestureImageView) this.view;
                gestureImageView.swipeDetected = false;
                // A left swipe needs the finger to travel left by more than 70 density units,
                // drift vertically by less than 60, and exceed 100 pixels per second in x
                // velocity; with density 2, moving from x 500 to x 300 (200 > 140) with 50 px of
                // vertical drift (under 120) qualifies.
                if (motionEvent.getX() - motionEvent2.getX() > gestureImageView.density * 70.0f && Math.abs(motionEvent.getY() - motionEvent2.getY()) < gestureImageView.density * 60.0f && Math.abs(f) > 100.0f) {
                    // A missing handler still counts the swipe as detected; only the message is
                    // skipped.
                    if (gestureImageView.swipeHandler != null) {
                        Message message = new Message();
                        message.arg1 = 1;
                        gestureImageView.swipeHandler.sendMessage(message);
                    }
                    gestureImageView.swipeDetected = true;
                } else if (motionEvent2.getX() - motionEvent.getX() > gestureImageView.density * 70.0f && Math.abs(motionEvent.getY() - motionEvent2.getY()) < gestureImageView.density * 60.0f && Math.abs(f) > 100.0f) {
                    if (gestureImageView.swipeHandler != null) {
                        Message message = new Message();
                        message.arg1 = 2;
                        gestureImageView.swipeHandler.sendMessage(message);
                    }
                    gestureImageView.swipeDetected = true;
                } else {
                    // Returning false leaves the fling unconsumed, with swipeDetected still false.
                    return false;
                }
                return true;
            }
            default: {
                GestureWebView gestureWebView = (GestureWebView) this.view;
                gestureWebView.swipeDetected = false;
                // Same horizontal thresholds and codes as the image view branch.
                if (motionEvent.getX() - motionEvent2.getX() > gestureWebView.density * 70.0f && Math.abs(motionEvent.getY() - motionEvent2.getY()) < gestureWebView.density * 60.0f && Math.abs(f) > 100.0f) {
                    if (gestureWebView.swipeHandler != null) {
                        Message message = new Message();
                        message.arg1 = 1;
                        gestureWebView.swipeHandler.sendMessage(message);
                    }
                    gestureWebView.swipeDetected = true;
                } else if (motionEvent2.getX() - motionEvent.getX() > gestureWebView.density * 70.0f && Math.abs(motionEvent.getY() - motionEvent2.getY()) < gestureWebView.density * 60.0f && Math.abs(f) > 100.0f) {
                    if (gestureWebView.swipeHandler != null) {
                        Message message = new Message();
                        message.arg1 = 2;
                        gestureWebView.swipeHandler.sendMessage(message);
                    }
                    gestureWebView.swipeDetected = true;
                } else {
                    // Vertical swipes are only reported when enabled on the view.
                    if (!gestureWebView.verticalSwipeEnabled) {
                        return false;
                    }
                    // The vertical tests swap the axes and use the y velocity f2, sending 3 for
                    // upward travel and 4 for downward; at density 1.5 they need more than 105 px
                    // of travel with under 90 px of sideways drift.
                    if (motionEvent.getY() - motionEvent2.getY() > gestureWebView.density * 70.0f && Math.abs(motionEvent.getX() - motionEvent2.getX()) < gestureWebView.density * 60.0f && Math.abs(f2) > 100.0f) {
                        if (gestureWebView.swipeHandler != null) {
                            Message message = new Message();
                            message.arg1 = 3;
                            gestureWebView.swipeHandler.sendMessage(message);
                        }
                        gestureWebView.swipeDetected = true;
                    } else if (motionEvent2.getY() - motionEvent.getY() > gestureWebView.density * 70.0f && Math.abs(motionEvent.getX() - motionEvent2.getX()) < gestureWebView.density * 60.0f && Math.abs(f2) > 100.0f) {
                        if (gestureWebView.swipeHandler != null) {
                            Message message = new Message();
                            message.arg1 = 4;
                            gestureWebView.swipeHandler.sendMessage(message);
                        }
                        gestureWebView.swipeDetected = true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        }
    }
}
