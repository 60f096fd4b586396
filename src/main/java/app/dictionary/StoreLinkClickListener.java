package app.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener {

    public final ReaderFragment fragment;
    public final int action;

    public StoreLinkClickListener(ReaderFragment outer, int i) {
        this.action = i;
        this.fragment = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0 -> {
                if (WordStudyHelper.showTense) {
                    // The cast requires the host activity to implement CommandListener; otherwise
                    // it throws ClassCastException.
                    CommandListener mResult = (CommandListener) fragment.hostActivity;
                    mResult.dispatch(null, "BUY_PRO_VERSION", "1");
                } else {
                    Context context = fragment.hostActivity;
                    Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.bookmarkName);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        // startActivity throws ActivityNotFoundException when nothing handles the
                        // VIEW intent, which leads to the toast below.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
            default -> {
                Context context = fragment.hostActivity;
                Uri uri = Uri.parse("market://details?id=" + WordStudyHelper.packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
