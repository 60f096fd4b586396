package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.Fragment;

import app.dictionary.ImageDialog;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordStudyHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The word's picture, extracted from the word database, opens from the word page's picture link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class PictureOnWordPageTest {
    private final int startWordNumber = WordStudyHelper.startWordNumber;

    /** The free range is a static; the next test gets it back. */
    @After
    public void restoreStatics() {
        WordStudyHelper.startWordNumber = startWordNumber;
    }

    @Test
    public void pictureLinkShowsTheWordsPicture() throws Exception {
        MainActivity activity = MemorizeDialogTest.startApp();
        WordExplainFragment page = CourseStudyTest.openWordPage(activity, 0);
        Matcher link = Pattern.compile("href=\"(img:[^\"]+)\"").matcher(NoteOnWordPageTest.html(page));
        assertTrue(link.find());

        // "apple" has the shipped 64x64 picture.
        ImageDialog dialog = openPicture(activity, page, link.group(1));
        BitmapDrawable shown = (BitmapDrawable) dialog.imageView.getDrawable();
        assertEquals(64, shown.getBitmap().getWidth());
        assertEquals(64, shown.getBitmap().getHeight());
        // A tap on the picture closes it.
        dialog.imageView.performClick();
        Launcher.passTime(activity);
        assertFalse(dialog.isAdded());

        // "book" has no picture: its page holds no picture link.
        page.nextButton.performClick();
        Launcher.passTime(activity);
        assertTrue(NoteOnWordPageTest.html(page).contains("book"));
        assertFalse(NoteOnWordPageTest.html(page).contains("img:"));

        // A picture link whose file is gone opens an empty picture instead of failing.
        dialog = openPicture(activity, page, "img:" + activity.getFilesDir() + "/images/none.jpg");
        assertNull(dialog.imageView.getDrawable());
    }

    static ImageDialog openPicture(MainActivity activity, WordExplainFragment page, String url) {
        page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
        Launcher.passTime(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageDialog && f.isAdded()) {
                return (ImageDialog) f;
            }
        }
        throw new AssertionError("no picture dialog");
    }
}
