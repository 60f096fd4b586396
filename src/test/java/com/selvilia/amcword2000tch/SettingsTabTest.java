/*
 * Robolectric tests drive the phone Setting tab (OptionsFragment) and the tablet SettingsDialog
 * through their controls, then check that each value lands in the "AppPrefsFile" SharedPreferences
 * and reaches the screen. The helpers work together: settingTab selects the tab through the static
 * WordStudyHelper.tabHost, lessonBlockHeight measures the Course list, and restart rebuilds the
 * activity. WordStudyHelper fields are static and survive a restart, so restart overwrites them
 * first; any value seen afterwards must have been read back from the preferences file.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.OptionsFragment;
import app.dictionary.SettingsDialog;
import app.dictionary.WordStudyHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The Setting tab (phone): each control is stored, read where the app uses it, and shown again after a new start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class SettingsTabTest {
    // Switches the shared tab host, then lets pending main-thread work run through
    // Launcher.passTime before looking the fragment up by the same tag, so the tab's fragment has
    // been added when it is fetched.
    static OptionsFragment settingTab(MainActivity activity) {
        WordStudyHelper.tabHost.setCurrentTabByTag("Setting");
        Launcher.passTime(activity);
        return (OptionsFragment) activity.getSupportFragmentManager().findFragmentByTag("Setting");
    }

    /** The height of the first lesson title's index block on the Course tab. */
    static int lessonBlockHeight(View view) {
        // Matches on the suffix, so a title with a prefix still counts, while "Lesson 10" or
        // "Lesson 11" does not. The background's intrinsic height is the measured block size.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith("Lesson 1")) {
            Drawable block = view.getBackground();
            // A matching view without a background gives -1, which the caller treats as not found,
            // so the depth-first search goes on to later siblings.
            return block == null ? -1 : block.getIntrinsicHeight();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int height = lessonBlockHeight(((ViewGroup) view).getChildAt(i));
                if (height != -1) {
                    return height;
                }
            }
        }
        return -1;
    }

    /** A new start on the same data, as after the app was closed: the settings live only in AppPrefsFile. */
    static MainActivity restart(ActivityController<MainActivity> controller) throws Exception {
        // Tears down the old activity first, so the new one starts from the same data directory,
        // not from live objects.
        controller.pause().stop().destroy();
        // Each static is set to a value other than the one the second test stores (for example
        // repeatCount 1 against 2, pauseDelayMs 500 against 4000), so the later asserts pass only
        // if the values are read back from AppPrefsFile.
        WordStudyHelper.selectedIndex = 0;
        WordStudyHelper.wordPlaying = true;
        WordStudyHelper.showHints = false;
        WordStudyHelper.showPhonetic = false;
        WordStudyHelper.showOthers = false;
        WordStudyHelper.showSubGroup = true;
        WordStudyHelper.repeatCount = 1;
        WordStudyHelper.recordMode = 1;
        WordStudyHelper.playCount = 1;
        WordStudyHelper.pauseDelayMs = 500L;
        WordStudyHelper.playMode = 1;
        WordStudyHelper.answerFlashTime = 0;
        ActivityController<MainActivity> again = Launcher.start();
        Launcher.show(again);
        return again.get();
    }

    @Test
    public void fontSizeChangesTheCourseListAndComesBackAfterARestart() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        // Baseline height at the default font size. It must be positive, or the later "larger"
        // check would prove nothing.
        int small = lessonBlockHeight(activity.getWindow().getDecorView());
        assertTrue(small > 0);

        OptionsFragment settings = settingTab(activity);
        assertEquals(2131296590, settings.viewModeGroup.getCheckedRadioButtonId());
        activity.findViewById(2131296589).performClick();
        assertEquals(2, activity.getSharedPreferences("AppPrefsFile", 0).getInt("FontSize", -1));
        // Going back to the Course tab and passing time rebuilds the list with the new font size
        // before it is measured again.
        WordStudyHelper.tabHost.setCurrentTabByTag("Course");
        Launcher.passTime(activity);
        int large = lessonBlockHeight(activity.getWindow().getDecorView());
        assertTrue(small + " -> " + large, large > small);

        MainActivity again = restart(controller);
        // The same height right after start shows that the font size is applied from the stored
        // preference, not only when the option is clicked.
        assertEquals(large, lessonBlockHeight(again.getWindow().getDecorView()));
        assertEquals(2131296589, settingTab(again).viewModeGroup.getCheckedRadioButtonId());
    }

    @Test
    public void everyControlIsStoredAndShownAgainAfterARestart() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        OptionsFragment f = settingTab(activity);
        // Each switch is clicked once, so the expected states below are the opposites of each
        // switch's start state.
        f.vibrationSwitch.performClick();
        f.soundSwitch.performClick();
        f.notificationSwitch.performClick();
        f.autoSyncSwitch.performClick();
        f.darkModeSwitch.performClick();
        // Positions 1 to 3 of the first three spinners show their position plus one ("2", "3",
        // "4"), and these same numbers are stored as ints. Position 4 of the reminder spinner
        // shows "4" and is stored as 4000 ms.
        f.dayCountSpinner.setSelection(1);
        f.fontSizeSpinner.setSelection(2);
        f.themeSpinner.setSelection(3);
        f.reminderSpinner.setSelection(4);
        activity.findViewById(2131296390).performClick();
        activity.findViewById(2131296471).performClick();
        // Lets any posted work finish before the preferences are read.
        Launcher.passTime(activity);

        SharedPreferences prefs = activity.getSharedPreferences("AppPrefsFile", 0);
        // Each getter's default is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        assertFalse(prefs.getBoolean("AutoPlayNext", true));
        assertTrue(prefs.getBoolean("AutoRecyclePlay", false));
        assertTrue(prefs.getBoolean("BackgroundPlay", false));
        assertTrue(prefs.getBoolean("ShowCombinedWordData", false));
        assertFalse(prefs.getBoolean("UseBookWordOrder", true));
        assertEquals(2, prefs.getInt("SingleWordSentReadingTimes", 0));
        assertEquals(3, prefs.getInt("WordSentReadingTimes", 0));
        assertEquals(4, prefs.getInt("UnitReadingTimes", 0));
        assertEquals(4000L, prefs.getLong("ReadAllTimeDelay", 0));
        assertEquals(3, prefs.getInt("PlaySoundSpeed", 0));
        assertEquals(1, prefs.getInt("AnswerFlashTime", 0));

        MainActivity again = restart(controller);
        // Since restart changed every one of these statics, matching values here can only come
        // from AppPrefsFile.
        assertFalse(WordStudyHelper.wordPlaying);
        assertTrue(WordStudyHelper.showHints);
        assertTrue(WordStudyHelper.showPhonetic);
        assertTrue(WordStudyHelper.showOthers);
        assertFalse(WordStudyHelper.showSubGroup);
        assertEquals(2, WordStudyHelper.repeatCount);
        assertEquals(3, WordStudyHelper.recordMode);
        assertEquals(4, WordStudyHelper.playCount);
        assertEquals(4000L, WordStudyHelper.pauseDelayMs);
        assertEquals(3, WordStudyHelper.playMode);
        assertEquals(1, WordStudyHelper.answerFlashTime);

        // A new fragment whose controls are set from the stored values. The radio groups must hold
        // the ids clicked before the restart.
        OptionsFragment shown = settingTab(again);
        assertFalse(shown.vibrationSwitch.isChecked());
        assertTrue(shown.soundSwitch.isChecked());
        assertTrue(shown.notificationSwitch.isChecked());
        assertTrue(shown.autoSyncSwitch.isChecked());
        assertFalse(shown.darkModeSwitch.isChecked());
        assertEquals("2", shown.dayCountSpinner.getSelectedItem());
        assertEquals("3", shown.fontSizeSpinner.getSelectedItem());
        assertEquals("4", shown.themeSpinner.getSelectedItem());
        assertEquals("4", shown.reminderSpinner.getSelectedItem());
        assertEquals(2131296390, shown.sortGroup.getCheckedRadioButtonId());
        assertEquals(2131296471, shown.layoutGroup.getCheckedRadioButtonId());
    }

    @Test
    public void clearImagesDeletesTheCachedPictures() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        // Test files go straight into the app's data path. createNewFile returning true shows the
        // picture was not there before.
        File images = new File(WordStudyHelper.getDataPath(activity), "images");
        assertTrue(new File(images, "w12.jpg").createNewFile());
        assertTrue(new File(images, "kept").mkdir());
        OptionsFragment f = settingTab(activity);
        // primaryButton is the clear action. Files in the folder are deleted, while subfolders are
        // left in place.
        f.primaryButton.performClick();
        assertFalse(new File(images, "w12.jpg").exists());
        assertTrue("folders stay", new File(images, "kept").isDirectory());
        // The latest toast must carry the app string with that id.
        assertEquals(activity.getString(2131820589), ShadowToast.getTextOfLatestToast());
    }

    // Overrides the class-wide phone qualifiers for this test only.
    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void onATabletTheSettingsDialogRestylesTheReaderPage() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        WebView page = activity.findViewById(2131296520);
        // The reader page is first rendered with body class dictstyle0.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<body class=\"dictstyle0\">"));
        activity.findViewById(R.id.next_word).performClick();
        Launcher.passTime(activity);
        SettingsDialog dialog = null;
        // Keeps the last SettingsDialog among the attached fragments. If none is found, dialog
        // stays null and the next line throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsDialog) {
                dialog = (SettingsDialog) fragment;
            }
        }
        assertEquals(R.id.option_word_order, dialog.modeGroup.getCheckedRadioButtonId());
        dialog.getDialog().findViewById(R.id.option_shuffle).performClick();
        // Choosing this option stores FontSize 2. After the dialog closes, the reloaded page's
        // body class changes from dictstyle0 to dictstyle2.
        assertEquals(2, activity.getSharedPreferences("AppPrefsFile", 0).getInt("FontSize", -1));
        dialog.getDialog().findViewById(R.id.btn_close).performClick();
        Launcher.passTime(activity);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<body class=\"dictstyle2\">"));
    }
}
