package app.graphics;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dictionary.QuizRunnable;
import app.dictionary.QuizTask;
import app.dictionary.WebHelpDialogFragment;
import app.help.HelpFragment;
import app.listener.BillingUpdateHandler;

import com.selvilia.amcword2000tch.MainActivity;

/**
 * Runnable posted by several hosts; the mode picks the host and the step. 22 BillingUpdateHandler:
 * the purchase went through, so the activity switches to the full version on the UI thread.
 * 23 HelpFragment: restores the saved scroll position of the page. 24 WebHelpDialogFragment: sizes
 * the dialog window once it is laid out. 25 QuizRunnable, 26 QuizTask: shows the soft keyboard for
 * the focused answer field.
 */
public final class DelayedAction implements Runnable {
    public final int mode;
    public final Object host;

    public DelayedAction(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 22:
                MainActivity.setDescendMode(((BillingUpdateHandler) this.host).activity);
                return;
            case 23: {
                HelpFragment fragment = (HelpFragment) this.host;
                fragment.webView.scrollTo(0, fragment.scrollOffset);
                return;
            }
            case 24:
                ((WebHelpDialogFragment) this.host).updateDialogSize();
                return;
            case 25:
                showKeyboard(((QuizRunnable) this.host).quiz.answerInput);
                return;
            default:
                showKeyboard(((QuizTask) this.host).quiz.answerEdit);
                return;
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
