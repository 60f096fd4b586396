/*
 * Calls View methods that may be missing on older devices. Each method tries the call only while
 * its static flag is true; if the call throws NoSuchMethodError, the flag is cleared and later
 * calls do nothing. setTransitionVisibility on API 28 goes to the superclass instead.
 */
package app.transition;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import compat.PermissionRequester;

public class ViewUtilsBase extends PermissionRequester {
    /**
     * Static, so one failure disables the call for every instance for the rest of the process.
     */
    public static boolean canTransformMatrixToGlobal = true;
    public static boolean canTransformMatrixToLocal = true;
    public static boolean canSetLeftTopRightBottom = true;
    public static boolean canSetTransitionVisibility = true;

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        // API 28 uses the superclass; other levels try the direct call.
        if (Build.VERSION.SDK_INT == 28) {
            super.setTransitionVisibility(view, visibility);
        } else if (canSetTransitionVisibility) {
            try {
                view.setTransitionVisibility(visibility);
            } catch (NoSuchMethodError e) {
                // Later calls skip the attempt and return at once.
                canSetTransitionVisibility = false;
            }
        }
    }

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (canSetLeftTopRightBottom) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                canSetLeftTopRightBottom = false;
            }
        }
    }

    public void transformMatrixToGlobal(View view, Matrix matrix) {
        if (canTransformMatrixToGlobal) {
            try {
                view.transformMatrixToGlobal(matrix);
            } catch (NoSuchMethodError e) {
                canTransformMatrixToGlobal = false;
            }
        }
    }

    public void transformMatrixToLocal(View view, Matrix matrix) {
        if (canTransformMatrixToLocal) {
            try {
                view.transformMatrixToLocal(matrix);
            } catch (NoSuchMethodError e) {
                canTransformMatrixToLocal = false;
            }
        }
    }
}
