/*
 * Receives a string result, cleans it, picks a language code and asks
 * WordStudyHelper.launchTranslator to open a translator for the text in the host's activity.
 * Cleaning trims whitespace and drops one double quote from each end. When launchTranslator
 * returns false, an alert is shown whose positive button gets a host-specific listener. All five
 * branches follow the same steps; they differ only in the host type, the activity field read from
 * the host and the listeners attached to the dialog.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.webkit.ValueCallback;
import app.dialog.ActionClickListener;
import app.listener.NoOpDialogListener;
import androidx.fragment.app.FragmentActivity;

/**
 * Mode fixes the type host is cast to: 0 DictionaryFragment2, 1 WordExplainFragment, 2
 * ReaderFragment, 3 WordsFragment, any other DictionaryFragment; a mismatched pair throws
 * ClassCastException at the cast.
 */
public final class InputValueCallback implements ValueCallback {
  /**
   * The fragment given at construction. It is stored as a plain Fragment and cast to the mode's
   * type inside onReceiveValue.
   */
  public final androidx.fragment.app.Fragment host;
  public final int mode;

  public InputValueCallback(int what, androidx.fragment.app.Fragment fragment) {
    this.mode = what;
    this.host = fragment;
  }

  @Override
  public final void onReceiveValue(Object paramRanges) {
    switch (this.mode) {
      case 0:
        {
          // The value is cast to String, so a result that is not a string throws
          // ClassCastException here.
          String newText = (String) paramRanges;
          int lang;
          // Null or empty input does nothing. "\"apple\"" becomes apple, while a value made of
          // just two quote characters becomes empty and returns at the length check below.
          if ((newText != null) && (newText.length() > 0)) {

            newText = newText.trim();
            if (newText.charAt(0) == '"') {
              newText = newText.substring(1);
            }
            // The end check runs on the already-shortened string, so a lone trailing quote is
            // removed even without a leading one: apple" becomes apple.
            if (newText.charAt(newText.length() - 1) == '"') {
              newText = newText.substring(0, newText.length() - 1);
            }
            if (newText.length() == 0) {
              return;
            }

            // A first char of 128 or more picks 3 or 4, otherwise 1 or 2; defaultMode 3 picks the
            // higher one, so apple with defaultMode 3 gives 2.
            if (newText.charAt(0) >= 128) {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 4;
              } else {
                lang = 3;
              }
            } else {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 2;
              } else {
                lang = 1;
              }
            }

            boolean isDictionaryReady = WordStudyHelper.recording;
            DictionaryFragment2 fragment = (DictionaryFragment2) host;
            // The translator receives the language code, the activity and the cleaned text. Only a
            // false result leads to the dialog; a true result needs nothing more here.
            if (!WordStudyHelper.launchTranslator(lang, fragment.mActivity, newText)) {
              String message = fragment.mActivity.getString(2131820664);
              FragmentActivity activity = fragment.getActivity();
              // The dialog is built on getActivity(), while its strings come from mActivity.
              AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886385);
              builder.setMessage(message);
              // The positive button runs ActionClickListener in mode 15 with this fragment.
              builder.setPositiveButton(fragment.mActivity.getString(2131820577), new ActionClickListener(15, fragment));
              builder.setNegativeButton(fragment.mActivity.getString(2131820595), new NoOpDialogListener(14));
              builder.show();
            }
          }
          break;
        }

      // Mode 1 repeats mode 0 for a WordExplainFragment host, reading its activity field and using
      // ActionClickListener in mode 16.
      case 1:
        {
          String newText = (String) paramRanges;
          int lang;
          // Only the ends are trimmed; spaces inside a phrase are kept and passed to the
          // translator.
          if ((newText != null) && (newText.length() > 0)) {
            newText = newText.trim();
            if (newText.charAt(0) == '"') {
              newText = newText.substring(1);
            }
            if (newText.charAt(newText.length() - 1) == '"') {
              newText = newText.substring(0, newText.length() - 1);
            }
            if (newText.length() == 0) {
              return;
            }

            if (newText.charAt(0) >= 128) {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 4;
              } else {
                lang = 3;
              }
            } else {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 2;
              } else {
                lang = 1;
              }
            }

            boolean isDictionaryReady = WordStudyHelper.recording;
            WordExplainFragment fragment = (WordExplainFragment) host;
            if (!WordStudyHelper.launchTranslator(lang, fragment.activity, newText)) {
              String message = fragment.activity.getString(2131820664);
              FragmentActivity activity = fragment.getActivity();
              AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886385);
              builder.setMessage(message);
              builder.setPositiveButton(fragment.activity.getString(2131820577), new ActionClickListener(16, fragment));
              builder.setNegativeButton(fragment.activity.getString(2131820595), new NoOpDialogListener(15));
              builder.show();
            }
          }
          break;
        }

      case 2:
        {
          String newText = (String) paramRanges;
          int lang;
          // Same trimming and language choice as mode 0, for a ReaderFragment host.
          if ((newText != null) && (newText.length() > 0)) {
            newText = newText.trim();
            if (newText.charAt(0) == '"') {
              newText = newText.substring(1);
            }
            if (newText.charAt(newText.length() - 1) == '"') {
              newText = newText.substring(0, newText.length() - 1);
            }
            if (newText.length() == 0) {
              return;
            }

            if (newText.charAt(0) >= 128) {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 4;
              } else {
                lang = 3;
              }
            } else {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 2;
              } else {
                lang = 1;
              }
            }

            boolean isDictionaryReady = WordStudyHelper.recording;
            ReaderFragment fragment = (ReaderFragment) host;
            if (!WordStudyHelper.launchTranslator(lang, fragment.hostActivity, newText)) {
              String message = fragment.hostActivity.getString(2131820664);
              FragmentActivity activity = fragment.getActivity();
              AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886385);
              builder.setMessage(message);
              // For a ReaderFragment host the positive button uses StoreLinkClickListener in mode
              // 1 instead of ActionClickListener.
              builder.setPositiveButton(fragment.hostActivity.getString(2131820577), new StoreLinkClickListener(fragment, 1));
              builder.setNegativeButton(fragment.hostActivity.getString(2131820595), new NoOpDialogListener(22));
              builder.show();
            }
          }
          break;
        }

      // Mode 3 repeats the steps for a WordsFragment host, reading its hostActivity field and
      // using ActionClickListener in mode 26.
      case 3:
        {
          String newText = (String) paramRanges;
          int lang;
          if ((newText != null) && (newText.length() > 0)) {
            newText = newText.trim();
            if (newText.charAt(0) == '"') {
              newText = newText.substring(1);
            }
            if (newText.charAt(newText.length() - 1) == '"') {
              newText = newText.substring(0, newText.length() - 1);
            }
            if (newText.length() == 0) {
              return;
            }

            if (newText.charAt(0) >= 128) {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 4;
              } else {
                lang = 3;
              }
            } else {
              if (WordStudyHelper.defaultMode == 3) {
                lang = 2;
              } else {
                lang = 1;
              }
            }

            boolean isDictionaryReady = WordStudyHelper.recording;
            WordsFragment fragment = (WordsFragment) host;
            if (!WordStudyHelper.launchTranslator(lang, fragment.hostActivity, newText)) {
              String message = fragment.hostActivity.getString(2131820664);
              FragmentActivity activity = fragment.getActivity();
              AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886385);
              builder.setMessage(message);
              builder.setPositiveButton(fragment.hostActivity.getString(2131820577), new ActionClickListener(26, fragment));
              builder.setNegativeButton(fragment.hostActivity.getString(2131820595), new NoOpDialogListener(26));
              builder.show();
            }
          }
          break;
        }

      // Every mode other than 0 to 3 lands here and treats host as a DictionaryFragment. The
      // language code is held in i rather than lang but is chosen the same way.
      default:
        {
          int i;
          String newText = (String) paramRanges;

          if ((newText != null) && (newText.length() > 0)) {
            newText = newText.trim();
            if (newText.charAt(0) == '"') {
              newText = newText.substring(1);
            }
            if (newText.charAt(newText.length() - 1) == '"') {
              newText = newText.substring(0, newText.length() - 1);
            }
            if (newText.length() == 0) {
              return;
            }

            // A word starting with é (code 233) gives 3, or 4 when defaultMode is 3.
            if (newText.charAt(0) >= 128) {
              if (WordStudyHelper.defaultMode == 3) {
                i = 4;
              } else {
                i = 3;
              }
            } else {
              if (WordStudyHelper.defaultMode == 3) {
                i = 2;
              } else {
                i = 1;
              }
            }

            boolean isDictionaryReady = WordStudyHelper.recording;
            DictionaryFragment fragment = (DictionaryFragment) host;
            if (!WordStudyHelper.launchTranslator(i, fragment.hostActivity, newText)) {
              String message = fragment.hostActivity.getString(2131820664);
              FragmentActivity activity = fragment.getActivity();
              AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886385);
              builder.setMessage(message);
              // Here the positive button uses HistoryDialogClickListener in mode 2 with this
              // fragment.
              builder.setPositiveButton(fragment.hostActivity.getString(2131820577), new HistoryDialogClickListener(fragment, 2));
              builder.setNegativeButton(fragment.hostActivity.getString(2131820595), new NoOpDialogListener(27));
              builder.show();
            }
          }
        }
    }
  }
}
