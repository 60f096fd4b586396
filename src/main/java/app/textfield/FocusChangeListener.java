/*
 * One listener class serves four screens: mode picks the screen type, and host is cast to that
 * type only when focus is lost. A mode paired with a host of another type therefore fails with a
 * ClassCastException at that moment, not when the listener is built.
 */
package app.textfield;

import android.view.View;

import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment3;
import app.dictionary.WordListFragment4;
import app.dictionary.WordsFragment;

/**
 * Focus listener of the search fields: when the field loses focus, the soft keyboard is hidden.
 * 2 WordListFragment4, 3 DictionaryFragment3, 4 WordsFragment, 5 DictionaryFragment.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final Object host;

    public FocusChangeListener(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only the loss of focus matters; when focus is gained the method returns before host is
        // touched.
        if (hasFocus) {
            return;
        }
        switch (this.mode) {
            case 2:
                WordListFragment4.hideKeyboard((WordListFragment4) this.host);
                return;
            case 3:
                DictionaryFragment3.hideKeyboard((DictionaryFragment3) this.host);
                return;
            case 4:
                WordsFragment.hideKeyboard((WordsFragment) this.host);
                return;
            // Any mode other than 2, 3 or 4 is treated as DictionaryFragment, not only 5. That
            // screen hides the keyboard through an instance method instead of a static one.
            default:
                ((DictionaryFragment) this.host).hideKeyboard();
                return;
        }
    }
}
