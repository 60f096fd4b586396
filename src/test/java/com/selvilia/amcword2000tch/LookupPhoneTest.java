/*
 * Robolectric tests drive the phone layout's Words tab through its own widgets and its WebView
 * client, then read back the last HTML each WebView was handed to check what the article shows.
 * Each test but one starts through startOnWords, which shows the activity, sets the full-version
 * flag and only then selects the Words tab. Input goes through type, tapRow and click, and each of
 * them ends in settle, so every assertion sees the page after its load callbacks have run. The
 * helpers are static and package-visible so the other Lookup tests import them, and the loads map
 * they fill is static, shared by every test in the run and keyed weakly by WebView.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dictionary.ImageDialog;
import app.dictionary.WordEditDialog;
import app.dictionary.WordListDialogFragment;
import app.dictionary.WordStudyHelper;
import app.dictionary.WordsFragment;
import app.model.BookmarkList;

import com.selvilia.xyword2000library.UserDataAccess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.HistoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/** The Words tab on a phone (WordsFragment): search, article and its tabs, audio, history, links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class,
        Launcher.GifImageViewShadow.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class LookupPhoneTest {

    @Test
    public void searchShowsTheArticleAndKeepsTheHistory() throws Exception {
        // Paid mode, so the article body is shown and each lookup is recorded in the history;
        // unpaidArticleIsLocked checks the opposite.
        MainActivity activity = startOnWords(true);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        // setText without enter only filters the list; in the test database "ru" leaves a single
        // row, "run".
        words.searchInput.setText("ru");
        settle(activity);
        assertEquals(1, words.wordList.getCount());
        // Each row of the adapter is a Map, and the word text sits under the "WordItem" key.
        assertEquals("run", ((Map) words.wordList.getAdapter().getItem(0)).get("WordItem"));
        // tapRow lays the list out first, because an unlaid ListView has no child view for row 0.
        tapRow(activity, words.wordList, 0);
        String run = page(words.contentWebView);
        // Every string must appear in the article HTML; passing the value as the assertion message
        // makes a failure name the missing one.
        for (String value : new String[]{"run", "[rʌn]", "跑", "I run every morning.", "我每天早上跑步。", "run out of", "用完",
                "<td>ran</td>", "mynote:3", "Lesson 1"}) {
            assertTrue(value, run.contains(value));
        }
        // null means no template placeholder is left, apart from the ones unfilled strips on
        // purpose.
        assertNull(unfilled(run));
        // history joins words newest first, each followed by a comma, so one lookup gives "run,".
        assertEquals("run,", history(words));

        // type presses enter, so "apple" is looked up directly without tapping a list row.
        type(activity, words.searchInput, "apple");
        String apple = page(words.contentWebView);
        for (String value : new String[]{"apple", "蘋果", "I eat an apple every day.", "the apple of one's eye", "掌上明珠",
                "An apple a day keeps the doctor away.", "TempImage1.jpg"}) {
            assertTrue(value, apple.contains(value));
        }
        assertNull(unfilled(apple));
        // The new word goes in front: "apple,run,".
        assertEquals("apple,run,", history(words));

        // Moving back and then forward through the history changes lookupState.word, yet the
        // history list stays "apple,run,".
        words.previousHistoryButton.performClick();
        settle(activity);
        assertEquals("run", words.lookupState.word);
        assertTrue(words.nextHistoryButton.isEnabled());
        words.nextHistoryButton.performClick();
        settle(activity);
        assertEquals("apple", words.lookupState.word);
        assertEquals("apple,run,", history(words));
    }

    /** Phrase and verb-form tabs come from the Phrase and Tense tables; the neighbouring words link to their articles; read-all steps through the tables. */
    @Test
    public void tabsNeighbouringWordsAndReadAll() throws Exception {
        MainActivity activity = startOnWords(true);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        type(activity, words.searchInput, "apple");

        // The assertion message is the whole page, so a failure prints what the phrase tab
        // rendered.
        words.phraseTabButton.performClick();
        settle(activity);
        String phrases = page(words.phraseWebView);
        assertTrue(phrases, phrases.contains(">B<") && phrases.contains("book a table") && phrases.contains("訂位")
                && phrases.contains(">R<") && phrases.contains("run into") && phrases.contains("偶然遇見"));
        assertNull(unfilled(phrases));
        // symantTabButton is the button whose page the test then reads from verbWebView.
        words.symantTabButton.performClick();
        settle(activity);
        String forms = page(words.verbWebView);
        // The first verb-form label is an app string resource, so it is compared in the current
        // locale.
        assertTrue(forms, forms.contains(activity.getString(R.string.VerbFormType1Key)) && forms.contains("drank") && forms.contains("drunk")
                && forms.contains("喝") && forms.contains(">ran<"));
        assertNull(unfilled(forms));
        words.verbTabButton.performClick();

        // The detail tab puts the neighbouring-words page into contentWebView, with the searched
        // word marked as TARGETWORD.
        words.detailTabButton.performClick();
        settle(activity);
        String neighbours = page(words.contentWebView);
        assertTrue(neighbours, neighbours.contains("<span class='TARGETWORD'>apple</span>") && neighbours.contains("n. 水；v. 給…澆水"));
        // Captures the whole href value that begins with "similar:water", up to its closing quote.
        Matcher link = Pattern.compile("href=\"(similar:water[^\"]*)\"").matcher(neighbours);
        assertTrue(link.find());
        // A link tap reaches the app only through WebViewClient.shouldOverrideUrlLoading; this
        // call looks up "water".
        shadowOf(words.contentWebView).getWebViewClient().shouldOverrideUrlLoading(words.contentWebView, link.group(1));
        settle(activity);
        assertEquals("water", words.lookupState.word);
        assertTrue(page(words.contentWebView).contains("給…澆水"));

        type(activity, words.searchInput, "apple");
        words.audioButton.performClick();
        // idleFor advances the main looper's clock, so callbacks posted with a delay of up to 600
        // ms run; by then playback has started and the first table's indicator has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(WordStudyHelper.isAudioPlaying());
        assertEquals("javascript:showindicator('indicator-table1');", shadowOf(words.contentWebView).getLastLoadedUrl());
        // After another 1000 ms the page is asked to scroll to the first table of "apple"; the
        // test compares the exact script text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("javascript:scrollToTable(\"apple-table-1\", \"apple-table-1\", 0)", shadowOf(words.contentWebView).getLastLoadedUrl());
        // The second audio button stops playback, which is no longer reported after 3 s.
        words.secondaryAudioButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(WordStudyHelper.isAudioPlaying());
    }

    /** The article's bookmark, note and picture links, and the folder chooser (its folder's mark shows on the article). */
    @Test
    public void articleLinksAndFolderChooser() throws Exception {
        MainActivity activity = startOnWords(true);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        // Creates a "Fruit" folder, reads it back to learn its table name, and puts "apple" into
        // it with value 1.
        new UserDataAccess().addBookmark("Fruit");
        BookmarkList fruit = new BookmarkList();
        new UserDataAccess().readBookmarks("Fruit", fruit);
        new UserDataAccess().addItemToBookmark(fruit.tableName, "apple", "", 1);
        type(activity, words.searchInput, "apple");
        // The bookmark link works on whichever folder WordStudyHelper currently holds, which need
        // not be "Fruit".
        String listName = WordStudyHelper.bookmarkList.tableName;
        // The first click adds the word (check gives 1) and the page gains the 's2' class; the
        // second click removes it again (check gives 0).
        click(activity, words.contentWebView, "bookmark:0");
        assertEquals(1, new UserDataAccess().ifItemInBookmark(listName, "apple", 1));
        assertTrue(page(words.contentWebView).contains("class='s2'"));
        click(activity, words.contentWebView, "bookmark:0");
        assertEquals(0, new UserDataAccess().ifItemInBookmark(listName, "apple", 1));

        // The picture link's href is read from the page, since its exact value is not known in
        // advance.
        Matcher picture = Pattern.compile("href=\"(img:[^\"]*)\"").matcher(page(words.contentWebView));
        assertTrue(picture.find());
        click(activity, words.contentWebView, picture.group(1));
        // Every dialog here is shown under the fragment tag "dialog".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ImageDialog);
        ((ImageDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        settle(activity);
        // The note link opens WordEditDialog with the article's word in its "Word" argument.
        click(activity, words.contentWebView, "mynote:1");
        Fragment note = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(note instanceof WordEditDialog);
        assertEquals("apple", note.getArguments().getString("Word"));
        ((WordEditDialog) note).dismiss();
        settle(activity);

        // historyButton opens the folder chooser (WordListDialogFragment).
        words.historyButton.performClick();
        settle(activity);
        Fragment folders = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(folders instanceof WordListDialogFragment);
        WordListDialogFragment chooser = (WordListDialogFragment) folders;
        // Scans the chooser's items for "Fruit"; the loop assumes the folder exists and is not
        // bounded by the list size.
        int row = 0;
        while (!((BookmarkList) chooser.items.get(row)).name.equals("Fruit")) {
            row++;
        }
        tapRow(activity, chooser.listView, row);
        chooser.dismiss();
        settle(activity);
        // Choosing "Fruit" makes it the current folder, and "apple" was put into it earlier, so
        // the article shows the 's2' mark again.
        assertEquals("Fruit", WordStudyHelper.bookmarkList.name);
        assertTrue(words.hasMatches);
        assertTrue(page(words.contentWebView).contains("class='s2'"));
    }

    /** An empty search does nothing; a word not in the database lists nothing and adds no history. */
    @Test
    public void emptySearchAndUnknownWordAreHarmless() throws Exception {
        MainActivity activity = startOnWords(true);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        // Enter on an empty field leaves showingLookup at 0 and lookupState.word empty.
        type(activity, words.searchInput, "");
        assertEquals(0, words.showingLookup);
        assertEquals("", words.lookupState.word);

        words.searchInput.setText("zzz");
        settle(activity);
        // "zzz" matches no row while filtering.
        assertEquals(0, words.wordList.getCount());
        // Pressing enter on an unknown word leaves the detail tab disabled and records nothing,
        // either in historyEntries or in recentWords.
        type(activity, words.searchInput, "zzz");
        assertFalse(words.detailTabButton.isEnabled());
        assertEquals("", history(words));
        assertEquals(0, words.recentWords.size());
    }

    /** The history holds the last 30 words, newest first, in memory and in the database. */
    @Test
    public void historyKeepsTheLastThirty() throws Exception {
        // Launches inline rather than through startOnWords, so the history rows exist before the
        // Words tab is first selected and reads them.
        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity activity = controller.get();
        Launcher.show(controller);
        WordStudyHelper.showIdioms = true;
        // Seeds 30 rows "old0" to "old29" into "LookupHistory", with numbers 100 to 129.
        for (int i = 0; i < 30; i++) {
            new UserDataAccess().updateBookmarkItem("LookupHistory", "old" + i, "", 100 + i);
        }
        WordStudyHelper.tabHost.setCurrentTabByTag("Words");
        settle(activity);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        assertEquals(30, words.historyEntries.size());
        // The list is newest first, so index 29 holds the oldest entry.
        HistoryEntry oldest = (HistoryEntry) words.historyEntries.get(29);
        // A 31st word: "book" goes to the front, and the list stays at 30 entries because the
        // oldest is dropped.
        type(activity, words.searchInput, "book");
        assertEquals(30, words.historyEntries.size());
        assertEquals("book", ((HistoryEntry) words.historyEntries.get(0)).word);
        List<HistoryEntry> stored = new ArrayList<>();
        // The table also holds exactly 30 rows, and none of them carries the dropped entry's
        // wordNumber.
        assertEquals(30, new UserDataAccess().readBookmarkItems2("LookupHistory", stored, 0));
        assertTrue(stored.stream().noneMatch(e -> e.wordNumber == oldest.wordNumber));
    }

    /** Unpaid, an article shows the full-version notice and is not added to the history. */
    @Test
    public void unpaidArticleIsLocked() throws Exception {
        // Unpaid mode; the full-version flag is false.
        MainActivity activity = startOnWords(false);
        WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentByTag("Words");
        type(activity, words.searchInput, "apple");
        String article = page(words.contentWebView);
        // The notice is an app string resource, looked up here by its numeric id.
        assertTrue(article, article.contains(activity.getString(2131820883)));
        assertFalse(article.contains("蘋果"));
        assertEquals("", history(words));
    }

    // ---- helpers shared by the Lookup tests ----

    static MainActivity startOnWords(boolean paid) throws Exception {
        // Launcher.start builds the activity; Launcher.show puts it on screen before the flag is
        // set and the tab is chosen.
        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity activity = controller.get();
        Launcher.show(controller);
        // The full-version flag a completed purchase sets (MainActivity.setDescendMode).
        WordStudyHelper.showIdioms = paid;
        WordStudyHelper.tabHost.setCurrentTabByTag("Words");
        settle(activity);
        return activity;
    }

    /** Types into a search field and presses enter. */
    static void type(MainActivity activity, EditText field, String text) {
        field.setText(text);
        // Only the ACTION_DOWN of enter is sent; that alone is what triggers the lookup in these
        // tests.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle(activity);
    }

    static void tapRow(MainActivity activity, ListView list, int row) {
        // Measures and lays out the list at exactly 720×1000 px, so rows that fit on that screen
        // get child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        // getChildAt counts on-screen children, so row has to be one of the rows laid out above.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        settle(activity);
    }

    /** A tap on a link of the page, as the WebView hands it to its client. */
    static void click(MainActivity activity, WebView webView, String url) {
        // settle then lets whatever page the link loads finish.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        settle(activity);
    }

    static String page(WebView webView) {
        // Only loadDataWithBaseURL is recorded here; a view that never got a page that way yields
        // "", not null.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
        return load == null ? "" : load.data;
    }

    /**
     * The first template placeholder left in a page, or null. Left out are the ones the code leaves
     * on purpose: the hidden voice link of an item without a voice, the icon of a section header
     * other than "others", and the table id of an idiom row built without one.
     */
    static String unfilled(String html) {
        // Removes the deliberate placeholders as exact strings; a visible "voice:%vid" link, for
        // example, is not removed and is then reported as "%vid".
        String rest = html.replace("href=\"voice:%vid\" style=\"display:none\"", "").replace("url('%image')", "")
                .replace("id=\"%tableid\"", "").replace("id=\"indicator-%tableid\"", "");
        // Any '%' followed by lowercase letters or underscores counts as a placeholder.
        Matcher placeholder = Pattern.compile("%[a-z_]+").matcher(rest);
        return placeholder.find() ? placeholder.group() : null;
    }

    static String history(WordsFragment words) {
        StringBuilder text = new StringBuilder();
        // historyEntries is a raw list, so each entry is cast to HistoryEntry.
        for (Object entry : words.historyEntries) {
            text.append(((HistoryEntry) entry).word).append(',');
        }
        return text.toString();
    }

    // The last page each WebView was given onPageFinished for; weak keys let views of finished
    // activities be dropped.
    private static final Map<WebView, String> loads = new WeakHashMap<>();

    /**
     * Like Launcher.passTime, but each WebView given a new page gets one onPageFinished, as on a
     * device. (Launcher's performSuccessfulPageLoadClientCallbacks makes Robolectric also report the
     * "javascript:" loads that the dictionary's onPageFinished makes, which never ends.)
     */
    static void settle(MainActivity activity) {
        // Up to five rounds: each idles 2 s and then fires onPageFinished for every WebView whose
        // page has changed; a round with no new page ends the loop, and pages loaded by those
        // callbacks are caught in the next round.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean loaded = false;
            // Collects every WebView under the window's decor view into the given list.
            for (WebView webView : Launcher.webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
                String data = page(webView);
                // Empty pages and pages already reported are skipped, so each page gets one
                // callback.
                if (data.length() > 0 && !Objects.equals(loads.get(webView), data)) {
                    loads.put(webView, data);
                    // A WebView without a client has its page recorded but gets no callback.
                    if (shadowOf(webView).getWebViewClient() != null) {
                        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/");
                    }
                    loaded = true;
                }
            }
            if (!loaded) {
                return;
            }
        }
    }
}
