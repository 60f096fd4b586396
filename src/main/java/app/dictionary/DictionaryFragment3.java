/*
 * Shows the user's word list with a search box, and renders the chosen word's entry as HTML in a
 * web view. onAttach stores the activity, and onCreateView depends on it. onCreateView measures
 * the screen and wires each control to a listener object built from a mode number and this
 * fragment. It then fills the list through refreshList and either restores the earlier selection
 * or opens the first word. refreshList refills the shared words list in place, and selectedIndex,
 * openWordAt and the posted ScrollToPositionTask objects all index into it. renderWordDetail reads
 * one word into the reused tempWord and builds its page from asset templates.
 */
package app.dictionary;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.SearchResultAdapter;
import app.model.WordItem;
import app.stats.StudyStatistics;
import app.textfield.DispatchingItemClickListener;
import app.textfield.FocusChangeListener;
import app.textfield.SearchTextWatcher;
import app.web.DispatchingWebViewClient;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import app.tasks.DelayedPageTask;
import com.selvilia.oteklibrary2.GestureWebView;

import java.util.ArrayList;
import java.util.HashMap;
import com.selvilia.amcword2000tch.R;

// Main dictionary screen: filtered list of user words plus a WebView showing the selected entry.
public class DictionaryFragment3 extends androidx.fragment.app.Fragment implements View.OnClickListener, CommandListener {
    /**
     * Set in onAttach and used for resources, assets, system services and the window. Every method
     * that reads it needs attachment to have happened first.
     */
    public Activity activity = null;
    /**
     * Boxed and first set in onCreateView, before refreshList unboxes it. Calling refreshList
     * earlier would throw on the null.
     */
    public Integer screenWidth;
    public Integer screenHeight;
    /**
     * Fixed at -1, so refreshList always takes its last branch.
     */
    public final int displayMode   = -1;
    public TextView emptyView;
    public Button backButton;
    public Button forwardButton;
    public Button speakButton;
    public Button memorizeButton;
    public Button editButton;
    public int listPosition;
    public SearchResultAdapter wordAdapter;
    public ListView wordList;
    public EditText searchBox;
    public GestureWebView webView;
    /**
     * Starts at -1, meaning no selection. It is checked against words.size() before use. Because
     * it is a field, it outlives a destroyed view and is read again when onCreateView rebuilds
     * one.
     */
    public int selectedIndex = -1;
    /**
     * Raw list of WordItem that SearchUserDictPrefix fills in place. refreshList's row data and
     * openWordAt both index into it.
     */
    public final ArrayList words = new ArrayList();
    /**
     * Reused buffer for renderWordDetail, so each call overwrites the previous word's data.
     */
    public final WordItem tempWord = new WordItem();
    /**
     * Handed to the web view, together with the display density, in onCreateView.
     */
    public final MainHandler gestureListener = new MainHandler(6, this);

    /**
     * Takes the token from the focused view, or from a new View when nothing has focus, so there
     * is always a view to ask; activity must already be set by onAttach.
     */
    public static void hideKeyboard(DictionaryFragment3 fragment) {
        // "input_method" is the string value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService("input_method");
        View currentFocus = fragment.activity.getCurrentFocus();
        imm.hideSoftInputFromWindow((currentFocus == null ? new View(fragment.activity) : currentFocus).getWindowToken(),
                0);
    }

