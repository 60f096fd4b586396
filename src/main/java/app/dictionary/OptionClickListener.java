/*
 * Handles clicks on settings-dialog options, with the mode fixed at construction choosing the
 * action. Mode 0 deletes the files in the images folder under the data path and then shows a
 * toast. Modes 1 to 4 send buy or restore commands to the host activity, which must implement
 * CommandListener. Mode 1 opens a store page instead when showTense is false. Any other mode drops
 * out of the switch and opens an InfoDialogFragment whose title and description come from
 * resources.
 */
package app.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.io.File;

import app.text.StringUtils;

/**
 * Mode and fragment are final, so each listener always performs the same action against the same
 * settings dialog.
 */
public final class OptionClickListener implements View.OnClickListener
{

    public final int mode;
    public final SettingsDialog fragment;

    public OptionClickListener(SettingsDialog fragment, int mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Cases 0 to 4 each return on their own, so only modes outside that range reach the info
        // dialog code after the switch.
        switch (this.mode)
        {
            case 0: {

                SettingsDialog settingsDialog = this.fragment;

                String dataDir = WordStudyHelper.getDataPath(settingsDialog.activity);
                String suffix = "/images";
                // The folder scanned is built from the data path and the /images suffix.
                String imagesPath = StringUtils.concat(dataDir, suffix);

                File[] files = (new File(imagesPath)).listFiles();

                // The images folder may not exist yet
                if (files != null) {
                    int count = files.length;

                    for(int i = 0; i < count; ++i) {
                        File file = files[i];

                        // Only regular files are deleted, so subfolders and their contents stay.
                        // The boolean that delete returns is not checked.
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }

                // The toast appears whether or not the folder existed or any file was removed.
                Toast.makeText(settingsDialog.activity, 2131820589, Toast.LENGTH_SHORT).show();

                return;
            }

            case 1: {

                boolean showTense = WordStudyHelper.showTense;
                SettingsDialog settingsDialog = this.fragment;

                // With showTense set, buying goes through dispatch. Otherwise the store page for
                // bookmarkName is opened.
                if (showTense) {
                    ((CommandListener)settingsDialog.activity).dispatch((Bundle)null, "BUY_PRO_VERSION", "1");

                }else {
                    Context context = settingsDialog.activity;
                    String prefix = "market://details?id=";
                    String appId = WordStudyHelper.bookmarkName;
                    // The store link is the market details URI with bookmarkName as its id value.
                    String link = prefix + appId;
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);

                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the market scheme. The catch shows a long toast instead, so the click does
                    // not end in a crash.
                    try {

                        context.startActivity(intent);

                    }catch (ActivityNotFoundException e) {

                        String msg = "You don't have Google Play installed";

                        Toast
                                .makeText(context, (CharSequence) msg, 1)
                                .show();
                    }
                }

                return;
            }

            // Restore commands pass "0" as the last dispatch argument and buy commands pass "1".
            // How these values are read is up to the CommandListener.
            case 2: {

                ((CommandListener)this.fragment.activity).dispatch((Bundle)null, "RESTORE_PURCHASE", "0");

                return;
            }

            case 3: {

                ((CommandListener)this.fragment.activity).dispatch((Bundle)null, "BUY_ADD_VALUE", "1");

                return;
            }

            case 4: {

                ((CommandListener)this.fragment.activity).dispatch((Bundle)null, "RESTORE_ADD_VALUE", "0");

                return;
            }

            // The empty default lets every unmatched mode leave the switch and run the dialog code
            // below.
            default: {
            }
        }

        Fragment settingsDialog = this.fragment;
        // The transaction is begun on the settings dialog's parent fragment manager, so the info
        // dialog is added next to the settings dialog rather than as its child.
        FragmentManager fragmentManager = settingsDialog.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        InfoDialogFragment dialogFragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        String text = settingsDialog.getResources().getString(2131820607);

        args.putString("title", text);

        text = settingsDialog.getResources().getString(2131820782);

        args.putString("description", text);
        dialogFragment.setArguments(args);
        // show adds the dialog to the given transaction under the tag "dialog" and commits it. The
        // arguments are attached before this call.
        dialogFragment.show(transaction, "dialog");
    }
}
