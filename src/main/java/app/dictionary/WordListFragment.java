/*
 * Shows the words of the current bookmark list with playback, recording, quiz, sort and selection
 * buttons. Entries live in wordData.entries, and a new CheckableAdapter is built around them each
 * time refreshList runs. onCreateView sizes the content area from the screen and WordStudyHelper
 * settings, then hands most buttons to ActionClickListener2 instances that each carry an action
 * code. It then calls refreshTitle, which reads the bookmark items into the list and calls
 * refreshList. toggleSelectMode switches the list between single and multiple choice, and dispatch
 * rebuilds everything on "REFRESH_VIEW". Delayed work is done by DeferredAction instances posted
 * on a Handler, and the list methods depend on onCreateView having set up wordData, screenWidth
 * and the views.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.adapter.CheckableAdapter;
import app.graphics.ReminderHelper;
import app.model.BookmarkList;
import app.model.WordEntry;
import app.text.StringUtils;
import app.textfield.DispatchingItemClickListener;
import model.WordListData;
import com.selvilia.amcword2000tch.R;

/**
 * Fragment that lists saved words with playback, recording and selection controls.
 * selectedPosition is -1 when no row is selected. The list itself lives in wordData.entries, which
 * is always cast to ArrayList.
 */
public class WordListFragment extends Fragment implements View.OnClickListener, CommandListener {

    /**
     * Replaced by a new adapter on every refreshList call, so any reference taken earlier points
     * at an adapter the list no longer uses.
     */
    public CheckableAdapter wordAdapter;
    public ListView wordListView;
    public RelativeLayout overlayLayout;
    public ImageView btnScrollEnd;
    public ImageView btnScrollStart;
    public HorizontalScrollView scrollView;
    /**
     * Set by scrollToWord before the row is marked, and reset when select mode is left.
     */
    public int selectedPosition;
    /**
     * Screen width capped at 420 in onCreateView. refreshList unboxes it, so it must run after
     * onCreateView has set this field.
     */
    public Integer screenWidth;
    /**
     * Chooses the row layout and icons in refreshList, and decides whether scrollToWord checks a
     * row or only highlights it.
     */
    public boolean inSelectMode;
    public Activity activity;
    public WordListData wordData;
    public TextView titleText;
    public TextView emptyText;

    /**
     * Posted 500 ms after the view is created, with DeferredAction code 2.
     */
    public final DeferredAction refreshRunnable;
    public Button btnPlayAudio;
    public final ActionClickListener2 playAudioListener;
    public Button btnPrevious;
    public final ActionClickListener2 previousListener;
    public Button btnNext;
    public final ActionClickListener2 nextListener;
    public Button btnRecord;
    public final ActionClickListener2 recordListener;
    public Button btnPlayRecording;
    public final ActionClickListener2 playRecordingListener;
    public Button btnWordList;
    public final ActionClickListener2 wordListListener;
    public final ActionClickListener2 statsListener;
    public Button btnStats;
    public final ActionClickListener2 resetListener;
    public final ActionClickListener2 quizSetupListener;
    public final ActionClickListener2 sortListener;
    public final ActionClickListener2 unmemorizedListener;
    public Button btnReset;
    public Button btnQuizSetup;
    public Button btnSort;
    public Button btnUnmemorized;
    /**
     * Row taps go to a DispatchingItemClickListener built with code 6 and this fragment.
     */
    public final DispatchingItemClickListener itemClickListener;

    /**
     * Posted by scrollToWord 800 ms after a call that finds the list not yet laid out.
     */
    public final DeferredAction hideOverlayRunnable;
    /**
     * Posted by scrollToWord 200 or 1000 ms after a call, whenever the row cannot be marked at
     * once.
     */
    public final DeferredAction updateSelectionRunnable;

    /**
     * The listeners and deferred actions are made once per fragment instance, so the same objects
     * are reattached whenever the view is created again.
     */
    public WordListFragment() {
        this.inSelectMode = false;
        this.selectedPosition = -1;
        this.wordData = null;
        this.activity = null;
        this.refreshRunnable = new DeferredAction(this, 2);
        this.playAudioListener = new ActionClickListener2(this, 4);
        this.previousListener = new ActionClickListener2(this, 5);
        this.nextListener = new ActionClickListener2(this, 6);
        this.recordListener = new ActionClickListener2(this, 7);
        this.playRecordingListener = new ActionClickListener2(this, 8);
        this.wordListListener = new ActionClickListener2(this, 9);
        this.statsListener = new ActionClickListener2(this, 10);
        this.resetListener = new ActionClickListener2(this, 0);
        this.quizSetupListener = new ActionClickListener2(this, 1);
        this.sortListener = new ActionClickListener2(this, 2);
        this.unmemorizedListener = new ActionClickListener2(this, 3);
        this.itemClickListener = new DispatchingItemClickListener(6, this);
        this.hideOverlayRunnable = new DeferredAction(this, 0);
        this.updateSelectionRunnable = new DeferredAction(this, 1);
    }

