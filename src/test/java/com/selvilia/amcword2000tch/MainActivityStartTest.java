/*
 * Starts MainActivity under Robolectric with phone qualifiers and checks the startup sequence.
 * Launcher.start leaves the extraction progress dialog showing. Launcher.show then takes startup
 * far enough that the dialog is gone, the tab host is in place and the Course fragment has built
 * its lesson list. The test reads that list back through the list view's adapter, one SimpleItem
 * label per row, and compares it with the two expected lessons.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import app.adapter.SimpleItem;
import app.dictionary.WordGroupFragment;
import app.dictionary.WordStudyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** From a clean start, MainActivity reaches its tabs and the Course tab lists the shipped lessons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class MainActivityStartTest {
    @Test
    public void cleanStartReachesTheTabsAndListsTheShippedLessons() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity activity = controller.get();
        assertTrue("extraction progress shows", activity.progressDialog.isShowing());
        Launcher.show(controller);
        assertFalse(activity.progressDialog.isShowing());
        // WordStudyHelper.tabHost is a static; the identity check proves it holds this activity's
        // tab host, the one later steps drive through that static.
        assertSame(activity.findViewById(android.R.id.tabhost), WordStudyHelper.tabHost);
        assertEquals("Course", WordStudyHelper.tabHost.getCurrentTabTag());
        // The Course fragment is looked up by the same tag as the current tab, then must be a
        // WordGroupFragment before its list view is read.
        Fragment course = activity.getSupportFragmentManager().findFragmentByTag("Course");
        assertTrue(course instanceof WordGroupFragment);
        // The Course list holds one row per shipped lesson (one unit, two lessons).
        ListAdapter rows = ((WordGroupFragment) course).listView.getAdapter();
        List<String> lessons = new ArrayList<>();
        // Rows are read in adapter order because the comparison below is against an ordered list.
        for (int i = 0; i < rows.getCount(); i++) {
            lessons.add(((SimpleItem) rows.getItem(i)).label);
        }
        assertEquals(Arrays.asList("1. Lesson 1", "2. Lesson 2"), lessons);
    }
}
