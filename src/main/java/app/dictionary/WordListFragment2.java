/*
 * A dialog fragment that lists the words named by a number string from its arguments, each with
 * its translation and bookmark state. loadWords fills words through WordRepository and queries
 * UserDataAccess for each word to build rowData maps. It then builds a MapListAdapter whose row
 * backgrounds ReminderHelper tiles and scales. The buttons and list rows go to
 * WordListClickListener and DispatchingItemClickListener; the button handler reads words and
 * wordNumbers and calls loadWords again after bookmark changes. WordStudyHelper.shuffleEnabled
 * switches between a full-screen black theme and a fixed-width, centered window with its own
 * backgrounds.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.adapter.MapListAdapter;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.model.BookmarkList;
import app.model.WordItem;
import app.textfield.DispatchingItemClickListener;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import com.selvilia.amcword2000tch.R;

public class WordListFragment2 extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; loadWords and updateWindowSize read resources and system services through
     * it.
     */
    public Activity activity = null;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public ListView listView;
    public MapListAdapter adapter = null;
    /**
     * Replaced by the WordNumbers argument. loadWords returns at once on an empty string, so no
     * adapter is built then.
     */
    public String wordNumbers = "";
    /**
     * Set in onCreateView before loadWords reads it: the screen width from
     * ReminderHelper.getScreenSize when shuffleEnabled is off, otherwise 560, which
     * updateWindowSize treats as dp.
     */
    public int listWidth;
    /**
     * One HashMap per word, cleared and refilled on each load; the adapter is given this same
     * list, not a copy.
     */
    public final ArrayList rowData = new ArrayList();
    /**
     * Filled by WordRepository.loadWordsByNumbers; WordListClickListener walks it to add or remove
     * bookmarks.
     */
    public final ArrayList words = new ArrayList();
    /**
     * Kinds 0, 1 and 2 close the dialog, bookmark every listed word, and unbookmark every listed
     * word.
     */
    public final WordListClickListener firstListener = new WordListClickListener(this, 0);
    public final WordListClickListener secondListener = new WordListClickListener(this, 1);
    public final WordListClickListener thirdListener = new WordListClickListener(this, 2);
    public final DispatchingItemClickListener itemListener = new DispatchingItemClickListener(4, this);

    @Override
    public final void onAttach(Activity activity2) {
        super.onAttach(activity2);
        this.activity = activity2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without shuffleEnabled the dialog takes the full-screen Theme_Black; setStyle must run
        // here, before the dialog is created.
        if (!WordStudyHelper.shuffleEnabled) {
            this.setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492940, container, false);
        DelegateBuilder builder = new DelegateBuilder(7);
        ViewCompat.setOnApplyWindowInsetsListener(view, builder);
        ViewCompat.requestApplyInsets(view);
        Window window = getDialog().getWindow();
        window.requestFeature(1);
        boolean disableTheme = (WordStudyHelper.shuffleEnabled);
        if (!disableTheme) {
            // 0x80000000 is WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which
            // setStatusBarColor needs in order to take effect.
            getDialog().getWindow().addFlags(0x80000000);
            int statusColor = activity.getColor(2131100308);
            getDialog().getWindow().setStatusBarColor(statusColor);
        }
        Bundle args = this.getArguments();
        if (args != null) {
            this.wordNumbers = args.getString("WordNumbers");
            int dataType = args.getInt("DataType");
        }
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText(getString(2131820891));
        this.firstButton = (Button)view.findViewById(2131296405);
        this.secondButton = (Button)view.findViewById(2131296402);
        this.thirdButton = (Button)view.findViewById(R.id.thirdButton);
        // In shuffle mode the button bar, the title style and the first button get their own
        // looks; the other two buttons keep theirs.
        if (WordStudyHelper.shuffleEnabled) {
            RelativeLayout container2 = (RelativeLayout)view.findViewById(R.id.buttonLayout01);
            Drawable bgDrawable = getResources().getDrawable(2131231105);
            container2.setBackground(bgDrawable);
            title.setTextAppearance(activity, 2131886392);
            Drawable btnBg = getResources().getDrawable(2131230828);
            this.firstButton.setBackground(btnBg);
        }
        this.firstButton.setOnClickListener(firstListener);
        this.secondButton.setOnClickListener(secondListener);
        this.thirdButton.setOnClickListener(thirdListener);
        this.listView = (ListView)view.findViewById(2131296797);
        this.listView.setOnItemClickListener(itemListener);
        Point screenSize = ReminderHelper.getScreenSize(getActivity());
        if (!WordStudyHelper.shuffleEnabled) {
            this.listWidth = screenSize.x;
        } else {
            this.listWidth = 560;
        }
        // This runs last because loadWords needs listView and listWidth to be set.
        loadWords(this.wordNumbers);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateWindowSize();
    }

    @Override
    public final void onStop() {
        // WordStudyHelper.stopAudio runs every time the dialog stops, before the framework's own
        // stop handling.
        WordStudyHelper.stopAudio();
        super.onStop();
    }

    /**
     * Acts only when shuffleEnabled is set: the window is listWidth dp wide, as tall as the
     * display minus 40 dp, and centered. The full-screen theme keeps its own layout.
     */
    public final void updateWindowSize() {
        if (WordStudyHelper.shuffleEnabled) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display =
                    ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            Point size = new Point();
            display.getSize(size);
            Window window = getDialog().getWindow();
            if (window != null) {
                int listWidthDp = ReminderHelper.dpToPx(activity, listWidth);
                int winHeight = size.y;
                int listHeightDp = ReminderHelper.dpToPx(activity, 40.0F);
                window.setLayout(listWidthDp, winHeight - listHeightDp);
                window.setGravity(17);
            }
        }
    }

    public final void loadWords(String numbers) {
        // An empty string leaves the current rows and adapter unchanged.
        if (numbers.length() <= 0) return;
        rowData.clear();
        WordRepository repo = new WordRepository(this.getActivity(), WordStudyHelper.imagePath);
        ReminderHelper.getScreenSize(activity);
        repo.loadWordsByNumbers(numbers, this.words);
        for (int i = 0; i < words.size(); i++) {
            WordItem word = (WordItem) words.get(i);
            // A new UserDataAccess and one bookmark query per word, so the cost grows with the
            // list length.
            UserDataAccess bookmarks = new UserDataAccess();
            BookmarkList list = WordStudyHelper.bookmarkList;
            int bookmarkCount = bookmarks.ifItemInBookmark(list.tableName, word.word, word.wordNumber);
            boolean bookmarked = (bookmarkCount > 0);
            HashMap map = new HashMap();
            map.put("Title", word.word);
            map.put("Translation", word.translation);
            // The bookmark state is stored as the int 1 or 0 under btnBookmark.
            map.put("btnBookmark", bookmarked ? 1 : 0);
            map.put("WordNumber", word.wordNumber);
            map.put("SubgroupID", word.subGroup);
            rowData.add(map);
        }
        Resources res = this.activity.getResources();
        float density = res.getDisplayMetrics().density;
        int listWidth = this.listWidth;
        // Row height in dp
        Resources res2 = this.activity.getResources();
        // The dimension's pixel size is divided by density. For example, 96 px at density 2.0
        // gives 48, and the int cast truncates any fraction.
        int dpWidth = (int)((float)res2.getDimensionPixelSize(2131165214) / density);
        Context ctx = this.activity;
        Point bgSize = new Point();
        int bgResId = 2131230953;
        Resources r = ctx.getResources();
        // The first background image is decoded only to read its height, and the stream is closed
        // right after.
        InputStream is = r.openRawResource(bgResId);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        opts.inTempStorage = new byte[16384];
        Bitmap bgBitmap = BitmapFactory.decodeStream(is, null, opts);
        try { is.close(); } catch (IOException ignored) { }
        bgSize.x = bgBitmap.getWidth();
        bgSize.y = bgBitmap.getHeight();
        int bgHeight = bgSize.y;
        // Scale factor: how many times taller the source bg is vs desired tile height
        float onBgResId = (float)bgHeight / (float)dpWidth;
        String[] keys = new String[5];
        keys[0] = "Title";
        keys[1] = "Translation";
        keys[2] = "btnBookmark";
        keys[3] = "WordNumber";
        keys[4] = "SubgroupID";
        // The first four keys map in order to these four view ids.
        int[] viewIds = new int[4];
        viewIds[0] = 2131296283;
        viewIds[1] = 2131296285;
        viewIds[2] = R.id.fullTextButton;
        viewIds[3] = 2131296288;
        int startWordNumber = WordStudyHelper.startWordNumber;
        int layoutRes = 2131492941;
        MapListAdapter listAdapter = new MapListAdapter();
        listAdapter.selectedPosition = -1;
        // The adapter shares rowData itself, so the next load clears the rows it shows.
        listAdapter.items =  rowData;
        listAdapter.context = this.activity;
        listAdapter.layoutRes = layoutRes;
        listAdapter.maxCount = startWordNumber;
        listAdapter.onDrawableRes = 2131231023;
        listAdapter.offDrawableRes = 2131231119;
        listAdapter.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listAdapter.keys = new String[keys.length];
        listAdapter.viewIds = new int[viewIds.length];
        System.arraycopy(keys, 0, listAdapter.keys, 0, keys.length);
        System.arraycopy(viewIds, 0, listAdapter.viewIds, 0, viewIds.length);
        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);
        ReminderHelper helper = new ReminderHelper(this.activity, false);
        Context context = this.activity;
        int first = 2131230953;
        int second = 2131230954;
        // The normal background comes from the image measured above and the selected one from a
        // second image, both tiled with listWidth, dpWidth and the same factor.
        Object firstFallback = ReminderHelper.createTiledDrawable(context, first, listWidth, dpWidth, onBgResId);
        Object bgDrawable = firstFallback;
        BitmapDrawable selBgDrawable = ReminderHelper.createTiledDrawable(this.activity, second, listWidth, dpWidth, onBgResId);
        // Scale so the rendered height matches the row height
        int orig = ((Drawable)bgDrawable).getIntrinsicHeight();
        // This is float division because dpWidth is cast first. For example, dpWidth 48 and an
        // intrinsic height of 96 give 0.5, which scales both drawables to the row height.
        float newSize = (float) dpWidth / orig;
        listAdapter.normalBackground = helper.scaleDrawable((Drawable)bgDrawable, newSize);
        listAdapter.selectedBackground = helper.scaleDrawable(selBgDrawable, newSize);
        this.adapter = listAdapter;
        listView.setAdapter(listAdapter);
        // With zero-height dividers the row backgrounds meet edge to edge.
        listView.setDividerHeight(0);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window sizing is applied again after a configuration change, again only in shuffle mode.
        updateWindowSize();
    }
}