    public static void scrollToWord(WordListFragment self, int position) {
        // A position outside the list returns before selectedPosition is touched.
        if (position < 0 || position >= ((ArrayList)self.wordData.entries).size()) {
            return;
        }
        int firstVisiblePosition = self.wordListView.getFirstVisiblePosition();
        int lastVisiblePosition = self.wordListView.getLastVisiblePosition();
        self.selectedPosition = position;

        DeferredAction selectionRunnable = self.updateSelectionRunnable; // instance field
        // Before layout, the list reports a last visible position below the first, which is how
        // this case is detected.
        if (lastVisiblePosition < firstVisiblePosition) {
            // list not laid out yet: retry later
            Handler handler = new Handler();
            // The overlay action is posted at 800 ms and the selection action at 1000 ms, so the
            // selection runs after the overlay action.
            handler.postDelayed(self.hideOverlayRunnable, 800L);
            handler = new Handler();
            handler.postDelayed(selectionRunnable, 1000L);
        } else {
            // For example, with rows 3 to 9 visible, position 15 scrolls first and is marked 200
            // ms later, while position 5 is marked at once.
            if (position < firstVisiblePosition || position > lastVisiblePosition) {
                // out of visible range: scroll then select after 200ms
                self.wordListView.setSelection(position);
                Handler handler = new Handler();
                handler.postDelayed(selectionRunnable, 200L);
            } else {
                // visible range
                if (self.inSelectMode) {
                    self.wordAdapter.setItemChecked(position, true);
                } else {
                    self.wordAdapter.setSelectedPosition(position);
                }
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // This activity is used for every resource lookup and for the adapter, so later methods
        // need onAttach to have run.
        this.activity = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492900, container, false);
        // A list is created only when none exists, so a view created again over the same fragment
        // keeps its entries.
        if (this.wordData == null) {
            this.wordData = new WordListData();
            this.wordData.theme = 0;
            this.wordData.entries = new ArrayList<WordEntry>();
        }
        Point screenSize = ReminderHelper.getScreenSize(this.activity);
        this.screenWidth = screenSize.x;

        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int statusBarHeightPx = this.activity.getResources().getDimensionPixelSize(2131165218);
        // The status bar height is converted from pixels by dividing by density. For example, 72
        // px at density 3 gives 24.
        int statusBarHeightDp = (int)((float)statusBarHeightPx / density);
        this.activity.getResources().getDimensionPixelSize(2131165244);
        Point contentSize = new Point();
        contentSize.x = screenSize.x;
        contentSize.y = (screenSize.y - WordStudyHelper.recordIndex - statusBarHeightDp - WordStudyHelper.pageSize);
        // When showIdioms is off, 90 more is reserved on screens wider than 400 and 50 on narrower
        // ones.
        if (!WordStudyHelper.showIdioms) {
            if (screenSize.x > 400) {
                contentSize.y -= 90;
            } else {
                contentSize.y -= 50;
            }
        }
        LinearLayout contentLayout = (LinearLayout) view.findViewById(2131296676);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Wide screens are capped at 420 in three places: the screenWidth field, the layout width
        // converted to pixels, and the content size used for the background below.
        if (screenSize.x > 420) {
            this.screenWidth = 420;
            contentParams.width = ReminderHelper.dpToPx(this.activity, 420.0f);
            contentSize.x = 420;
        }
        // The app bar height is also subtracted from the available height when showBookmarks is
        // off.
        int maxAvailableHeight = screenSize.y - WordStudyHelper.pageSize - WordStudyHelper.recordIndex;
        if (!WordStudyHelper.showBookmarks) {
            int appBarHeightDp = (int)((float)this.activity.getResources().getDimensionPixelSize(2131165244) / density);
            maxAvailableHeight -= appBarHeightDp;
        }
        // The height is clamped twice, first to the space left on screen and then to
        // screenWidth. Only the second clamp changes the layout params.
        if (contentSize.y > maxAvailableHeight) {
            contentSize.y = maxAvailableHeight;
        }
        if (contentSize.y > WordStudyHelper.screenWidth) {
            contentParams.height = ReminderHelper.dpToPx(this.activity, (float)WordStudyHelper.screenWidth);
            contentSize.y = WordStudyHelper.screenWidth;
        }
        contentLayout.setLayoutParams(contentParams);
        if (WordStudyHelper.showExamples) {
            Point bgSize = ReminderHelper.getRawImageSize(this.activity, 2131231044);
            float bgHeight = (float)bgSize.y;
            int contentHeight = contentSize.y;
            // The scale is the smaller of the height and width ratios. For example, an 1000 by 800
            // image over 400 by 500 content gives 800/500 = 1.6 against 1000/400 = 2.5, so 1.6 is
            // used.
            float scale = bgHeight / (float)contentHeight;
            float bgWidth = (float)bgSize.x;
            int contentWidth = contentSize.x;
            float scaleWidth = bgWidth / (float)contentWidth;
            scale = (scale > scaleWidth) ? scaleWidth : scale;
            Drawable bg = ReminderHelper.createTiledDrawable(this.activity, 2131231044, contentWidth, contentHeight, scale);
            contentLayout.setBackground(bg);
        }
        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(2131296678);
        new RelativeLayout.LayoutParams(headerLayout.getLayoutParams());
        // The header background is tiled 20 narrower than the capped width, 50 high, at scale 2.
        Drawable headerBg = ReminderHelper.createTiledDrawable(this.activity, 2131230921, this.screenWidth - 20, 50, 2.0f);
        headerLayout.setBackground(headerBg);
        this.titleText = (TextView) view.findViewById(R.id.title);
        this.emptyText = (TextView) view.findViewById(R.id.emptyText);
        this.btnPlayAudio = (Button) view.findViewById(R.id.btnPlayAudio);
        this.btnPlayAudio.setOnClickListener(this);
        this.btnReset = (Button) view.findViewById(R.id.btnReset);
        this.btnReset.setOnClickListener(this);
        this.btnNext = (Button) view.findViewById(R.id.btnNext);
        this.btnNext.setOnClickListener(this);
        this.btnRecord = (Button) view.findViewById(R.id.btnRecord);
        this.btnRecord.setOnClickListener(this);
        this.btnPlayRecording = (Button) view.findViewById(R.id.btnPlayRecording);
        this.btnPlayRecording.setOnClickListener(this);
        this.btnWordList = (Button) view.findViewById(R.id.btnWordList);
        this.btnWordList.setOnClickListener(this);
        this.btnStats = (Button) view.findViewById(R.id.btnStats);
        this.btnStats.setOnClickListener(this);
        this.btnQuizSetup = (Button) view.findViewById(R.id.btnQuizSetup);
        this.btnQuizSetup.setOnClickListener(this);
        this.btnSort = (Button) view.findViewById(R.id.btnSort);
        this.btnSort.setOnClickListener(this);
        this.btnUnmemorized = (Button) view.findViewById(R.id.btnUnmemorized);
        this.btnUnmemorized.setOnClickListener(this);
        this.btnPrevious = (Button) view.findViewById(R.id.btnPrevious);
        this.btnPrevious.setOnClickListener(this);
        this.btnScrollStart = (ImageView) view.findViewById(R.id.btnScrollStart);
        this.btnScrollStart.setOnClickListener(this);
        this.btnScrollEnd = (ImageView) view.findViewById(R.id.btnScrollEnd);
        this.btnScrollEnd.setOnClickListener(this);
        this.scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        // Scroll changes in the horizontal strip are reported to a ScrollVisibilityListener built
        // with code 0 and this fragment.
        this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollVisibilityListener(0, this));
        this.overlayLayout = (RelativeLayout) view.findViewById(R.id.overlayLayout);
        this.wordListView = (ListView) view.findViewById(2131296797);
        this.wordListView.setOnItemClickListener(this.itemClickListener);
        // A view keeps only its last click listener, so these calls replace the earlier
        // setOnClickListener(this) calls. As a result, only the two scroll arrows still reach this
        // fragment's onClick.
        this.btnPlayAudio.setOnClickListener(this.playAudioListener);
        this.btnReset.setOnClickListener(this.resetListener);
        this.btnNext.setOnClickListener(this.nextListener);
        this.btnWordList.setOnClickListener(this.wordListListener);
        this.btnRecord.setOnClickListener(this.recordListener);
        this.btnPlayRecording.setOnClickListener(this.playRecordingListener);
        this.btnStats.setOnClickListener(this.statsListener);
        this.btnPrevious.setOnClickListener(this.previousListener);
        this.btnQuizSetup.setOnClickListener(this.quizSetupListener);
        this.btnSort.setOnClickListener(this.sortListener);
        this.btnUnmemorized.setOnClickListener(this.unmemorizedListener);
        // Must come after the views are found, because refreshTitle calls refreshList, which uses
        // wordListView and emptyText.
        refreshTitle();
        Object[] args = new Object[2];
        args[0] = this.activity.getString(2131820789);
        args[1] = 0;
        // The count button starts at "(0)" because nothing is checked yet.
        String buttonText = String.format("%s (%d)", args);
        this.btnUnmemorized.setText(buttonText);
        int delay = 500;
        Handler handler = new Handler();
        // The refresh action is posted 500 ms later on a new Handler.
        handler.postDelayed(this.refreshRunnable, delay);
        WordStudyHelper.saveLastFuncIndex(this.activity);
        return view;
    }

