/*
 * Row click handler for WordGroupFragment lists. Both kinds run the same unlock prompt check and
 * record the tapped non-header row as selectedIndex. The default kind also marks the row in the
 * adapter, publishes the chosen group and word through WordStudyHelper, and replaces the tab
 * container with a new TranslationFragment.
 */
package app.dictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.Item;
import app.adapter.SimpleItem;
import app.model.WordEntry2;
import app.model.WordGroup;
import com.selvilia.amcword2000tch.R;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final WordGroupFragment owner;

    public ItemClickListener(WordGroupFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                WordGroupFragment self = owner;
                // Rows with a negative id skip the childItems lookup. For other rows, a true
                // result from showPromptIfUnlocked consumes the tap before any selection happens.
                if (id >= 0) {
                    SimpleItem item = self.childItems.get(position);
                    if (WordGroupFragment.showPromptIfUnlocked(self, item.id, item.group)) return;
                }
                view.setSelected(true);
                if (id < 0) return;
                // Header rows are highlighted but never stored as the selection.
                if (((Item) self.childItems.get(position)).isHeader()) return;
                self.selectedIndex = position;
                return;
            }
            default: {
                WordGroupFragment self = owner;
                if (id >= 0) {
                    SimpleItem item = self.childItems.get(position);
                    if (WordGroupFragment.showPromptIfUnlocked(self, item.id, item.group)) return;
                }
                view.setSelected(true);
                if (id < 0) return;
                if (((Item) self.childItems.get(position)).isHeader()) return;
                self.selectedIndex = position;
                self.adapter.setSelectedPosition(position);
                SimpleItem item2 = self.childItems.get(position);
                // item.id indexes WordStudyHelper.sessionGroups, and item.group indexes that
                // group's entries list.
                WordGroup session2 = (WordGroup) WordStudyHelper.sessionGroups.get(item2.id);
                WordEntry2 entry2 = (WordEntry2) session2.entries.get(item2.group);
                // The chosen group and word travel through WordStudyHelper statics; only the ad
                // view height goes into the fragment's argument Bundle.
                WordStudyHelper.groupIndex = item2.id;
                WordStudyHelper.wordIndex = item2.group;
                WordStudyHelper.playbackState = new TranslationFragment();
                Bundle args2 = new Bundle();
                args2.putInt("iAdViewHeight", self.adStatus);
                WordStudyHelper.playbackState.setArguments(args2);
                FragmentManager fm2 = self.getActivity().getSupportFragmentManager();
                FragmentTransaction tx2 = fm2.beginTransaction();
                self.transaction = tx2;
                // The pop animations are used for enter and exit, and the plain ones for popEnter
                // and popExit, matching the argument order of setCustomAnimations.
                tx2.setCustomAnimations(R.anim.fragment_pop_enter, R.anim.fragment_pop_exit, R.anim.fragment_enter, R.anim.fragment_exit);
                tx2.replace(R.id.tab_fragment_container, WordStudyHelper.playbackState, "subCourseFragment");
                ((CommandListener)self.activity).dispatch(null, "ADD_SUBCOURSE_TO_BACK_STACK", "");
                self.transaction.commit();
                return;
            }
        }
    }
}
