/*
 * Dialog button handler for WordGroupFragment. Kind 0 calls resetAllMemorizedWords, reloads
 * sub-group status and refreshes the list. Any other kind either opens the store page for
 * WordStudyHelper.bookmarkName or, when showTense is set, sends BUY_PRO_VERSION to the activity.
 */
package app.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selvilia.xyword2000library.UserDataAccess;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final WordGroupFragment owner;

    public DialogButtonListener(WordGroupFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                WordGroupFragment ref = owner;
                UserDataAccess activeHelper = new UserDataAccess();
                activeHelper.resetAllMemorizedWords();
                // Status is reloaded after the reset and before refreshItems, so the list is drawn
                // from the updated data.
                WordStudyHelper.loadSubGroupStatus();
                ref.refreshItems();
                return;
            }
            default: {
                WordGroupFragment ref = owner;
                if (!WordStudyHelper.showTense) {
                    // The market: scheme needs an app that handles it. Without one, startActivity
                    // throws ActivityNotFoundException, which is shown as a long toast instead of
                    // crashing.
                    Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.bookmarkName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ref.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Context ctx = ref.activity;
                        StringBuilder msg = new StringBuilder();
                        msg.append("You don't have");
                        msg.append(" Google Play installed");
                        Toast toast = Toast.makeText(ctx, msg.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    ((CommandListener)ref.activity).dispatch(null, "BUY_PRO_VERSION", "1");
                }
                return;
            }
        }
    }
}
