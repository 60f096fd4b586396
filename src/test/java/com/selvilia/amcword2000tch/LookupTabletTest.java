/*
 * Runs the phone lookup flows against DictionaryFragment in the tablet layout, where the result
 * list and the article share the screen and the fields have other names: searchField, resultList,
 * mainWebView and memoryHistoryEntries. Every step goes through LookupPhoneTest's helpers, so each
 * ends in settle before the next assertion reads a page. The first test covers search, history,
 * tabs, a neighbouring-word link, audio and an unknown word; the second covers the article's links
 * and the list menu.
 */
package com.selvilia.amcword2000tch;

import static com.selvilia.amcword2000tch.LookupPhoneTest.click;
import static com.selvilia.amcword2000tch.LookupPhoneTest.page;
import static com.selvilia.amcword2000tch.LookupPhoneTest.settle;
import static com.selvilia.amcword2000tch.LookupPhoneTest.tapRow;
import static com.selvilia.amcword2000tch.LookupPhoneTest.type;
import static com.selvilia.amcword2000tch.LookupPhoneTest.unfilled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import app.dictionary.DictionaryFragment;
import app.dictionary.ImageDialog;
import app.dictionary.WordEditDialog;
import app.dictionary.WordListDialogFragment;
import app.dictionary.WordStudyHelper;

import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.HistoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Words tab on a tablet (DictionaryFragment, buttons through LookupClickListener): list and article side by side. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.TABLET, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class,
        Launcher.GifImageViewShadow.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class LookupTabletTest {

    @Test
    public void searchShowsTheArticleBesideTheListAndKeepsTheHistory() throws Exception {
        MainActivity activity = LookupPhoneTest.startOnWords(true);
        DictionaryFragment dictionary = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        // setText only filters the list; "ru" leaves the single row "run".
        dictionary.searchField.setText("ru");
        settle(activity);
        assertEquals("run", ((Map) dictionary.resultList.getAdapter().getItem(0)).get("WordItem"));
        tapRow(activity, dictionary.resultList, 0);
        String run = page(dictionary.mainWebView);
        assertTrue(run, run.contains("[rʌn]") && run.contains("跑") && run.contains("I run every morning.") && run.contains("run out of"));
        assertNull(unfilled(run));
        // Tapping a row keeps the list beside the article, still with its one row.
        assertEquals(1, dictionary.resultList.getCount());

        type(activity, dictionary.searchField, "apple");
        assertTrue(page(dictionary.mainWebView).contains("蘋果"));
        // memoryHistoryEntries is newest first: "apple" and then "run".
        assertEquals("apple", ((HistoryEntry) dictionary.memoryHistoryEntries.get(0)).word);
        assertEquals("run", ((HistoryEntry) dictionary.memoryHistoryEntries.get(1)).word);
        dictionary.prevHistoryButton.performClick();
        settle(activity);
        assertEquals("run", dictionary.lookupState.word);
        dictionary.nextHistoryButton.performClick();
        settle(activity);
        assertEquals("apple", dictionary.lookupState.word);
        // Going forward through the history also puts the word back into the search field.
        assertEquals("apple", dictionary.searchField.getText().toString());

        // The verb tab renders into verbFormWebView, and the phrase tab into phraseTableWebView.
        dictionary.verbTabButton.performClick();
        settle(activity);
        assertTrue(page(dictionary.verbFormWebView).contains("drunk"));
        dictionary.phraseTabButton.performClick();
        settle(activity);
        assertTrue(page(dictionary.phraseTableWebView).contains("偶然遇見"));
        dictionary.wordTabButton.performClick();

        // searchTabButton brings back the page in mainWebView that holds the neighbouring-word
        // links.
        dictionary.searchTabButton.performClick();
        settle(activity);
        Matcher water = Pattern.compile("href=\"(similar:water[^\"]*)\"").matcher(page(dictionary.mainWebView));
        assertTrue(water.find());
        // Following the "similar:water" link looks up "water".
        click(activity, dictionary.mainWebView, water.group(1));
        assertEquals("water", dictionary.lookupState.word);
        // playButton starts audio within 600 ms of looper time; stopButton ends it within 3 s.
        dictionary.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(WordStudyHelper.isAudioPlaying());
        dictionary.stopButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(WordStudyHelper.isAudioPlaying());

        // An unknown word disables searchTabButton and adds no history, so "water" stays the
        // newest entry.
        type(activity, dictionary.searchField, "zzz");
        assertFalse(dictionary.searchTabButton.isEnabled());
        assertEquals("water", ((HistoryEntry) dictionary.memoryHistoryEntries.get(0)).word);
    }

    /** The note and picture links of the article, and the list menu's word lists. */
    @Test
    public void articleLinksAndWordLists() throws Exception {
        MainActivity activity = LookupPhoneTest.startOnWords(true);
        DictionaryFragment dictionary = (DictionaryFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        type(activity, dictionary.searchField, "apple");
        // The note link opens WordEditDialog under the "dialog" tag.
        click(activity, dictionary.mainWebView, "mynote:1");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof WordEditDialog);
        ((WordEditDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        settle(activity);
        // The picture link's href is read from the page, since its exact value is not known in
        // advance.
        Matcher picture = Pattern.compile("href=\"(img:[^\"]*)\"").matcher(page(dictionary.mainWebView));
        assertTrue(picture.find());
        click(activity, dictionary.mainWebView, picture.group(1));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ImageDialog);
        ((ImageDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        settle(activity);

        // fullTextButton opens an AlertDialog with a list.
        dictionary.fullTextButton.performClick();
        settle(activity);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // A null view with position 0 is enough for the list's item listener; the first entry
        // opens the word-list dialog.
        menu.getListView().performItemClick(null, 0, 0);
        settle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof WordListDialogFragment);
    }
}