    @Override
    public final void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);
        // Kept for the rest of the fragment's life, because onCreateView and the rendering methods
        // read it instead of calling getActivity().
        activity = mainActivity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492922, container, false);
        // Width and height are stored here before refreshList runs, because the adapter needs the
        // width.
        Point sizePt = app.graphics.ReminderHelper.getScreenSize(activity);
        screenWidth = sizePt.x;
        screenHeight = sizePt.y;
        emptyView = view.findViewById(R.id.emptyDictionaryView);
        backButton = view.findViewById(R.id.bGoBack);
        backButton.setOnClickListener(this);
        forwardButton = view.findViewById(R.id.bGoForward);
        forwardButton.setOnClickListener(this);
        speakButton = view.findViewById(R.id.bSpeak);
        speakButton.setOnClickListener(this);
        memorizeButton = view.findViewById(R.id.bUserDict);
        memorizeButton.setOnClickListener(this);
        editButton = view.findViewById(R.id.bEdit);
        editButton.setOnClickListener(this);
        wordList = view.findViewById(R.id.findWords);
        wordList.setOnScrollListener(new ScrollDispatcher(1, this));
        wordList.setOnItemClickListener(itemClickListener);
        // A view holds one click listener, so these calls replace the fragment that was set as
        // listener above. Clicks on these buttons reach the ButtonClickListener3 objects.
        backButton.setOnClickListener(backClickListener);
        forwardButton.setOnClickListener(forwardClickListener);
        speakButton.setOnClickListener(speakClickListener);
        memorizeButton.setOnClickListener(memorizeClickListener);
        editButton.setOnClickListener(editClickListener);
        searchBox = view.findViewById(R.id.filterBar);
        webView = view.findViewById(R.id.webArea);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        GestureWebView _wv = webView;
        MainHandler listener = gestureListener;
        // DisplayMetrics.density is the dp-to-pixel scale, for example 2.0 on a 320-dpi screen.
        float dpr = metrics.density;

        _wv.setGestureListener(listener, dpr);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the pages built from the asset templates.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(webViewClient);
        searchBox.addTextChangedListener(textWatcher);
        searchBox.setOnClickListener(searchClickListener);
        searchBox.setOnKeyListener(keyListener);
        searchBox.setOnFocusChangeListener(new FocusChangeListener(3, this));

        // Show the unfiltered word list
        refreshList("");

		if ((selectedIndex >= 0) && (selectedIndex < words.size())) {
            int firstVisible = wordList.getFirstVisiblePosition();
            int lastVisible = wordList.getLastVisiblePosition();
            selectedIndex = selectedIndex;

            // Before the first layout, AbsListView reports first 0 and last -1, so this test
            // detects an unlaid list. selectTask (mode 0) scrolls at 800 ms, and scrollTask (mode
            // 1) highlights at 1000 ms, once rows exist.
            if (lastVisible < firstVisible) {
                // List not laid out yet: scroll and highlight later
                new Handler().postDelayed(selectTask, 800);
                new Handler().postDelayed(scrollTask, 1000);
            }
            else if ((selectedIndex >= firstVisible) && (selectedIndex <= lastVisible)) {
                // Already on screen, so only the adapter highlight is needed.
                wordAdapter.setSelectedPosition(selectedIndex);
            }
            else {
                // Off screen: jump there now, and highlight 200 ms later, after the list has laid
                // out the new rows.
                wordList.setSelection(selectedIndex);
                new Handler().postDelayed(scrollTask, 200);
            }
        }

        // With no words, the page is only the header template plus closing tags, so no entry is
        // shown. WordStudyHelper.selectedIndex is the helper's static field, not this fragment's.
        if (words.size() <= 0) {
            String htmlStart = app.text.StringUtils.concat("",
                app.graphics.ReminderHelper.loadAssetWithMargins(activity, screenWidth, WordStudyHelper.selectedIndex,
                0, 0, 0, 0, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png"));
            htmlStart = app.text.StringUtils.append(htmlStart, "</body></html>");
            // The asset base URL lets relative references inside the template, such as the
            // background image, load from the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", htmlStart.toString(),
                "text/html", "utf-8", null);
        }
        else {
            // Re-opens a still-valid earlier selection; otherwise falls back to row 0, which
            // exists here because the list is non-empty.
            if ((selectedIndex >= 0) && (selectedIndex < words.size())) {
                openWordAt(selectedIndex);
            }
            else {
                openWordAt(0);
            }
        }
        WordStudyHelper.saveLastFuncIndex(activity);
        return view;
    }

	/**
	 * Field initializers, so both tasks exist before onCreateView posts them. Mode 0 scrolls the
	 * list and mode 1 highlights the row, whatever the field names suggest.
	 */
	public final ScrollToPositionTask selectTask = new ScrollToPositionTask(this, 0);
	public final ScrollToPositionTask scrollTask = new ScrollToPositionTask(this, 1);

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Stops any word audio when the screen is no longer visible.
        WordStudyHelper.stopAudio();
        super.onStop();
    }

    // Renders the entry of the given word, with its examples, into the WebView.
    public final void renderWordDetail(String key) {
        // Cleared before each read because tempWord is shared between calls.
        tempWord.memorized = 0;
        int n = new UserDataAccess().readUserWordData(key, tempWord);
        String htmlStart = app.text.StringUtils.concat("",
            app.graphics.ReminderHelper.loadAssetWithMargins(activity, screenWidth, WordStudyHelper.selectedIndex,
                0, 0, 0, 0, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png"));
        // When the read returns -1, the page gets only the header and the closing tags.
        if (n != -1) {
            String template = app.graphics.ReminderHelper.readAssetText(activity, "templates/userdict-word-template.htm");
            // String.replace substitutes every occurrence of each placeholder, here with localized
            // labels.
            template = template.replace("%delete", activity.getString(2131820789));
            template = template.replace("%edit", activity.getString(2131820625));
            // User text is HTML-escaped so that characters such as <, > and & in a word cannot
            // break the template markup.
            template = template.replace("%word", TextUtils.htmlEncode(tempWord.word));
            template = template.replace("%translation", TextUtils.htmlEncode(tempWord.translation));
            htmlStart = app.text.StringUtils.append(htmlStart, template);
            if (tempWord.example.length() > 0) {
                // Examples and their translations are split on "||" and paired by index. For
                // example, "a||b" with "x" yields two entries, and the second gets an empty
                // translation because exampleTrans has only one element.
                String[] examples = app.graphics.ReminderHelper.splitString(tempWord.example, "||");
                String[] exampleTrans = app.graphics.ReminderHelper.splitString(tempWord.exampleTranslation, "||");
                String exTemplate = app.graphics.ReminderHelper.readAssetText(activity, "templates/userdict-example-template.htm");
                for (int i = 0; i < examples.length; i++) {
                    String htmlEntry = exTemplate.replace("%example", TextUtils.htmlEncode(examples[i]));
                    htmlEntry = htmlEntry.replace("%ex_translation", exampleTrans.length > i ? TextUtils.htmlEncode(exampleTrans[i]) : "");
                    htmlStart = app.text.StringUtils.append(htmlStart, htmlEntry);
                }
            }
        }
        // Closes the document opened by the header template in both branches.
        htmlStart = app.text.StringUtils.append(htmlStart, "</body></html>");
        webView.loadDataWithBaseURL("file:///android_asset/", htmlStart.toString(),
            "text/html", "utf-8", null);
    }

    // Opens the word at the given list position after a short delay.
    public final void openWordAt(int index) {
        // Out-of-range indexes, including any index into an empty list, are ignored.
        if (index >= 0 && index < words.size()) {
            WordItem wi = (WordItem) words.get(index);
            DelayedPageTask task = new DelayedPageTask(this, wi.word, 11, false);
            // The page opens 100 ms later through DelayedPageTask, not inside this call.
            new Handler().postDelayed(task, 100);
        }
    }

    public final void refreshList(String filter) {
        // Replaces the contents of words with the entries matching the prefix filter; onCreateView
        // passes "" for the unfiltered list.
        new UserDataAccess().SearchUserDictPrefix(filter, -1, words);
        int width = screenWidth;

        ArrayList data = new ArrayList();
	int size = words.size();

        for (int i = 0; i < size; i++) {
            // Each map's keys match the from-array given to the adapter below. Each key is bound
            // to the view id at the same position, for example "TransItem" to R.id.transItem.
            HashMap map = new HashMap();
            WordItem wi = (WordItem) words.get(i);
            map.put("WordItem", wi.word);
            map.put("TransItem", wi.translation);
            int m = wi.memorized;
            // Stored as text, for example memorized 1 becomes "1", because the map feeds
            // string-keyed view binding.
            map.put("Memorized", String.format("%d", m));
            data.add(map);
        }

        // Row layout and row height depend on the display mode
        int layoutId;
        int rowHeight;
        // With displayMode at -1, the result is always the last layout and a row height of 64.
        if (displayMode == 1) {
            layoutId = 2131493073;
            rowHeight = 70;
        }
        else if (displayMode == 2) {
            layoutId = 2131493074;
            rowHeight = 76;
        }
        else {
            layoutId = 2131493072;
            rowHeight = 64;
        }
        // A new adapter is built on every refresh, so any highlight set on the previous adapter is
        // lost.
        wordAdapter = new SearchResultAdapter(activity,
            data,
            layoutId,
            new String[]{"WordItem", "TransItem", "Memorized"},
            new int[]{R.id.wordItem, R.id.transItem, R.id.search_item_image},
            width,
            rowHeight,
            2131230951,
            2131230952,
            2.0f);

        screenWidth.getClass();
        SearchResultAdapter adapter = wordAdapter;
        screenHeight.getClass();
        adapter.getClass();
        wordAdapter.getClass();

        wordList.setAdapter(wordAdapter);
        if (size > 0) {
            emptyView.setVisibility(View.GONE);
            wordList.setVisibility(View.VISIBLE);
            // Returns the list to its top row after each refresh.
            wordList.setSelection(0);
        }
        else {
            // INVISIBLE, unlike GONE, keeps the list's layout space while the empty view shows.
            emptyView.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.INVISIBLE);
        }

        StudyStatistics stats = new StudyStatistics();
        // Counts come from the whole user dictionary, not from the filtered rows. The navigation
        // and speak buttons therefore stay enabled even when a filter matches nothing, as long as
        // the dictionary has words.
        new UserDataAccess().getCountOfUnmemorizedWordInUserDict(stats);

        if (stats.totalWords > 0) {
            backButton.setEnabled(true);
            forwardButton.setEnabled(true);
            speakButton.setEnabled(true);
        }
        else {
            backButton.setEnabled(false);
            forwardButton.setEnabled(false);
            speakButton.setEnabled(false);
        }
    }

    @Override
    public final void dispatch(Bundle bundleMaybe, String filter, String command) {
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }

    /**
     * Each listener is one class set to a different mode number at construction. They are field
     * initializers, so they exist before onCreateView attaches them.
     */
    final ButtonClickListener3 searchClickListener = new ButtonClickListener3(this, 3);
    public final KeyPressListener keyListener = new KeyPressListener(3, this);
    public final SearchTextWatcher textWatcher = new SearchTextWatcher(4, this);
    public final DispatchingWebViewClient webViewClient = new DispatchingWebViewClient(9, this);
    public final ButtonClickListener3 backClickListener = new ButtonClickListener3(this, 4);
    public final ButtonClickListener3 forwardClickListener = new ButtonClickListener3(this, 5);
    public final ButtonClickListener3 speakClickListener = new ButtonClickListener3(this, 0);
    public final ButtonClickListener3 memorizeClickListener = new ButtonClickListener3(this, 1);
    public final ButtonClickListener3 editClickListener = new ButtonClickListener3(this, 2);
    public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(10, this);
}
