package app.util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Swaps the image of a button (play/stop, timer, repeat, favorite ...): the drawable resId becomes
 * the view's background.
 */
public final class UiUtils {

    public static void setButtonIcon(Context context, int resId, View view) {
        view.setBackground(ContextCompat.getDrawable(context, resId));
    }
}
