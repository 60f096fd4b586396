package app.graphics;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener of the main view and of the dialog roots (one mode per screen: 4 the
 * activity's root, 5 to 19 the dialogs). Every mode pads its view by the system bars, so content
 * is not drawn under the status and navigation bars.
 */
public final class DelegateBuilder implements OnApplyWindowInsetsListener {
    public final int mode;

    public DelegateBuilder(int mode) {
        this.mode = mode;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
