/*
 * Turns a TextInputLayout's end icon into a password show or hide toggle. setUp installs the icon,
 * its description and click handler, and registers attach and layout listeners. It then masks the
 * text when the field's input type is one of four listed values. isPasswordField reports whether
 * the field's text is masked.
 */
package app.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class PasswordToggleDelegate extends EndIconDelegate {
  public final VisibilityClickHandler toggleClickListener = new VisibilityClickHandler(this, 1);
  public final AttachListener attachListener = new AttachListener(this, 2);
  public final LayoutChangeListener layoutListener = new LayoutChangeListener(this, 2);

  public PasswordToggleDelegate(TextInputLayout textInputLayout, int i) {
    super(textInputLayout, i);
  }

  public static boolean isPasswordField(PasswordToggleDelegate delegate) {
    TextView editText = delegate.textInputLayout.getEditText();
    // False when there is no edit text as well as when the text is unmasked.
    return editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod);
  }

  @Override
  public final void setUp() {
    int i = iconResId;
    if (i == 0) {
      // A zero iconResId falls back to a default drawable resource.
      i = 2131230916;
    }
    TextInputLayout textInputLayout = this.textInputLayout;
    textInputLayout.setEndIconDrawable(i);
    textInputLayout.setEndIconContentDescription(textInputLayout.getResources().getText(2131821113));
    textInputLayout.setEndIconOnClickListener(new ClickListenerImpl(2, this));
    textInputLayout.j0.add(this.attachListener);
    if (textInputLayout.i != null) {
      // The attach listener is also called directly when i is already set, instead of waiting only
      // for later notifications.
      this.attachListener.onEditTextAttached(textInputLayout);
    }
    textInputLayout.n0.add(this.layoutListener);
    TextView editText = textInputLayout.getEditText();
    // Only an exact match with one of the four values masks the field. A type with any further
    // flag combined is left unmasked.
    if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128 || editText.getInputType() == 144 || editText.getInputType() == 224)) {
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
}
