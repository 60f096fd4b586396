/*
 * Lists study groups as sticky headers, with each group's word entries as rows showing a
 * known/total score and a percentage. On view creation it sizes the list container to the screen,
 * loads groups through WordRepository into the shared WordStudyHelper.sessionGroups, and builds
 * header and row items and a new EventAdapter in refreshItems. It then restores the previously
 * selected row, scrolls to it, and records the current tab in preferences. When idioms are hidden,
 * entries whose subGroup is at or above WordStudyHelper.startWordNumber count as locked: their
 * percentage is forced to 0 and showPromptIfUnlocked raises a dialog for them. The review button
 * opens a statistics dialog, the clear-all button asks for confirmation, and dispatch reacts to
 * refresh and ad events.
 */
package app.dictionary;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;
import java.util.Random;

import app.adapter.EventAdapter;
import app.adapter.HeaderItem;
import app.adapter.SimpleItem;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.stats.StudyStatistics;
import app.words.WordRepository;
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class WordGroupFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, CommandListener
{
    public ExpandableStickyListHeadersListView listView;
    public androidx.fragment.app.FragmentTransaction transaction;
    /**
     * The list area's width in dp, set in onCreateView before refreshItems runs, because
     * refreshItems derives the row width from it.
     */
    public int listWidth;
    /**
     * A flat list of rows across all groups; selectedIndex and the list positions index into it.
     */
    public final ArrayList<SimpleItem> childItems;
    /**
     * One header per session group, in the same order as sessionGroups.
     */
    public final ArrayList<HeaderItem> headerItems;
    /**
     * -1 means no row is selected; any other value is meant as an index into childItems.
     */
    public int selectedIndex;
    /**
     * Set from the number carried by an "onAdLoaded" event; reset to 0 when loading fails and
     * whenever the view is created.
     */
    public int adStatus;
    public Activity activity;
    public EventAdapter adapter;
    public final ItemClickListener itemClickListener;
    public final ScrollRunnable2 scrollTask;
    public final ScrollRunnable2 scrollToSelectionTask;

    public WordGroupFragment()
    {
        this.childItems = new ArrayList<SimpleItem>();
        this.headerItems = new ArrayList<HeaderItem>();
        // selectedIndex starts at -1, so the first onCreateView looks the selection up from the
        // stored group and word indexes.
        this.selectedIndex = -1;
        this.adStatus = 0;
        this.activity = null;
        this.adapter = null;
        this.itemClickListener = new ItemClickListener(this, 1);
        this.scrollTask = new ScrollRunnable2(this, 2);
        this.scrollToSelectionTask = new ScrollRunnable2(this, 3);
        new ItemClickListener(this, 0);
        new ScrollRunnable2(this, 0);
        new ScrollRunnable2(this, 1);
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    // Entries whose lesson id reaches startWordNumber are locked; a prompt is shown for them.
    public static Boolean showPromptIfUnlocked(final WordGroupFragment group, final int n, final int n2) {
        // Returns TRUE and shows a dialog when entry n2 of group n in sessionGroups has a subGroup
        // of at least startWordNumber; otherwise returns FALSE with no dialog, as it also does
        // whenever showIdioms is set. For example, with startWordNumber 5, subGroup 5 gives TRUE
        // and subGroup 4 gives FALSE.
        Boolean locked = Boolean.FALSE;
        if (!WordStudyHelper.showIdioms) {
            final WordEntry2 wordEntry2 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(n)).entries.get(n2);
            if (wordEntry2.subGroup >= WordStudyHelper.startWordNumber) {
                locked = Boolean.TRUE;
            }
            if (locked) {
                final String string = group.activity.getString(2131820662);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(group.getActivity(), 2131886385);
                alertDialogBuilder.setMessage(string);
                // The positive answer is handled by DialogButtonListener with type 1; the negative
                // one does nothing.
                alertDialogBuilder.setPositiveButton(group.activity.getString(2131820577), new DialogButtonListener(group, 1));
                alertDialogBuilder.setNegativeButton(group.activity.getString(2131820595), new NoOpDialogListener(17));
                alertDialogBuilder.show();
            }
        }
        return locked;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        final View inflate = layoutInflater.inflate(2131492914, viewGroup, false);
        final boolean recording = WordStudyHelper.recording;
        final LinearLayout viewById = (LinearLayout) inflate.findViewById(R.id.contianer_layout);
        final Point screenSize = ReminderHelper.getScreenSize(this.getActivity());
        final float density = this.activity.getResources().getDisplayMetrics().density;
        // Pixel dimensions are divided by density to get dp, so all layout math in this method is
        // in dp.
        final int n = (int) (this.activity.getResources().getDimensionPixelSize(2131165218) / density);
        final Point point = new Point();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewById.getLayoutParams();
        // Fit the list container into the space left on screen.
        point.x = screenSize.x;
        // Available height is the screen height less recordIndex, this dimension and pageSize; for
        // example 800 − 50 − 40 − 60 = 650.
        point.y = screenSize.y - WordStudyHelper.recordIndex - n - WordStudyHelper.pageSize;
        if (!WordStudyHelper.showIdioms) {
            // When idioms are hidden, a further 90 is reserved on screens wider than 400 and 50 on
            // narrower ones.
            if (screenSize.x > 400) {
                point.y -= 90;
            }
            else {
                point.y -= 50;
            }
        }
        // Width is capped at 420; both the layout params (converted to px) and point.x change, so
        // the tiling and row math use the capped width.
        if (screenSize.x > 420) {
            layoutParams.width = ReminderHelper.dpToPx(this.activity, 420.0f);
            point.x = 420;
        }
        // A second ceiling, which ignores the dimension n and the idiom margin but subtracts
        // another dimension when bookmarks are hidden; the smaller of the two heights wins.
        int maxHeight = screenSize.y - WordStudyHelper.pageSize - WordStudyHelper.recordIndex;
        if (!WordStudyHelper.showBookmarks) {
            maxHeight -= (int) (this.activity.getResources().getDimensionPixelSize(2131165244) / density);
        }
        if (point.y > maxHeight) {
            point.y = maxHeight;
        }
        // screenWidth acts as a final height ceiling here, and only in that case is the
        // container's height set explicitly.
        if (point.y > WordStudyHelper.screenWidth) {
            layoutParams.height = ReminderHelper.dpToPx(this.activity, WordStudyHelper.screenWidth);
            point.y = WordStudyHelper.screenWidth;
        }
        viewById.setLayoutParams(layoutParams);
        this.listWidth = point.x;
        if (WordStudyHelper.showExamples) {
            final Point rawImageSize = ReminderHelper.getRawImageSize(this.activity, 2131231044);
            final float heightScale = (float) rawImageSize.y / point.y;
            final float widthScale = (float) rawImageSize.x / point.x;
            // The smaller of the two image-to-area ratios is used: an image of 1000x800 over an
            // area of 420x650 gives 2.38 and 1.23, so 1.23 is passed.
            final float scale = heightScale > widthScale ? widthScale : heightScale;
            viewById.setBackground(ReminderHelper.createTiledDrawable(this.activity, 2131231044, point.x, point.y, scale));
        }
        ((TextView) inflate.findViewById(R.id.titleTextView)).setText(String.format(this.activity.getString(2131820679), WordStudyHelper.cache.title));
        ((Button) inflate.findViewById(R.id.reviewButton)).setOnClickListener(this);
        ((Button) inflate.findViewById(R.id.clearAllButton)).setOnClickListener(this);
        (this.listView = (ExpandableStickyListHeadersListView) inflate.findViewById(R.id.eventList)).setOnItemClickListener(this.itemClickListener);
        // Main groups, then sub groups, then sub-group status are loaded into the shared
        // sessionGroups before refreshItems reads them.
        final WordRepository studyDataStore = new WordRepository(this.getActivity(), WordStudyHelper.imagePath);
        studyDataStore.loadMainGroups(WordStudyHelper.sessionGroups);
        studyDataStore.loadSubGroups(WordStudyHelper.sessionGroups);
        WordStudyHelper.loadSubGroupStatus();
        this.refreshItems();
        // When soundLoaded is set or nothing is selected yet, the first row whose id equals
        // groupIndex and whose group equals wordIndex becomes selected; if none matches,
        // selectedIndex keeps its old value. soundLoaded is then cleared so the lookup is not
        // forced next time.
        if (WordStudyHelper.soundLoaded || this.selectedIndex == -1) {
            int i = 0;
            while (i < this.childItems.size()) {
                final SimpleItem simpleItem = this.childItems.get(i);
                if (simpleItem.id == WordStudyHelper.groupIndex && simpleItem.group == WordStudyHelper.wordIndex) {
                    break;
                }
                ++i;
            }
            if (i < this.childItems.size()) {
                this.selectedIndex = i;
            }
            WordStudyHelper.soundLoaded = false;
        }
        final int selected = this.selectedIndex;
        // Out-of-range values, such as -1 or an index past a list that shrank on reload, skip all
        // scrolling.
        if (selected >= 0 && selected < this.childItems.size()) {
            final int firstVisiblePosition = this.listView.getFirstVisiblePosition();
            final int lastVisiblePosition = this.listView.getLastVisiblePosition();
            this.selectedIndex = selected;
            final ScrollRunnable2 scrollToSelectionTask = this.scrollToSelectionTask;
            // A last visible position below the first means no rows are laid out yet, so both
            // tasks are posted with delays instead.
            if (lastVisiblePosition < firstVisiblePosition) {
                // The list is not laid out yet; scroll once it is.
                new Handler().postDelayed(this.scrollTask, 700L);
                new Handler().postDelayed(scrollToSelectionTask, 1000L);
            }
            else if (selected >= firstVisiblePosition && selected <= lastVisiblePosition) {
                this.listView.setItemChecked(selected, true);
                this.adapter.setSelectedPosition(selected);
            }
            else {
                // The row is off screen, so the list jumps to it now and the selection task runs
                // 300 ms later, after the jump is laid out.
                this.listView.setSelection(selected);
                new Handler().postDelayed(scrollToSelectionTask, 300L);
            }
        }
        // Stores the current tab under "LastFuncIndex"; commit writes synchronously.
        final SharedPreferences sharedPreferences = this.activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            final int currentTab = WordStudyHelper.tabHost.getCurrentTab();
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("LastFuncIndex", currentTab);
            edit.commit();
        }
        this.getActivity().getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        WordStudyHelper.playbackState = null;
        // The ad state is reset whenever the view is recreated, until a new "onAdLoaded" event
        // arrives.
        this.adStatus = 0;
        return inflate;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the header and row lists from sessionGroups and installs a new EventAdapter.
     * Exceptions are caught and printed, so a failure partway leaves the lists partly filled and
     * the list keeps whatever adapter it had before.
     */
    public final void refreshItems() {
        try {
            this.headerItems.clear();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            this.childItems.clear();
            for (int i = 0; i < WordStudyHelper.sessionGroups.size(); ++i) {
                String label = ((WordGroup) WordStudyHelper.sessionGroups.get(i)).title;
                if (WordStudyHelper.hasSound) {
                    // When hasSound is set, headers are numbered from 1, for example "1. Animals".
                    label = String.format("%d. %s", i + 1, label);
                }
                this.headerItems.add(new HeaderItem(label));
                for (int j = 0; j < ((WordGroup) WordStudyHelper.sessionGroups.get(i)).entries.size(); ++j) {
                    final WordEntry2 wordEntry2 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(i)).entries.get(j);
                    String text = wordEntry2.title;
                    if (WordStudyHelper.showAudio) {
                        // Row numbers come from the entry's own position field plus one, not from
                        // the loop index.
                        text = String.format("%d. %s", wordEntry2.position + 1, text);
                    }
                    final int correct = wordEntry2.knowCount;
                    int total;
                    float percent;
                    // A knowCount of -1 means no results; otherwise percent = known × 100 / (known
                    // + unknown). For example, 3 known and 1 unknown give a total of 4 and 75.0.
                    // Zero attempts also give 0.
                    if (correct != -1 && (total = wordEntry2.dontKnowCount + correct) > 0) {
                        percent = correct * 100.0f / total;
                    }
                    else {
                        total = 0;
                        percent = 0.0f;
                    }
                    // Locked entries show 0% whatever their counts, but the known/total text below
                    // still uses the real counts.
                    if (!WordStudyHelper.showIdioms && wordEntry2.subGroup >= WordStudyHelper.startWordNumber) {
                        percent = 0.0f;
                    }
                    if (WordStudyHelper.zoomLevel == 1) {
                        // The message array level is 0 for 0%, otherwise the truncated value of
                        // percent/20 + 1: 75% gives 4 and 100% gives 6. A random message from that
                        // array is appended after "^^", so it can change on each refresh.
                        final String arrayName = String.format("encouragingWordLevel%d", percent <= 0.0f ? 0 : (int) (percent / 20.0f + 1.0f));
                        final int identifier = this.getResources().getIdentifier(arrayName, "array", this.activity.getPackageName());
                        final String[] stringArray = this.getResources().getStringArray(identifier);
                        text = text + "^^" + stringArray[new Random().nextInt(stringArray.length)];
                    }
                    // Rows with attempts show "known/total, percent%", for example "3/4, 75.0%";
                    // other rows show only the percentage.
                    if (total > 0) {
                        final String score = String.format("%d/%d, %.1f%%", wordEntry2.knowCount, total, percent);
                        this.childItems.add(new SimpleItem(i, j, (int) percent, text, score));
                    }
                    else {
                        final String score = String.format("%.1f%%", percent);
                        this.childItems.add(new SimpleItem(i, j, (int) percent, text, score));
                    }
                }
            }
            final float density = this.activity.getResources().getDisplayMetrics().density;
            int sectionLayoutId;
            int rowHeight;
            int rowLayoutId;
            // WordStudyHelper.selectedIndex of 1, 2 or any other value picks the row and section
            // layout pair. zoomLevel 1 picks a row height dimension specific to that pair,
            // otherwise a shared one, and a quizMode of 1 or less swaps in another row layout.
            if (WordStudyHelper.selectedIndex != 1) {
                if (WordStudyHelper.selectedIndex != 2) {
                    rowLayoutId = 2131492959;
                    sectionLayoutId = 2131492974;
                    if (WordStudyHelper.zoomLevel == 1) {
                        rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165231) / density);
                        if (WordStudyHelper.quizMode <= 1) {
                            rowLayoutId = 2131492967;
                        }
                    }
                    else {
                        rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165224) / density);
                        if (WordStudyHelper.quizMode <= 1) {
                            rowLayoutId = 2131492958;
                        }
                    }
                }
                else {
                    rowLayoutId = 2131492961;
                    sectionLayoutId = 2131492976;
                    if (WordStudyHelper.zoomLevel == 1) {
                        rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165233) / density);
                        if (WordStudyHelper.quizMode <= 1) {
                            rowLayoutId = 2131492969;
                        }
                    }
                    else {
                        rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165224) / density);
                        if (WordStudyHelper.quizMode <= 1) {
                            rowLayoutId = 2131492966;
                        }
                    }
                }
            }
            else {
                rowLayoutId = 2131492960;
                sectionLayoutId = 2131492975;
                if (WordStudyHelper.zoomLevel == 1) {
                    rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165232) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        rowLayoutId = 2131492968;
                    }
                }
                else {
                    rowHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165224) / density);
                    if (WordStudyHelper.quizMode <= 1) {
                        rowLayoutId = 2131492965;
                    }
                }
            }
            // Row width is listWidth less twice a margin dimension and another 6; for example, 420
            // with a margin of 10 gives 394.
            final int itemWidth = this.listWidth - (int) (this.activity.getResources().getDimensionPixelSize(2131165219) / density) * 2 - 6;
            final int itemHeight = (int) (this.activity.getResources().getDimensionPixelSize(2131165220) / density);
            int rowImageId;
            int altImageId;
            if (WordStudyHelper.zoomLevel == 1) {
                rowImageId = 2131231048;
                altImageId = 2131231049;
            }
            else {
                rowImageId = 2131231047;
                altImageId = 2131231050;
            }
            // Both scales are the raw image height divided by the target height in dp.
            final float itemScale = (float) ReminderHelper.getRawImageSize(this.activity, 2131231026).y / itemHeight;
            final float rowScale = (float) ReminderHelper.getRawImageSize(this.activity, rowImageId).y / rowHeight;
            final Activity activity = this.activity;
            final int quizMode = WordStudyHelper.quizMode;
            this.adapter = new EventAdapter(activity, this.childItems, this.headerItems, sectionLayoutId, rowLayoutId, quizMode, itemWidth, itemHeight, itemScale, rowHeight, rowImageId, altImageId, rowScale);
            // With idioms hidden, the adapter gets the position returned by findStartIndex as
            // dimFromPosition.
            if (!WordStudyHelper.showIdioms) {
                final boolean recording = WordStudyHelper.recording;
                final int startIndex = WordStudyHelper.findStartIndex();
                this.adapter.dimFromPosition = startIndex;
            }
            this.listView.setAdapter(this.adapter);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    @Override
    public final void dispatch(final Bundle bundle, final String s, final String s2) {
        s.equals("COURSE_SELECT");
        // These are independent checks, so a single event can match at most one of them.
        if (s.equals("REFRESH_VIEW")) {
            this.refreshItems();
        }
        // The length check comes first, so an empty payload leaves adStatus unchanged; a payload
        // that is not a number makes parseInt throw out of dispatch.
        if (s.equals("onAdLoaded") && s2.length() > 0) {
            this.adStatus = Integer.parseInt(s2);
        }
        if (s.equals("onAdFailedToLoad")) {
            this.adStatus = 0;
        }
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.reviewButton) {
            // The repository fills in the word and sub-group totals, then the user database adds
            // the unmemorized and finished counts, all into one StudyStatistics.
            final StudyStatistics statistics = new StudyStatistics();
            new WordRepository(this.getActivity(), WordStudyHelper.imagePath).countWords(statistics);
            new UserDataAccess().getCountOfUnmemorizedWordAndFinishedSubGroup(statistics);
            final androidx.fragment.app.FragmentManager supportFragmentManager = this.getParentFragmentManager();
            final androidx.fragment.app.FragmentTransaction begin = supportFragmentManager.beginTransaction();
            final StatisticsDialogFragment wordReviewDialog = new StatisticsDialogFragment();
            final Bundle arguments = new Bundle();
            // The counts and a fixed view size of 500 by 1080 are passed to the dialog as
            // arguments.
            arguments.putInt("iContentSource", 4);
            arguments.putInt("iTotalSubGroup", statistics.totalSubGroups);
            arguments.putInt("iTotalWord", statistics.totalWords);
            arguments.putInt("iUnMemorizedWordCount", statistics.unmemorizedWordCount);
            arguments.putInt("iFinishedSubGroupCount", statistics.finishedSubGroupCount);
            arguments.putInt("viewWidth", 500);
            arguments.putInt("viewHeight", 1080);
            arguments.putString("dialogTitle", this.getActivity().getString(2131820857));
            wordReviewDialog.setArguments(arguments);
            wordReviewDialog.show(begin, "dialog");
            return;
        }
        // Nothing is cleared here; the confirmation's positive button is handled by
        // DialogButtonListener with type 0.
        if (id == R.id.clearAllButton) {
            final String string = this.activity.getString(2131820665);
            final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this.getActivity(), 2131886385);
            alertDialogBuilder2.setMessage(string);
            alertDialogBuilder2.setPositiveButton(this.activity.getString(2131820722), new DialogButtonListener(this, 0));
            alertDialogBuilder2.setNegativeButton(this.activity.getString(2131820581), new NoOpDialogListener(16));
            alertDialogBuilder2.show();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
