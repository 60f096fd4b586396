/*
 * Shows a small left-aligned dialog that lists three help topics and restores the row that was
 * chosen last time. onCreateView fills topicItems with one title map per row and fills topicIds
 * with the matching topic id at the same index (1, 2 and 5), then binds the titles to the list
 * through a SimpleAdapter. The stored row index comes from shared preferences. When the list has
 * not laid out its rows yet, the two SelectRowRunnable tasks finish the selection later on the
 * main thread. onAttach sets the activity field and onCreateView reads it, so attach must come
 * first.
 */
package app.help;

import android.content.Context;
import app.textfield.DispatchingItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;

import app.tasks.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import com.selvilia.amcword2000tch.R;

public class HelpTopicsFragment2 extends DialogFragment {
    public final ArrayList topicItems = new ArrayList();
    public final ArrayList topicIds = new ArrayList();
    public MainHandler topicListener;
    public int selectedRow = 0;
    public final DispatchingItemClickListener itemClickListener = new DispatchingItemClickListener(2, this);
    public Activity activity = null;
    public final SelectRowRunnable retrySelectTask = new SelectRowRunnable(this, 1);
    public ListView listView;
    public final SelectRowRunnable selectTask = new SelectRowRunnable(this, 0);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() must not be null here; onCreateView later replaces this value with the
        // stored index.
        selectedRow = getArguments().getInt("SelectedRow");
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(2131492897, viewGroup, false);
        WindowManager.LayoutParams attributes = this.getDialog().getWindow().getAttributes();
        // Gravity 3 is Gravity.LEFT, and the width of 150 is in pixels.
        attributes.gravity = 3;
        attributes.width = 150;
        // Clearing FLAG_DIM_BEHIND (2) leaves the screen behind the dialog undimmed.
        this.getDialog().getWindow().clearFlags(2);
        // Clearing FLAG_NOT_TOUCH_MODAL (32) sends touches outside the dialog to the dialog's
        // window instead of to the views behind it.
        this.getDialog().getWindow().clearFlags(32);
        this.getDialog().getWindow().setAttributes(attributes);
        this.getDialog().setCanceledOnTouchOutside(true);
        ListView listView2 = (ListView) inflate.findViewById(R.id.listView2);
        this.listView = listView2;
        listView2.setOnItemClickListener(this.itemClickListener);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout);
        // Cleared so that a recreated view does not append the three rows a second time.
        this.topicItems.clear();
        this.topicIds.clear();
        HashMap topicItem1 = new HashMap();
        topicItem1.put("AppinfoItemTitle", activity.getResources().getString(2131820922));
        this.topicItems.add(topicItem1);
        this.topicIds.add(1);
        HashMap topicItem2 = new HashMap();
        topicItem2.put("AppinfoItemTitle", activity.getResources().getString(2131821004));
        this.topicItems.add(topicItem2);
        this.topicIds.add(2);
        HashMap topicItem3 = new HashMap();
        topicItem3.put("AppinfoItemTitle", activity.getResources().getString(2131820770));
        this.topicItems.add(topicItem3);
        this.topicIds.add(5);
        this.listView.setAdapter(new SimpleAdapter(activity, this.topicItems, 2131492898, new String[]{"AppinfoItemTitle"}, new int[]{R.id.appinfoItemTitle}));
        // A missing key gives -1, and any value of 3 or more lies past the last row and becomes
        // -1, so a stored 4 selects nothing.
        this.selectedRow = this.getActivity().getSharedPreferences("TranswhizPrefsFile", Context.MODE_PRIVATE).getInt("LastHelpTopicIndex", -1);
        if (this.selectedRow >= 3) {
            this.selectedRow = -1;
        }
        int i = this.selectedRow;
        if (i >= 0 && i >= 0 && i < this.topicItems.size()) {
            int firstVisiblePosition = this.listView.getFirstVisiblePosition();
            int lastVisiblePosition = this.listView.getLastVisiblePosition();
            // The 900 ms task scrolls to the row, and the 1300 ms task then marks that row's view
            // selected once rows exist.
            if (lastVisiblePosition < firstVisiblePosition) {
                // The list has not been laid out yet; select the row later.
                new Handler().postDelayed(this.selectTask, 900);
                new Handler().postDelayed(this.retrySelectTask, 1300);
            } else {
                // Clears the highlight on every visible row so that only one row shows as
                // selected.
                for (int i2 = 0; i2 <= lastVisiblePosition - firstVisiblePosition; i2++) {
                    View childAt = this.listView.getChildAt(i2);
                    if (childAt.isSelected()) {
                        childAt.setSelected(false);
                    }
                }
                this.selectedRow = i;
                int i3 = this.selectedRow;
                // Example: row 2 with rows 0 to 1 visible is off screen, so the list scrolls to it
                // and the retry task marks it 400 ms later; a visible row is marked directly at
                // its offset from the first visible row.
                if (i3 < firstVisiblePosition || i3 > lastVisiblePosition) {
                    this.listView.setSelection(i3);
                    new Handler().postDelayed(this.retrySelectTask, 400);
                } else {
                    this.listView.getChildAt(i3 - firstVisiblePosition).setSelected(true);
                }
            }
        }
        return inflate;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
