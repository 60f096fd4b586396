/*
 * Runs one of several actions when an options-screen control is clicked, picking the action from
 * the mode fixed at construction. Mode 0 deletes the plain files in the images folder under the
 * data path and shows a toast. Mode 1 opens a market details page, or sends a purchase command
 * when WordStudyHelper.showTense is true. Modes 2 to 4 send purchase or restore commands through
 * the host activity. Any other mode opens an InfoDialogFragment2 whose title and description come
 * from string resources.
 */
package app.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.text.StringUtils;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 to 4 each have their own action, and every other value shows
     * the info dialog.
     */
    public final int mode;
    public final OptionsFragment host;

    public ActionClickListener(OptionsFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        String tag;
        OptionsFragment optionsFragment;
        switch (this.mode) {
            case 0:
                optionsFragment = this.host;
                tag = WordStudyHelper.getDataPath(optionsFragment.hostActivity);
                // Only direct children that are files are deleted, so subfolders and their
                // contents stay. listFiles returns null when the folder is missing or cannot be
                // read, and the null check skips the loop in that case. The toast appears in every
                // case, whether or not any file was there.
                File[] files = new File(StringUtils.concat(tag, "/images")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
                Toast.makeText(optionsFragment.hostActivity, 2131820589, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                if (!WordStudyHelper.showTense) {
                    optionsFragment = this.host;
                    Context applicationContext = optionsFragment.hostActivity;
                    StringBuilder sb = new StringBuilder();
                    sb.append("market://details?id=");
                    sb.append(WordStudyHelper.bookmarkName);
                    Uri uri = Uri.parse(sb.toString());
                    Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        applicationContext.startActivity(marketIntent);
                        return;
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(applicationContext, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    ((CommandListener) this.host.hostActivity).dispatch(null, "BUY_PRO_VERSION", "1");
                    return;
                }
            case 2:
                ((CommandListener) this.host.hostActivity).dispatch(null, "RESTORE_PURCHASE", "0");
                return;
            case 3:
                ((CommandListener) this.host.hostActivity).dispatch(null, "BUY_ADD_VALUE", "1");
                return;
            case 4:
                ((CommandListener) this.host.hostActivity).dispatch(null, "RESTORE_ADD_VALUE", "0");
                return;
            default:
                optionsFragment = this.host;
                // The parent fragment manager attaches the dialog beside OptionsFragment, not as a
                // child of it.
                androidx.fragment.app.FragmentManager v = optionsFragment.getParentFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = v.beginTransaction();
                InfoDialogFragment2 infoDialogFragment2 = new InfoDialogFragment2();
                Bundle bundle = new Bundle();
                // The dialog reads its text from the "title" and "description" argument keys.
                bundle.putString("title", optionsFragment.getResources().getString(2131820607));
                bundle.putString("description", optionsFragment.getResources().getString(2131820782));
                infoDialogFragment2.setArguments(bundle);
                infoDialogFragment2.show(transaction, "dialog");
                return;
        }
    }
}
