/*
 * Dialog that lists bookmark folders from the user database and lets the user add folders, toggle
 * an edit mode and pick a folder. onCreateView sizes and styles the window, wires the header
 * buttons to the three ButtonClickListener modes, fills items through UserDataAccess, builds the
 * adapter and then highlights the folder currently stored by WordStudyHelper. The items list and
 * the adapter are public and are shared with ButtonClickListener, CreateTableClickListener and
 * ScrollRunnable, which reload, rebuild or scroll them. On stop, a change of the current bookmark
 * name is reported through the ResultReceiver passed in the arguments.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ImageListAdapter;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;
import app.model.BookmarkList;
import app.textfield.DispatchingItemClickListener;

import com.selvilia.xyword2000library.UserDataAccess;

import java.util.ArrayList;

public class WordListDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    public ListView listView;
    public ResultReceiver resultReceiver;
    public ImageListAdapter adapter = null;
    /**
     * The row to highlight, or -1 for none. The posted ScrollRunnables read it later, so it must
     * be set before they run.
     */
    public int selectedIndex = -1;

    public Boolean editMode = false;
    public TextView titleView;
    public Button addButton;
    public Button editButton;
    public Button toggleButton;
    /**
     * The bookmark name captured when the view is first created. onStop compares it with the
     * current name to decide whether to notify the receiver.
     */
    public String currentFolder = "";
    public Activity activity = null;
    /**
     * Width given to the adapter as backgroundSize. It is set to 420 whenever the panel is
     * narrowed or the window is resized.
     */
    public Integer screenWidth;
    /**
     * Folder rows as BookmarkList objects, filled by UserDataAccess.readBookmarks. The list is
     * given to each new adapter by reference rather than copied.
     */
    public final ArrayList items = new ArrayList();

    public final ButtonClickListener addClickListener = new ButtonClickListener(this, 0);
    public final ButtonClickListener editClickListener = new ButtonClickListener(this, 1);
    public final ButtonClickListener toggleClickListener = new ButtonClickListener(this, 2);
    public final ScrollRunnable scrollToTopTask = new ScrollRunnable(this, 0);
    public final ScrollRunnable scrollToSelectedTask = new ScrollRunnable(this, 1);
    public final DispatchingItemClickListener itemClickListener =
            new DispatchingItemClickListener(3, this);

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme;
        // Only the layout without shuffleEnabled gets the black full-screen style; otherwise the
        // default dialog style stays.
        if (!WordStudyHelper.shuffleEnabled) {
            theme = android.R.style.Theme_Black;
            setStyle(STYLE_NORMAL, theme);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492904, container, false);
        DelegateBuilder delegate = new DelegateBuilder(5);
        ViewCompat.setOnApplyWindowInsetsListener(view, delegate);
        ViewCompat.requestApplyInsets(view);

        getDialog().getWindow().requestFeature(1);
        if (!WordStudyHelper.shuffleEnabled) {
            getDialog().getWindow().addFlags(Integer.MIN_VALUE);
            getDialog().getWindow().setStatusBarColor(activity.getColor(2131100308));
        }

        Point displaySize = ReminderHelper.getScreenSize(activity);
        screenWidth = displaySize.x;

        Point point = new Point();
        point.x = displaySize.x;
        point.y = displaySize.y;
        LinearLayout innerLayout = (LinearLayout) view.findViewById(R.id.inner_window);
        if (!WordStudyHelper.shuffleEnabled) {
            LinearLayout.LayoutParams innerLayoutParams1 =
                    (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            // On wide screens the inner panel is fixed at 420 dp, and the width used for the
            // background and the adapter drops to 420. For example, a display 1080 wide gets a 420
            // dp panel, while a narrower screen keeps its full width.
            if (displaySize.x > 420) {
                innerLayoutParams1.width = ReminderHelper.dpToPx(activity, 420.0F);
                screenWidth = 420;
                point.x = 420;
            }
            innerLayout.setLayoutParams(innerLayoutParams1);
        }

        // Add a background
        if (WordStudyHelper.shuffleEnabled) {
            innerLayout.setBackground(activity.getResources().getDrawable(2131230861));
        } else {
            // The tiled background's height is the screen height minus recordIndex and minus 50.
            innerLayout.setBackground(ReminderHelper.createTiledDrawable(activity, 2131231046, point.x, displaySize.y - WordStudyHelper.recordIndex - 50, 1.0F));
        }

            Bundle bundle = this.getArguments();
            if (bundle != null) {
                resultReceiver = (ResultReceiver) bundle.getParcelable("Receiver");
            }

            addButton = view.findViewById(R.id.add);
            editButton = view.findViewById(R.id.edit);
            toggleButton = view.findViewById(R.id.toggle);
            listView = (ListView) view.findViewById(R.id.wordlists);
            titleView = (TextView) view.findViewById(R.id.create_title);
            if (WordStudyHelper.shuffleEnabled) {
                RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
                titleLayout.setBackground(getResources().getDrawable(2131231105));
                titleView.setTextAppearance(this.activity, 2131886392);
                addButton.setTextAppearance(this.activity, 2131886390);
            }
            addButton.setOnClickListener(this.addClickListener);
            editButton.setOnClickListener(this.editClickListener);
            toggleButton.setOnClickListener(this.toggleClickListener);
            listView.setOnItemClickListener(this.itemClickListener);

            // store original folder name
            if (currentFolder.length() <= 0) {
                currentFolder = WordStudyHelper.bookmarkList.name;
            }

            // fill this in-memory word list from database
            UserDataAccess dbHelper = new UserDataAccess();
            dbHelper.readBookmarks(this.items);
            // The adapter must exist before selectCurrentItem runs, because scrollToPosition may
            // write to this.adapter directly.
            updateAdapter(editMode);

            selectCurrentItem();
            return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    @Override
    public final void onStop() {
        // check to see if the user has chosen a new bookmark
        if (currentFolder.compareTo(WordStudyHelper.bookmarkList.name) != 0) {
            // the current folder name is changed
            Bundle bundle = new Bundle();

            resultReceiver.send(1, bundle);
        }

        super.onStop();
    }


    public final void selectCurrentItem() {
        // highlight the currently selected bookmark
        BookmarkList currentBookmark = new BookmarkList();
        // The current bookmark is loaded fresh from WordStudyHelper rather than taken from the
        // list. Names are matched exactly, and no match leaves the list unscrolled.
        WordStudyHelper.loadBookmarks(activity, currentBookmark);
        int selectedPosition = -1;

        for (int i = 0; i < this.items.size(); i++) {
            BookmarkList bookmark = (BookmarkList) this.items.get(i);
            if (bookmark.name.compareTo(currentBookmark.name) == 0) {
                selectedPosition = i;
                break;
            }
        }

        if (selectedPosition >= 0) {
            // auto scroll to make the selected position visible
            this.scrollToPosition(selectedPosition);
        }
    }

    public final void adjustWindowSize() {
        // Only the shuffleEnabled layout is resized here: the window becomes 420 dp wide and at
        // most 640 dp tall. A screen 900 high gives 640 and one 600 high gives 560. The method
        // runs on resume and on every configuration change, so rotation applies it again.
        if (WordStudyHelper.shuffleEnabled) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager =
                    (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);

            Point size = new Point();
            display.getSize(size);

            Window window = this.getDialog().getWindow();

            if (window != null) {
                Point displaySize = ReminderHelper.getScreenSize(this.activity);
                int height = displaySize.y - 40;
                height = height > 640 ? 640 : height;
                int width = 420;
                window.setLayout(ReminderHelper.dpToPx(this.activity, width), ReminderHelper.dpToPx(this.activity, height));
                screenWidth = 420;
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.adjustWindowSize();
    }

    public final void scrollToPosition(int index) {
        int first = this.listView.getFirstVisiblePosition();
        int last = this.listView.getLastVisiblePosition();

        this.selectedIndex = index;
        // ListView reports the last visible position as the first plus the child count minus 1. So
        // last < first means no rows are laid out yet, and the scroll and the highlight are posted
        // 800 ms and 1000 ms later, scroll first.
        if (last < first) {
            Handler h = new Handler();
            h.postDelayed(this.scrollToTopTask, 800L);
            h.postDelayed(this.scrollToSelectedTask, 1000);
        } else if ((index >= first) && (index <= last)) {
            final ImageListAdapter adapter = this.adapter;
            if (index < adapter.items.size()) {
                adapter.selectedPosition = index;
                adapter.notifyDataSetChanged();
            }
        } else {
            // A row off screen is scrolled to now and highlighted 200 ms later, once the list has
            // moved.
            listView.setSelection(index);

            Handler h = new Handler();
            h.postDelayed(this.scrollToSelectedTask, 200L);
        }
    }

    // when the lists change, call update
    public final void updateAdapter(Boolean editMode) {
        Context context = this.activity;
        ArrayList items = this.items;
        final int[] to = new int[]{R.id.list_text, R.id.word_found};
        int width = this.screenWidth;
        // A new adapter is built on every call, so the highlight resets to -1 until
        // scrollToPosition sets it again. The final showButtons value is the editMode passed in.
        ImageListAdapter newAdapter = new ImageListAdapter();
        newAdapter.showButtons = false;
        newAdapter.selectedPosition = -1;
        newAdapter.items = items;
        newAdapter.context = context;
        newAdapter.itemLayout = 2131492901;
        newAdapter.showButtons = editMode;
        newAdapter.backgroundSize = width;
        newAdapter.rowHeight = 50;
        newAdapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        System.arraycopy(to, 0, newAdapter.viewIds = new int[2], 0, 2);
        this.adapter = newAdapter;
        newAdapter.itemLayout = 2131492901;
        listView.setAdapter(newAdapter);
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }
}
