package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordsFragment;

/**
 * Positive button of the "this entry needs the companion app" dialog: opens the store page of
 * packageName. Mode 2 WordsFragment, mode 3 DictionaryFragment.
 */
public final class ActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object host;
    public final String packageName;

    public ActionListener(int mode, Object host, String packageName) {
        this.mode = mode;
        this.host = host;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity;
        // Mode 2 casts host to WordsFragment and every other mode casts it to DictionaryFragment,
        // so host must match the mode given to the constructor.
        switch (this.mode) {
            case 2:
                activity = ((WordsFragment) this.host).hostActivity;
                break;
            default:
                activity = ((DictionaryFragment) this.host).hostActivity;
                break;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
