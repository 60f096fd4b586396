/*
 * Shows a narrow dialog listing the session's word groups under sticky headers, with one row per
 * entry giving the percentage of times the word was known. onCreateView sets up the window and
 * views, then calls refreshList. refreshList fills groupRows and childRows from
 * WordStudyHelper.sessionGroups, picks row layouts and sizes from the helper's display settings
 * and installs a new EventAdapter. Afterwards the row passed as SelectedRow is scrolled to or
 * marked checked. onResume resizes the window, but only when shuffleEnabled is set.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.adapter.EventAdapter;
import app.adapter.HeaderItem;
import app.adapter.SimpleItem;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.model.WordEntry2;
import app.model.WordGroup;
import app.textfield.DispatchingItemClickListener;

import app.tasks.MainHandler;

import java.util.ArrayList;
import java.util.Random;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class WordListFragment3 extends DialogFragment implements View.OnClickListener {

	public Activity activity = null;
	public Button firstButton, secondButton;
	public ExpandableStickyListHeadersListView listView = null;
	public EventAdapter adapter = null;
	public LinearLayout headerLayout;
	/**
	 * Cleared and refilled by refreshList and handed to the adapter it builds; each SimpleItem is
	 * built with its group and entry index in sessionGroups.
	 */
	final public ArrayList<SimpleItem> childRows = new ArrayList<>();
	final public ArrayList<HeaderItem> groupRows = new ArrayList<>();

	public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(5, this);
	/**
	 * Both scroll tasks are posted only from onCreateView, when SelectedRow needs bringing into
	 * view.
	 */
	public final ListScrollRunnable deferredScrollTask = new ListScrollRunnable(this, 0);
	public final ListScrollRunnable scrollTask = new ListScrollRunnable(this, 1);
	/**
	 * Read from the SelectedRow argument in onCreate; used as a childRows index and ignored when
	 * out of range.
	 */
	public int selectedRow = 0;
	public final ReportClickListener firstClickListener = new ReportClickListener(this, 0);
	public final ReportClickListener secondClickListener = new ReportClickListener(this, 1);

	public MainHandler lessonListener;

	@Override
	public void onAttach(Activity givenActivity) {
		super.onAttach(givenActivity);
		activity = givenActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the dialog has to be created with an arguments
		// Bundle.
		selectedRow = getArguments().getInt("SelectedRow");
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WindowManager.LayoutParams params;
		final DelegateBuilder configCache;

		boolean recording = WordStudyHelper.recording;
		View parentView = inflater.inflate(R.layout.sample_sticky_list_main, container, false);
		configCache = new DelegateBuilder(11);
		ViewCompat.setOnApplyWindowInsetsListener(parentView, configCache);

		ViewCompat.requestApplyInsets(parentView);

		// gravity 3 is Gravity.LEFT, so the 150 px wide window sits at the left edge.
		params = getDialog().getWindow().getAttributes();
		params.gravity = 3;
		params.width = 150;
		// Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed. Clearing
		// FLAG_NOT_TOUCH_MODAL keeps outside touches with this window, where
		// setCanceledOnTouchOutside(true) makes them close the dialog.
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getDialog().getWindow().setAttributes(params);
		getDialog().setCanceledOnTouchOutside(true);

		listView = parentView.findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		headerLayout = parentView.findViewById(R.id.headerLayout);
		firstButton = parentView.findViewById(R.id.firstButton);
		secondButton = parentView.findViewById(R.id.secondButton);
		if (WordStudyHelper.zoomLevel == 1) {
			headerLayout.setBackgroundResource(R.drawable.sugar_chat_bg);
		}
		firstButton.setOnClickListener(firstClickListener);
		secondButton.setOnClickListener(secondClickListener);

		// refreshList must run before the selection step below, which reads childRows and calls
		// into adapter.
		refreshList();

		// Bring the saved row into view only when it exists in the list
		if (selectedRow >= 0 && selectedRow < childRows.size()) {
			int startRow = listView.getFirstVisiblePosition();
			int lastRow = listView.getLastVisiblePosition();
			if (lastRow < startRow) {
				// List not laid out yet
				new Handler().postDelayed(deferredScrollTask, 700);
				new Handler().postDelayed(scrollTask, 1000);
			} else if (selectedRow < startRow || selectedRow > lastRow) {
				// Example: with rows 0 to 9 visible and selectedRow 15, the list jumps to row 15
				// and scrollTask runs 300 ms later.
				listView.setSelection(selectedRow);
				new Handler().postDelayed(scrollTask, 300);
			} else {
				// The row is already on screen, so it is only checked and marked in the adapter,
				// with no scrolling.
				listView.setItemChecked(selectedRow, true);
				adapter.setSelectedPosition(selectedRow);
			}
		}
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (WordStudyHelper.shuffleEnabled) {
			final Window dialogWindow;
			int padding = 10, listWidth, screenY, totalWidth;
			Display d;
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			d = wm.getDefaultDisplay();
			d.getMetrics(metrics);
			Point size = new Point();
			d.getSize(size);

			float density = activity.getResources().getDisplayMetrics().density;

			dialogWindow = getDialog().getWindow();
			if (dialogWindow != null) {
				Point displaySize = ReminderHelper.getScreenSize(activity);
				// Height is the screen size's y minus 40, later passed through dpToPx.
				screenY = displaySize.y - 40;

				// Width: the column dimension is divided by density, 10 of padding is added, and
				// the sum goes through dpToPx; e.g. 300 px at density 2.0 gives 150, then 160.
				listWidth = activity.getResources().getDimensionPixelSize(R.dimen.category_word_list_column_width);
				listWidth = (int)(listWidth / density);

				totalWidth = ReminderHelper.dpToPx(activity, listWidth + padding);
				dialogWindow.setLayout(totalWidth, ReminderHelper.dpToPx(activity, screenY));
			}
		}
	}

	public void refreshList() {
		try {
			// A failure while clearing groupRows ends the refresh before anything else changes.
			groupRows.clear();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			childRows.clear();
			int groupIndex, entryIndex, seen = 0, indexedCount = -1, playGroup, resourceId;
			String line, groupTitle, line2, mask;
			float density, bgRatio, percent, scaledHeight;
			String[] messages;
			SimpleItem item = null;
			int rowHeight, groupImageResId, availWidth, columnWidth, listWidth;
			int altbackground;
			int pickAnswerLayout;
			int pickPairLayout;
			WordEntry2 word;
			for (groupIndex = 0; groupIndex < WordStudyHelper.sessionGroups.size(); groupIndex++) {
				// When hasSound is set, headers get a 1-based number, e.g. group index 0 titled
				// Animals becomes "1. Animals"; showAudio numbers rows the same way from the
				// entry's position.
				groupTitle = ((WordGroup) WordStudyHelper.sessionGroups.get(groupIndex)).title;
				if (WordStudyHelper.hasSound) {
					groupTitle = String.format("%d. %s", groupIndex + 1, groupTitle);
				}
				groupRows.add(new HeaderItem(groupTitle));
				for (entryIndex = 0; entryIndex < ((WordGroup) WordStudyHelper.sessionGroups.get(groupIndex)).entries.size(); entryIndex++) {
					word = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(groupIndex)).entries.get(entryIndex);
					if (!WordStudyHelper.showIdioms && WordStudyHelper.startWordNumber > 0
							&& indexedCount == -1 && word.subGroup >= WordStudyHelper.startWordNumber) {
						indexedCount = childRows.size();
					}
					line = word.title;
					if (WordStudyHelper.showAudio) line = String.format("%d. %s", word.position + 1, line);
					percent = 0;
					seen = 0;
					// knowCount -1 leaves seen and percent at 0. Otherwise seen is known plus
					// not-known, and percent is the known share, e.g. knowCount 3 and
					// dontKnowCount 1 give seen 4 and 75.0.
					if (word.knowCount != -1) {
						seen = word.knowCount + word.dontKnowCount;
						if (seen > 0) {
							percent = (word.knowCount * 100f) / seen;
						} else {
							seen = 0;
						}
					}
					// Without showIdioms, entries at or past startWordNumber show 0 percent while
					// seen keeps its value, so such a row reads e.g. "3/4, 0.0%".
					if (!WordStudyHelper.showIdioms && word.subGroup >= WordStudyHelper.startWordNumber) percent = 0;

					if (WordStudyHelper.zoomLevel == 1) {
						// Levels run from 0 for no progress up to 6 at 100 percent: 75 gives 75/20
						// + 1 = 4.75, cut to 4. The string array is looked up by that name and a
						// random message is appended after "^^". A missing array throws, and the
						// catch below ends the refresh.
						playGroup = percent <= 0 ? 0 : (int)(percent / 20 + 1);
						mask = String.format("encouragingWordLevel%d", playGroup);
						resourceId = getResources().getIdentifier(mask, "array", activity.getPackageName());
						messages = getResources().getStringArray(resourceId);
						line += "^^" + messages[new Random().nextInt(messages.length)];
					}
					// Rows with attempts show known count, total and percent; rows without show
					// only the percent, e.g. "0.0%".
					if (seen > 0) {
						line2 = String.format("%d/%d, %.1f%%", word.knowCount, seen, percent);
						item = new SimpleItem(groupIndex, entryIndex, (int)percent, line, line2);
					} else {
						line2 = String.format("%.1f%%", percent);
						item = new SimpleItem(groupIndex, entryIndex, (int)percent, line, line2);
					}
					childRows.add(item);
				}
			}
			density = activity.getResources().getDisplayMetrics().density;
			listWidth = activity.getResources().getDimensionPixelSize(R.dimen.category_word_list_column_width);
			// Pixel sizes become dp by dividing by density, and the list width loses a further 6,
			// e.g. 300 px at density 2.0 gives 144.
			listWidth = (int)(listWidth / density) - 6;
			rowHeight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_height);
			rowHeight = (int)(rowHeight / density);
			if (WordStudyHelper.zoomLevel == 1) {
				groupImageResId = R.drawable.row_bg_left;
				altbackground = R.drawable.row_bg_right;
			} else {
				groupImageResId = R.drawable.row_bg2_left;
				altbackground = R.drawable.row_bg2_right;
			}
			// bgRatio is the height of the image with this fixed resource id divided by rowHeight
			// in dp.
			bgRatio = (float)ReminderHelper.getRawImageSize(activity, 2131231026).y / rowHeight;
			// selectedIndex picks the layout family (1, 2, or any other value). At zoomLevel 1 the
			// width comes from that family's column dimension, and at other levels from
			// category_list_column_width. A quizMode of 1 or less swaps in a different right-hand
			// row layout.
			if (WordStudyHelper.selectedIndex == 1) {
				columnWidth = R.dimen.category_column_column_width;
				pickPairLayout = R.layout.row_plain_right;
				pickAnswerLayout = R.layout.row_plain_center;
				if (WordStudyHelper.zoomLevel == 1) {
					availWidth = activity.getResources().getDimensionPixelSize(columnWidth);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_children_right;
					}
				} else {
					availWidth = activity.getResources().getDimensionPixelSize(R.dimen.category_list_column_width);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_grownup_right;
					}
				}
			} else if (WordStudyHelper.selectedIndex == 2) {
				columnWidth = R.dimen.category_large_column_width;
				pickPairLayout = R.layout.row_paper_right;
				pickAnswerLayout = R.layout.row_paper_center;
				if (WordStudyHelper.zoomLevel == 1) {
					availWidth = activity.getResources().getDimensionPixelSize(columnWidth);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_star_right;
					}
				} else {
					availWidth = activity.getResources().getDimensionPixelSize(R.dimen.category_list_column_width);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_cup_right;
					}
				}
			} else {
				columnWidth = 2131165231;
				pickPairLayout = R.layout.row_fox_right;
				pickAnswerLayout = R.layout.row_fox_center;
				if (WordStudyHelper.zoomLevel == 1) {
					availWidth = activity.getResources().getDimensionPixelSize(columnWidth);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_inverse_right;
					}
				} else {
					availWidth = activity.getResources().getDimensionPixelSize(R.dimen.category_list_column_width);
					availWidth = (int)(availWidth / density);
					if (WordStudyHelper.quizMode <= 1) {
						pickPairLayout = R.layout.row_colored_right;
					}
				}
			}
			// scaledHeight is the group image's height divided by availWidth.
			scaledHeight = (float)ReminderHelper.getRawImageSize(activity, groupImageResId).y / availWidth;

			adapter = new EventAdapter(activity, childRows, groupRows,
					pickAnswerLayout, pickPairLayout, WordStudyHelper.quizMode,
					listWidth, rowHeight, bgRatio, availWidth, groupImageResId, altbackground, scaledHeight);

			// Only without showIdioms does the adapter dim rows from the position findStartIndex
			// returns; otherwise dimFromPosition keeps the adapter's own value.
			if (!WordStudyHelper.showIdioms) {
				boolean recording = WordStudyHelper.recording;
				indexedCount = WordStudyHelper.findStartIndex();
				adapter.dimFromPosition = indexedCount;
			}

			listView.setAdapter(adapter);
		} catch(Exception e) {
			// Any exception ends the rebuild here and setAdapter is skipped, so the list keeps
			// whatever adapter it already had.
			e.printStackTrace();
			return;
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

	}
}
