/*
 * Lists the user-dictionary words that match a search prefix and shows any one of them as an HTML
 * page built from asset templates. onAttach stores the host activity, which every later method
 * relies on for resources and services, so nothing else works before attachment. onCreateView
 * sizes backgrounds, attaches the listener objects built in the constructor, and calls
 * filterWords("") to fill the list. filterWords and showWord share the words list and
 * currentIndex. viewState records which view is visible: 0 after showList shows the list layout, 1
 * after showWord shows a single word.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.SearchResultAdapter;
import app.graphics.ReminderHelper;
import app.model.WordItem;
import app.stats.StudyStatistics;
import app.text.StringUtils;
import app.textfield.DispatchingItemClickListener;
import app.textfield.FocusChangeListener;
import app.textfield.SearchTextWatcher;
import app.web.DispatchingWebViewClient;

import com.selvilia.xyword2000library.UserDataAccess;
import app.tasks.MainHandler;
import com.selvilia.oteklibrary2.GestureWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class WordListFragment4 extends Fragment implements View.OnClickListener, CommandListener {
    public Activity hostActivity;
    /**
     * Each listener here is built once in the constructor with this fragment and a fixed code,
     * then attached to its view in onCreateView.
     */
    public final MainHandler gestureListener;
    public final MenuClickListener wordFieldClickListener;
    public final KeyPressListener keyListener;
    public final SearchTextWatcher textWatcher;
    public final DispatchingWebViewClient webClient;
    public final MenuClickListener wordTypeClickListener;
    public final MenuClickListener quizClickListener;
    public final MenuClickListener addWordClickListener;

    /**
     * Uses the focused view's window token. When nothing has focus, a new View is created so
     * getWindowToken is still called on a non-null view. Requires f to be attached, since
     * hostActivity is used.
     */
    public static void hideKeyboard(WordListFragment4 f) {
        InputMethodManager imm = (InputMethodManager)f.hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = f.hostActivity.getCurrentFocus();
        if (view == null) {
            view = new View(f.hostActivity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * nDir 2 slides the old page out to the left, 1 slides it out to the right, and any other
     * value shows the word without animation. The page is the header asset, plus the word block
     * and its examples only when readUserWordData does not return -1, plus closing tags. A word
     * that is not found therefore shows only the header, and the title and counter keep their old
     * text.
     */
    public final void showWord(int nDir, String strWord) {
        String strHTML;
        if (nDir == 2) { // forward
            Animation slide = AnimationUtils.loadAnimation(this.getActivity().getBaseContext(), R.anim.slide_out_left);
            this.webView.startAnimation(slide);
        } else if (nDir == 1) { // backward
            Animation slide = AnimationUtils.loadAnimation(this.getActivity().getBaseContext(), R.anim.slide_out_right);
            this.webView.startAnimation(slide);
        }

        WordItem wordItem = this.currentWord;
        // currentWord is a single shared instance. memorized is cleared so the previous word's
        // flag does not remain if the read leaves it unchanged.
        wordItem.memorized = 0;
        UserDataAccess dbc = new UserDataAccess();
        boolean bFound = false;
        if (dbc.readUserWordData(strWord, wordItem) != -1) {
            bFound = true;
        }

        strHTML = StringUtils.concat("", ReminderHelper.loadAssetWithMargins(this.hostActivity, this.screenWidth, WordStudyHelper.selectedIndex, this.defaultSize, this.defaultSize, 0, 0, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png"));
        int size = this.words.size();
        if (bFound) {
            // The word and translation are HTML-escaped before substitution, so markup characters
            // in user data appear as text.
            strHTML = StringUtils.append(strHTML, ReminderHelper.readAssetText(this.hostActivity, "templates/userdict-word-template.htm")
                    .replace("%delete", this.hostActivity.getString(R.string.deleteword))
                    .replace("%edit", this.hostActivity.getString(R.string.editword))
                    .replace("%word", TextUtils.htmlEncode(this.currentWord.word))
                    .replace("%translation", TextUtils.htmlEncode(this.currentWord.translation)));

            if (this.currentWord.example.length() > 0) {
                // Examples and their translations are split on "||" and paired by position. For
                // example, "a||b" with "x" gives "a"/"x" and "b" with an empty translation.
                String[] examples = ReminderHelper.splitString(this.currentWord.example, "||");
                String[] exampleTranslations = ReminderHelper.splitString(this.currentWord.exampleTranslation, "||");
                String template = ReminderHelper.readAssetText(this.hostActivity, "templates/userdict-example-template.htm");
                for (int i = 0; i < examples.length; i++) {
                    strHTML = StringUtils.append(strHTML, template
                            .replace("%example", TextUtils.htmlEncode(examples[i]))
                            .replace("%ex_translation", exampleTranslations.length > i ? TextUtils.htmlEncode(exampleTranslations[i]) : ""));
                }
            }

            String strMemorized = this.currentWord.memorized != 0 ? this.getActivity().getString(R.string.memorized) : this.getActivity().getString(R.string.unmemorized);
            this.titleView.setText(StringUtils.append(this.getActivity().getString(R.string.word_word), strMemorized));
            // The counter is 1-based. currentIndex 2 of 5 words shows "3/5".
            this.counterView.setText(String.format("%d/%d", this.currentIndex + 1, size));
        }

        // For example, with a single word both previous and next are disabled.
        if (this.currentIndex > 0) {
            this.previousButton.setEnabled(true);
        } else {
            this.previousButton.setEnabled(false);
        }

        if (this.currentIndex < size-1) {
            this.nextButton.setEnabled(true);
        } else {
            this.nextButton.setEnabled(false);
        }
        strHTML = StringUtils.append(strHTML, "</body></html>");
        // The asset base URL lets relative references in the templates resolve to files in the
        // app's assets.
        this.webView.loadDataWithBaseURL("file:///android_asset/", strHTML.toString(), "text/html", "utf-8", null);

        this.emptyLayout.setVisibility(View.GONE); // Add Word Layout
        this.contentLayout.setVisibility(View.VISIBLE); // Content Layout
        this.viewState = 1;
        this.editButton.setVisibility(View.GONE); // Edit Word Button
    }

    /**
     * Does nothing on the last word. Otherwise it pre-increments currentIndex and shows that word
     * with the forward animation.
     */
    public final void showNextWord() {
        int size = this.words.size();
        if (this.currentIndex < size - 1) {
            WordItem item = (WordItem) this.words.get(++this.currentIndex);
            showWord(2, item.word);
        }
    }

    /**
     * Filled by SearchUserDictPrefix in filterWords and indexed by currentIndex in showWord and
     * showNextWord. Holds WordItem objects.
     */
    public final ArrayList words;
    public EditText searchEditText;
    public ListView wordListView;
    public Button wordTypeButton;
    public Button quizButton;
    public Button addWordButton;
    public Button deleteButton;
    public Button editButton;
    public Button previousButton;
    public Button nextButton;
    public ImageButton closeButton;
    public TextView counterView;
    public TextView titleView;
    public TextView emptyView;
    public SearchResultAdapter wordAdapter;
    public GestureWebView webView;

    public LinearLayout contentLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout headerLayout;

    public final WordItem currentWord;

    /**
     * Index into words of the word last shown.
     */
    public int currentIndex;
    /**
     * Passed twice to the header template loader in showWord.
     */
    public final int defaultSize = 8;
    public int viewState = 0;

    /**
     * Set in onCreateView from the screen size. screenWidth is also passed to the list adapter as
     * its font-size argument.
     */
    public Integer screenWidth;
    public Integer screenHeight;

    public final MenuClickListener deleteClickListener;
    public final MenuClickListener editClickListener;
    public final MenuClickListener closeClickListener;
    public final MenuClickListener previousClickListener;
    public final MenuClickListener nextClickListener;
    public final DispatchingItemClickListener itemClickListener;

    /**
     * Only creates the listener objects. Views are looked up and the listeners attached later, in
     * onCreateView.
     */
    public WordListFragment4() {
        new ArrayList<>();
        this.words = new ArrayList();
        this.currentWord = new WordItem();
        this.hostActivity = null;
        this.gestureListener = new MainHandler(5, this);
        this.wordFieldClickListener = new MenuClickListener(this, 6);
        this.keyListener = new KeyPressListener(2, this);
        this.textWatcher = new SearchTextWatcher(3, this);
        this.webClient = new DispatchingWebViewClient(8, this);
        this.wordTypeClickListener = new MenuClickListener(this, 7);
        this.quizClickListener = new MenuClickListener(this, 8);
        this.addWordClickListener = new MenuClickListener(this, 0);
        this.deleteClickListener = new MenuClickListener(this, 1);
        this.editClickListener = new MenuClickListener(this, 2);
        this.closeClickListener = new MenuClickListener(this, 3);
        this.previousClickListener = new MenuClickListener(this, 4);
        this.nextClickListener = new MenuClickListener(this, 5);
        this.itemClickListener = new DispatchingItemClickListener(9, this);
    }

    @Override
    public final void onAttach(Activity a) {
        super.onAttach(a);
        // Stays null until attachment, and every method that builds views or reads resources
        // dereferences it.
        this.hostActivity = a;
    }

    @Override
    public final View onCreateView(LayoutInflater fv, ViewGroup root, Bundle savedInstanceState) {
        View views = fv.inflate(R.layout.fragment_word_list, root, false);
        Point size = ReminderHelper.getScreenSize(this.hostActivity);
        this.screenWidth = size.x;
        this.screenHeight = size.y;

        Point headerSize = new Point();
        headerSize.x = size.x;
        // Height left for the bottom area after subtracting recordIndex, 50 and pageSize. For
        // example, 1920 - 100 - 50 - 200 = 1570. The height is used only for the tiled background
        // when showExamples is set.
        headerSize.y = size.y - WordStudyHelper.recordIndex - 50 - WordStudyHelper.pageSize;

        LinearLayout topRoot = views.findViewById(R.id.searchlayout);
        LinearLayout bottomRoot = views.findViewById(R.id.bottomroot);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topRoot.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bottomRoot.getLayoutParams();
        topRoot.setLayoutParams(layoutParams);
        bottomRoot.setLayoutParams(layoutParams2);
        if (WordStudyHelper.showExamples) {
            bottomRoot.setBackground(ReminderHelper.createTiledDrawable(this.hostActivity, R.drawable.background_item_forbottom, headerSize.x, headerSize.y, 1.5f));
        }

        this.titleView = views.findViewById(R.id.maintitle);
        this.counterView = views.findViewById(R.id.countertextview);
        this.emptyView = views.findViewById(R.id.linearLayoutAddWordEmpty);
        this.wordTypeButton = views.findViewById(R.id.worddiffbutton);
        this.quizButton = views.findViewById(R.id.quizbutton);
        this.addWordButton = views.findViewById(R.id.addbutton);
        this.deleteButton = views.findViewById(R.id.deleteword);
        this.editButton = views.findViewById(R.id.editword);
        this.previousButton = views.findViewById(R.id.previousword);
        this.nextButton = views.findViewById(R.id.nextword);
        this.wordListView = views.findViewById(R.id.listviewresult);
        this.headerLayout = views.findViewById(R.id.word_display_header);
        this.closeButton = views.findViewById(R.id.closebutton);

        // Dividing by density turns the pixel dimensions below into dp.
        float fDensity = this.hostActivity.getResources().getDisplayMetrics().density;

        Point outsize = ReminderHelper.getRawImageSize(this.hostActivity, R.drawable.word_display_header);
        // For example, with density 2 and _10sdp = 20 px, a 1080 width gives 1080 - 10 * 2 = 1060.
        // The tile scale is the header image's raw height divided by height_dp.
        int width_dp = headerSize.x - (int) (this.hostActivity.getResources().getDimensionPixelSize(R.dimen._10sdp) / fDensity) * 2;
        int height_dp = (int) (this.hostActivity.getResources().getDimensionPixelSize(R.dimen._4sdp) / fDensity);
        BitmapDrawable drawable = ReminderHelper.createTiledDrawable(this.hostActivity, R.drawable.word_display_header, width_dp, height_dp, (float) outsize.y / height_dp);
        this.headerLayout.setBackground(drawable);

        // Mode 0 makes ScrollDispatcher cast this fragment back to WordListFragment4 and hide the
        // keyboard once the list starts scrolling.
        this.wordListView.setOnScrollListener(new ScrollDispatcher(0, this));
        this.wordListView.setOnItemClickListener(this.itemClickListener);
        this.wordTypeButton.setOnClickListener(this.wordTypeClickListener);
        this.quizButton.setOnClickListener(this.quizClickListener);
        this.addWordButton.setOnClickListener(this.addWordClickListener);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
        this.editButton.setOnClickListener(this.editClickListener);
        this.previousButton.setOnClickListener(this.previousClickListener);
        this.nextButton.setOnClickListener(this.nextClickListener);
        this.closeButton.setOnClickListener(this.closeClickListener);

        this.searchEditText = views.findViewById(R.id.txtSearchFld);
        this.webView = views.findViewById(R.id.webView);

        Display display = this.hostActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        this.webView.setGestureListener(this.gestureListener, outMetrics.density);
        // JavaScript is enabled for the pages that showWord loads into this view.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(this.webClient);

        this.searchEditText.addTextChangedListener(this.textWatcher);
        this.searchEditText.setOnClickListener(this.wordFieldClickListener);
        this.searchEditText.setOnKeyListener(this.keyListener);
        this.searchEditText.setOnFocusChangeListener(new FocusChangeListener(2, this));

        // Both layouts must be found before filterWords runs, because it calls showList, which
        // changes their visibility.
        this.emptyLayout = views.findViewById(R.id.addword);
        this.contentLayout = views.findViewById(R.id.contentview);
        // Loads the list for an empty prefix, then records this screen through saveLastFuncIndex.
        filterWords("");
        WordStudyHelper.saveLastFuncIndex(this.hostActivity);

        return views;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Stops any playing word audio when the fragment leaves the screen.
        WordStudyHelper.stopAudio();
        super.onStop();
    }

    public final void showList() {
        this.contentLayout.setVisibility(View.GONE); // Content layout
        this.emptyLayout.setVisibility(View.VISIBLE); // AddWord layout
        this.viewState = 0;
        this.editButton.setVisibility(View.VISIBLE); // Edit Word Button
    }

    /**
     * Switches back to the list view, refills words for the prefix, and rebuilds the adapter from
     * map rows. The map keys match the adapter's from-array, and memorized is stored as a decimal
     * string.
     */
    public final void filterWords(String strWord) {
        HashMap item;
        int i;
        int nViewHeight;
        int nlayout = 0;
        int bgdrawableId;
        Integer selDrawable = Integer.valueOf(0);
        int nSelection;
        showList();
        UserDataAccess dbc = new UserDataAccess();
        dbc.SearchUserDictPrefix(strWord, -1, this.words);
        nSelection = WordStudyHelper.selectedIndex;
        Integer fontSize = screenWidth;
        float fDensity = this.hostActivity.getResources().getDisplayMetrics().density;
        ArrayList list = new ArrayList();
        int n = this.words.size();
        int size = this.words.size();
        for (i = 0; i < n; ++i) {
            item = new HashMap();
            WordItem wi = (WordItem)this.words.get(i);
            item.put("WordItem", wi.word);
            item.put("TransItem", wi.translation);
            item.put("Memorized", String.format("%d", wi.memorized));
            list.add(item);
        }


        // selectedIndex 1 picks the medium row layout, 2 the large one, and any other value the
        // small one. The row height is converted to dp.
        switch (nSelection) {
            case 1:
                nlayout = R.layout.search_list_item_medium;
                nViewHeight = (int)(this.hostActivity.getResources().getDimensionPixelSize(R.dimen._61sdp) / fDensity);
                selDrawable = Integer.valueOf(R.drawable.background_selection_medium);
                bgdrawableId = R.drawable.background_item_medium;
                break;
            case 2:
                nlayout = R.layout.search_list_item_large;
                nViewHeight = (int)(this.hostActivity.getResources().getDimensionPixelSize(R.dimen._75sdp) / fDensity);
                selDrawable = Integer.valueOf(R.drawable.background_selection_large);
                bgdrawableId = R.drawable.background_item_large;
                break;
            default:
                nlayout = R.layout.search_list_item_small;
                nViewHeight = (int)(this.hostActivity.getResources().getDimensionPixelSize(R.dimen._48sdp) / fDensity);
                selDrawable = Integer.valueOf(R.drawable.background_selection_small);
                bgdrawableId = R.drawable.background_item_small;
        }

        Context context = this.hostActivity;
        Point backSize = new Point();
        // The background bitmap is decoded only for its pixel height. The adapter gets that height
        // divided by the row height, for example 144 / 48 = 3.0.
        InputStream is = context.getResources().openRawResource(bgdrawableId);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPurgeable = true;
        op.inInputShareable=true;
        op.inSampleSize = 1;
        op.inTempStorage = new byte[16384];
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, op);
        try {
            is.close();
        } catch (IOException e) {
        }
        backSize.x = bitmap.getWidth();
        backSize.y = bitmap.getHeight();

        this.wordAdapter = new SearchResultAdapter(this.hostActivity, list, nlayout, new String[]{"WordItem", "TransItem", "Memorized"}, new int[]{R.id.textviewsearchWordCell, R.id.textviewsearchResultCell, R.id.checkmemorize}, fontSize.intValue(), nViewHeight, bgdrawableId, selDrawable.intValue(), (float)backSize.y / (float)nViewHeight);

        this.wordListView.setAdapter(this.wordAdapter);

        // With matches, the list is shown and scrolled to the first row. With none, the list is
        // made INVISIBLE rather than GONE, so it keeps its layout space.
        if (size > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.wordListView.setVisibility(View.VISIBLE);
            this.wordListView.setSelection(0);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.wordListView.setVisibility(View.INVISIBLE);
        }

        // The buttons follow the total number of words in the whole user dictionary, not the
        // filtered count. A search with no matches leaves them enabled as long as the dictionary
        // has words.
        StudyStatistics statItem = new StudyStatistics();
        UserDataAccess dataController = new UserDataAccess();
        dataController.getCountOfUnmemorizedWordInUserDict(statItem);
        if (statItem.totalWords > 0) {
            this.wordTypeButton.setEnabled(true);
            this.quizButton.setEnabled(true);
            this.addWordButton.setEnabled(true);
        } else {
            this.wordTypeButton.setEnabled(false);
            this.quizButton.setEnabled(false);
            this.addWordButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void dispatch(Bundle bundle, String action, String query) {

    }
}
