/*
 * One Robolectric test walks the backup path from the Setting tab. A button opens the info dialog,
 * its more link asks for confirmation, and confirming shares a zip. The test then reads the
 * started chooser intent and follows its stream URI to the file in the data folder. Finally it
 * compares the zip's entry names with the plain files of the user data folder.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dictionary.InfoDialogFragment2;
import app.dictionary.OptionsFragment;
import app.dictionary.WordStudyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Backup and share: the user data is zipped and handed to a share chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class BackupShareTest {
    @Test
    public void backupZipsTheUserDataAndSharesIt() throws Exception {
        // The setting under which the info dialog offers its "more" (backup) link.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefsFile", 0).edit().putInt("OrderByWord", 1).commit();
        // The preference is written with commit, which stores it at once, before the activity
        // starts and reads it.
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        WordStudyHelper.tabHost.setCurrentTabByTag("Setting");
        Launcher.passTime(activity);
        OptionsFragment options = (OptionsFragment) activity.getSupportFragmentManager().findFragmentByTag("Setting");
        options.quaternaryButton.performClick();
        Launcher.passTime(activity);
        // The info dialog is found by type among all fragments, and the last match wins. If there
        // is none, info stays null and the next check throws.
        InfoDialogFragment2 info = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof InfoDialogFragment2) {
                info = (InfoDialogFragment2) f;
            }
        }
        assertEquals(View.VISIBLE, info.moreView.getVisibility());
        info.moreView.performClick();
        // The confirmation is a framework AlertDialog, taken as the latest dialog Robolectric
        // recorded.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);

        // The first started activity must be the chooser, with the send intent wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app needs read permission on the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's file provider authority, not a file path.
        assertEquals("com.selvilia.amcword2000tch.fileprovider", uri.getAuthority());
        // The shared file, in the data folder, is a zip of every file in the user data folder.
        File backup = new File(WordStudyHelper.getDataPath(activity), "userdata." + WordStudyHelper.dictCode);
        // Only the end of the URI path is compared with the backup file's name.
        assertTrue(uri.getPath().endsWith("/" + backup.getName()));
        List<String> zipped = new ArrayList<>();
        try (InputStream in = new FileInputStream(backup); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                zipped.add(e.getName());
            }
        }
        List<String> files = new ArrayList<>();
        // Subfolders are skipped, so only plain files are compared with the zip entries.
        for (File f : new File(WordStudyHelper.userDataDir).listFiles()) {
            if (f.isFile()) {
                files.add(f.getName());
            }
        }
        // Both lists are sorted, so entry order in the zip does not matter; sort(null) uses
        // natural string order.
        zipped.sort(null);
        files.sort(null);
        // The file list doubles as the failure message. Requiring the database file stops an empty
        // folder from passing against an empty zip.
        assertTrue(files.toString(), files.contains("MyDatas.sqlite"));
        assertEquals(files, zipped);
    }
}
