/*
 * A Runnable posted against a TextInputLayout: mode 0 clicks the m0 view, and any other mode
 * requests layout on i.
 */
package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

public final class PostedViewAction implements Runnable {
  public final int mode;

  public final TextInputLayout layout;

  public PostedViewAction(
      TextInputLayout aLayout,
      int aAction) {
    mode = aAction;
    layout = aLayout;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        TextInputLayout textInputLayout = this.layout;
        textInputLayout.m0.performClick();
        // This skips the state-change animation, so the drawable shows its post-click state at
        // once.
        textInputLayout.m0.jumpDrawablesToCurrentState();
        return;
      default:
        this.layout.i.requestLayout();
        return;
    }
  }
}