    @Override
    public final void onDestroy() {
        // The list is emptied and dropped, and the next onCreateView creates a new one.
        if (this.wordData != null) {
            ((ArrayList)this.wordData.entries).clear();
            this.wordData = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Audio is stopped whenever the fragment stops, so playback does not continue once the
        // screen is no longer visible.
        WordStudyHelper.stopAudio();
        super.onStop();
    }

    public final void clearProgress() {
        // Sets every entry to unchecked and gives the adapter an array of 0s of the same length,
        // so the model and the adapter agree.
        int listSize = ((ArrayList)this.wordData.entries).size();
        int[] checkedStates = new int[listSize];
        int i = 0;
        while (i < listSize) {
            ((WordEntry)((ArrayList)this.wordData.entries).get(i)).checked = 0;
            checkedStates[i] = 0;
            i++;
        }
        this.wordAdapter.setCheckedStates(checkedStates);
    }

    public final void refreshTitle() {
        BookmarkList bookmarkList = new BookmarkList();
        // The bookmark list is loaded first, and its tableName decides which items UserDataAccess
        // reads into wordData.entries.
        WordStudyHelper.loadBookmarks(this.activity, bookmarkList);
        UserDataAccess py = new UserDataAccess();
        py.readBookmarkItems(bookmarkList.tableName, this.wordData.entries);
        // The flag is cleared directly, without the overlay and choice-mode changes
        // toggleSelectMode makes, so the refreshList call that follows builds the normal-mode
        // adapter.
        this.inSelectMode = false;
        refreshList();
        String title = bookmarkList.name;
        // A name over 15 characters is cut to its first 15 and passed to StringUtils.abbreviate
        // with "...". The title is then a label, " - ", and that name.
        if (title.length() > 15) {
            String s = title.substring(0, 15);
            title = StringUtils.abbreviate(s, "...");
        }
        String format = StringUtils.join(
                this.activity.getString(2131820571),
                " - ",
                title);
        this.titleText.setText(format);
    }

    public final void refreshList() {
        int iconResId = 0;
        int iconWidth = this.screenWidth.intValue();
        float density = this.activity.getResources().getDisplayMetrics().density;
        int dimensionId = 0;
        int offset = 0;
        int width = 0;
        int arg;
        // WordStudyHelper.selectedIndex of 1, 2 or any other value picks the row layout, the icon
        // pair and the height dimension. Select mode changes only the icons, not the dimension.
        if (WordStudyHelper.selectedIndex == 1) {
            arg = 2131493073;
            if (this.inSelectMode) {
                iconResId = 2131231235;
                width = 2131231244;
                dimensionId = 2131165187;
            } else {
                iconResId = 2131230837;
                width = 2131230848;
                dimensionId = 2131165187;
            }
        } else if (WordStudyHelper.selectedIndex == 2) {
            arg = 2131493074;
            if (this.inSelectMode) {
                iconResId = 2131231236;
                width = 2131231245;
                dimensionId = 2131165188;
            } else {
                iconResId = 2131230839;
                width = 2131230849;
                dimensionId = 2131165188;
            }
        } else {
            arg = 2131493072;
            if (this.inSelectMode) {
                iconResId = 2131231234;
                width = 2131231243;
                dimensionId = 2131165186;
            } else {
                iconResId = 2131230836;
                width = 2131230847;
                dimensionId = 2131165186;
            }
        }
        // The row image height is taken in pixels and divided by density.
        int imageHeight = (int)((float)this.activity.getResources().getDimensionPixelSize(dimensionId) / density);
        Boolean selectable = Boolean.FALSE;
        // Only select mode adds an offset, read from its own dimension. Otherwise the offset stays
        // 0.
        if (this.inSelectMode) {
            selectable = Boolean.TRUE;
            dimensionId = 2131165185;
            offset = (int)((float)this.activity.getResources().getDimensionPixelSize(dimensionId) / density);
        }
        Context mContext = this.activity;
        Point point = new Point();
        Resources resources = mContext.getResources();
        // The icon is decoded only to read its size.
        InputStream inputStream = resources.openRawResource(iconResId);
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inTempStorage = new byte[16384];

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        // A failure to close the resource stream is ignored, and the decoded bitmap is still used.
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        point.x = bitmap.getWidth();
        point.y = bitmap.getHeight();
        float iconWidthF = (float) point.y;
        // itemWidth is the bitmap height (point.y) divided by imageHeight. For example, a 120 px
        // bitmap with an imageHeight of 40 gives 3.0.
        float itemWidth = iconWidthF / (float) imageHeight;
        this.wordAdapter = new CheckableAdapter(
                this.activity,
                this.wordData.entries,
                arg,
                new int[] { R.id.wordItem, R.id.transItem, R.id.search_item_image },
                iconWidth,
                imageHeight,
                iconResId,
                width,
                itemWidth,
                selectable,
                offset
        );
        this.wordListView.setAdapter(this.wordAdapter);

        // A non-empty list is shown and scrolled to the top. An empty list becomes INVISIBLE,
        // which keeps its space in the layout while the empty text is shown.
        if (((ArrayList)this.wordData.entries).size() > 0) {
            this.emptyText.setVisibility(View.GONE);
            this.wordListView.setVisibility(View.VISIBLE);
            this.wordListView.setSelection(0);
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
            this.wordListView.setVisibility(View.INVISIBLE);
        }
    }

    public final void toggleSelectMode() {
        // The first visible row is saved because refreshList jumps to row 0. It is restored once
        // the new adapter is set.
        int firstVisiblePosition = this.wordListView.getFirstVisiblePosition();
        String text;
        // Leaving select mode clears the highlight, unchecks every entry, hides the overlay,
        // returns to single choice and resets the count label to "(0)". Entering it clears
        // progress, shows the overlay and allows multiple choice.
        if (this.inSelectMode) {
            this.selectedPosition = -1;
            this.wordAdapter.setSelectedPosition(-1);

            int size = ((ArrayList<?>)this.wordData.entries).size();
            for (int i = 0; i < size; ++i) {
                ((WordEntry)((ArrayList<?>)this.wordData.entries).get(i))
                        .checked = Integer.valueOf(0);
            }
            this.overlayLayout.setVisibility(View.GONE);
            this.wordListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.inSelectMode = false;
            Object[] args = new Object[2];
            args[0] = this.activity.getString(2131820789);
            args[1] = 0;
            text = String.format("%s (%d)", args);
            this.btnUnmemorized.setText(text);
            text = this.activity.getResources().getString(2131820625);
            this.btnPlayAudio.setText(text);
        } else {
            clearProgress();
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.wordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            this.inSelectMode = true;
            text = this.activity.getResources().getString(2131820620);
            this.btnPlayAudio.setText(text);
        }
        refreshList();
        this.wordListView.setSelection(firstVisiblePosition);
    }

    @Override
    public final void dispatch(Bundle bundle, String tag, String payload) {
        // Any other tag is ignored. Select mode is left before reloading, so the rebuilt list
        // opens in normal mode.
        if (tag.equals("REFRESH_VIEW")) {
            if (this.inSelectMode) {
                toggleSelectMode();
            }
            refreshTitle();
            refreshList();
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the two scroll arrows reach this method, since every other button's click listener
        // was replaced in onCreateView.
        int id = view.getId();
        if (id == R.id.btnScrollStart) {
            // scrollStart
            this.scrollView.scrollTo(0, 0);
            ImageView btnScrollStart = this.btnScrollStart;
            btnScrollStart.setVisibility(View.INVISIBLE);
        } else if (id == R.id.btnScrollEnd) {
            // scrollEnd
            HorizontalScrollView scrollView = this.scrollView;
            View contentView = scrollView.getChildAt(0);
            int contentWidth = contentView.getMeasuredWidth();
            int viewport = this.scrollView.getWidth();
            // Scrolls to the content width minus the viewport width. For example, 900 minus 360
            // gives 540, the last position that still fills the view. Each arrow is hidden after
            // it is used.
            scrollView.scrollTo(contentWidth - viewport, 0);
            ImageView btnScrollEnd = this.btnScrollEnd;
            btnScrollEnd.setVisibility(View.INVISIBLE);
        }
    }

}
