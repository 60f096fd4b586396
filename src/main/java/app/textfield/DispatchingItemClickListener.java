/*
 * Routes a click on a list row to one of twelve host screens, chosen by the mode fixed at
 * construction, and casts the stored target to the host type that mode expects. Each branch first
 * records the clicked position in the host and its adapter. It then does one of four things: saves
 * the position to SharedPreferences, sends a Message to a host Handler, opens a
 * WordExplainFragment dialog built from an encoded word list, or posts a lookup task to run 100 ms
 * later. Several branches read or write static fields of WordStudyHelper, so the group and word
 * chosen in one screen are visible to others. aItemIndex indexes the host's own lists, so those
 * lists must stay in the same order as the adapter rows.
 */
package app.textfield;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tasks.DelayedLookupTask;
import app.tasks.DelayedPageTask;
import com.google.android.gms.internal.ads.tl;

import app.adapter.Item;
import app.adapter.MapListAdapter;
import app.adapter.SearchResultAdapter;
import app.adapter.SimpleItem;
import app.adapter.TruncatingAdapter;
import app.dialog.ActionClickListener;
import app.dictionary.DictionaryFragment;
import app.dictionary.DictionaryFragment2;
import app.dictionary.DictionaryFragment3;
import app.dictionary.ResultReceiverHelper;
import app.dictionary.TranslationFragment;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordListDialogFragment;
import app.dictionary.WordListFragment;
import app.dictionary.WordListFragment2;
import app.dictionary.WordListFragment3;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;
import app.dictionary.WordsFragment;
import app.help.HelpTopicsFragment;
import app.help.HelpTopicsFragment2;
import app.listener.NoOpDialogListener;
import app.model.BookmarkList;
import model.GroupEntry;
import model.HistoryEntry;
import app.model.WordEntry2;
import app.model.WordEntry;
import app.model.WordGroup;
import app.model.WordItem;

import java.util.ArrayList;

/**
 * Shared item-click listener; {@code mode} selects which kind of host {@code target} is.
 */
public final class DispatchingItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Values 1 to 12 pick a branch in onItemClick; any other value does nothing.
   */
  public final int mode;

  /**
   * Held as Object because its type depends on mode. A mode paired with the wrong host type fails
   * with ClassCastException on the first click, not at construction.
   */
  public final Object target;

  public DispatchingItemClickListener(
      int aItemClick,
      Object aClickedItem) {
    mode = aItemClick;
    target = aClickedItem;
  }

  /**
   * text and group start as "" and -1. Only modes 11 and 12 overwrite them, and the defaults are
   * what reach DelayedLookupTask when a row has no number or group.
   */
  @Override
  public final void onItemClick(
      AdapterView aParentAdapterView,
      View aView,
      int aItemIndex,
      long aItemIdentifier) {
    String text = "";
    int group = -1;
    switch (this.mode) {
      case 1: {
        aView.setSelected(true);
        HelpTopicsFragment frag1 = (HelpTopicsFragment) this.target;
        frag1.selectedTopic = aItemIndex;
        // The row's topic type picks the action: 2 or less loads the topic in place and remembers
        // the row, and 5 opens the store page. Types 3, 4 and those above 7 only leave the row
        // selected.
        int type = (Integer) frag1.topicIndices.get(aItemIndex);
        if (type > 2) {
          if (type != 5) {
            if (type == 6) {
              frag1.activity.getClass();
              throw new ClassCastException();
            }
            if (type == 7) {
              frag1.activity.getClass();
              throw new ClassCastException();
            }
          } else {
            HelpTopicsFragment.openMarket(frag1);
          }
        } else {
          // The row position, not the topic type, is saved under LastHelpTopicIndex. commit()
          // writes synchronously, so the value is stored before loadTopic runs.
          SharedPreferences settings1 = frag1.activity.getSharedPreferences("TranswhizPrefsFile", Context.MODE_PRIVATE);
          SharedPreferences.Editor edit1 = settings1.edit();
          edit1.putInt("LastHelpTopicIndex", frag1.selectedTopic);
          edit1.commit();
          frag1.loadTopic(aItemIndex);
        }
        return;
      }
      case 2: {
        HelpTopicsFragment2 frag2 = (HelpTopicsFragment2) this.target;
        frag2.selectedRow = aItemIndex;
        aView.setSelected(true);
        // Same type rules as mode 1. The difference is that type 5 builds a VIEW intent here with
        // a market URI for the app's own package name.
        int type2 = (Integer) frag2.topicIds.get(aItemIndex);
        if (type2 > 2) {
          if (type2 != 5) {
            if (type2 == 6) {
              frag2.activity.getClass();
              throw new ClassCastException();
            }
            if (type2 == 7) {
              frag2.activity.getClass();
              throw new ClassCastException();
            }
          } else {
            Intent marketIntent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + frag2.activity.getPackageName()));
            frag2.startActivity(marketIntent2);
          }
        } else {
          SharedPreferences settings2 = frag2.activity.getSharedPreferences("TranswhizPrefsFile", Context.MODE_PRIVATE);
          SharedPreferences.Editor edit2 = settings2.edit();
          edit2.putInt("LastHelpTopicIndex", frag2.selectedRow);
          edit2.commit();
          // Only rows 0 and 1 are forwarded, as what=1 with the row in arg1. Other rows of type 2
          // or less are only saved.
          if (aItemIndex == 0 || aItemIndex == 1) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = aItemIndex;
            frag2.topicListener.sendMessage(msg);
          }
        }
        // The dialog closes on every path that does not throw, including types that did nothing.
        frag2.dismiss();
        return;
      }
      case 3: {
        WordListDialogFragment dlg = (WordListDialogFragment) this.target;
        dlg.scrollToPosition(aItemIndex);
        BookmarkList bookmark = (BookmarkList) dlg.items.get(aItemIndex);
        // Only the bookmark's name is saved, through WordStudyHelper with the dialog's activity.
        // The list scroll above is the only visual change.
        WordStudyHelper.saveBookmarkName(dlg.activity, bookmark.name);
        return;
      }
      case 4: {
        // Audio stops before the highlight moves. notifyDataSetChanged redraws every row, so the
        // previously highlighted row loses its highlight.
        WordStudyHelper.stopAudio();
        WordListFragment2 glossaryFragment2 = (WordListFragment2) this.target;
        WordItem item = (WordItem) glossaryFragment2.words.get(aItemIndex);
        MapListAdapter linearAdapter = glossaryFragment2.adapter;
        linearAdapter.selectedPosition = aItemIndex;
        linearAdapter.notifyDataSetChanged();
        return;
      }
      case 5: {
        WordListFragment3 frag3 = (WordListFragment3) this.target;
        // Rows with a negative id skip both the gate and the selection block, so such a click only
        // marks the view selected. For other rows, simpleItem.id indexes sessionGroups and
        // simpleItem.group indexes that group's entries.
        if (aItemIdentifier >= 0L) {
          SimpleItem simpleItem = frag3.childRows.get(aItemIndex);
          int iGroupIndex = simpleItem.id;
          Boolean bConditional = Boolean.FALSE;
          if (!WordStudyHelper.showIdioms) {
            WordEntry2 entry4 = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups.get(iGroupIndex)).entries.get(simpleItem.group);
            // When idioms are hidden and the entry's subGroup is at or past startWordNumber, a
            // confirm dialog replaces the selection. With startWordNumber 20, subGroup 20 shows
            // the dialog and subGroup 19 goes straight on.
            if (entry4.subGroup >= WordStudyHelper.startWordNumber) {
              bConditional = Boolean.TRUE;
            }
            if (bConditional) {
              String message = frag3.activity.getString(2131820662);
              AlertDialog.Builder builderPreview = new AlertDialog.Builder(frag3.getActivity(), 2131886385);
              builderPreview.setMessage(message);
              // The positive button passes frag3 to ActionClickListener in mode 5. The negative
              // button uses a listener that does nothing.
              builderPreview.setPositiveButton(frag3.activity.getString(2131820577), new ActionClickListener(5, frag3));
              builderPreview.setNegativeButton(frag3.activity.getString(2131820595), new NoOpDialogListener(6));
              builderPreview.show();
            }
          }
          if (bConditional) {
            return;
          }
        }
        aView.setSelected(true);
        if (aItemIdentifier >= 0L) {
          // Header rows are neither selected nor reported, but the dialog still dismisses below.
          if (!((Item) frag3.childRows.get(aItemIndex)).isHeader()) {
            boolean debug = WordStudyHelper.debugMode;
            frag3.adapter.setSelectedPosition(aItemIndex);
            SimpleItem item22 = frag3.childRows.get(aItemIndex);
            ArrayList groupWords = ((WordGroup) WordStudyHelper.sessionGroups.get(item22.id)).entries;
            int wordPos = item22.group;
            WordEntry2 wd = (WordEntry2) groupWords.get(wordPos);
            // The group and word positions are stored in WordStudyHelper before the message is
            // sent. They therefore already hold the new word by the time lessonListener's handler
            // runs.
            WordStudyHelper.groupIndex = item22.id;
            WordStudyHelper.wordIndex = wordPos;
            Message msg2 = new Message();
            msg2.what = 1;
            msg2.arg1 = aItemIndex;
            frag3.lessonListener.sendMessage(msg2);
          }
          frag3.dismiss();
        }
        return;
      }
      case 6: {
        WordListFragment frag4 = (WordListFragment) this.target;
        ((ArrayList) frag4.wordData.entries).size();
        // Outside select mode a click opens the word detail dialog. In select mode it only toggles
        // the word's checked flag and refreshes the count button.
        if (!frag4.inSelectMode) {
          frag4.selectedPosition = aItemIndex;
          frag4.wordAdapter.setSelectedPosition(aItemIndex);
          ArrayList<String> data2 = new ArrayList<>();
          // Each entry is encoded as word^^wordNumber, so "apple" with number 12 gives "apple^^12".
          // The index sent along points into this list, so its order must match wordData.entries.
          for (int i5 = 0; i5 < ((ArrayList) frag4.wordData.entries).size(); i5++) {
            WordEntry nd2 = (WordEntry) ((ArrayList) frag4.wordData.entries).get(i5);
            String titleStr = String.format("%s^^%d", nd2.word, nd2.wordNumber);
            data2.add(titleStr);
          }
          // The dialog is shown in a new transaction on the parent manager. It gets ContentSource
          // 2, the selected index into datalist, and subgroup titles turned on.
          FragmentManager manager2 = frag4.getParentFragmentManager();
          FragmentTransaction transacn2 = manager2.beginTransaction();
          WordExplainFragment wordFragment2 = new WordExplainFragment();
          Bundle bundle2 = new Bundle();
          bundle2.putInt("ContentSource", 2);
          bundle2.putInt("present_as_subview", 0);
          bundle2.putInt("index", frag4.selectedPosition);
          bundle2.putStringArrayList("datalist", data2);
          bundle2.putBoolean("ShowSubgroupTitle", true);
          // Results come back to this listener through ResultReceiverHelper tagged 1. The new
          // Handler binds to the calling thread's looper, which is the UI thread during a click.
          bundle2.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 1));
          wordFragment2.setArguments(bundle2);
          wordFragment2.show(transacn2, "dialog");
        } else {
          WordEntry we = (WordEntry) ((ArrayList) frag4.wordData.entries).get(aItemIndex);
          // checked is treated as 0 or 1: only 0 turns into 1, and any other value turns into 0.
          if (we.checked.intValue() == 0) {
            frag4.wordAdapter.setItemChecked(aItemIndex, true);
            we.checked = 1;
          } else {
            frag4.wordAdapter.setItemChecked(aItemIndex, false);
            we.checked = 0;
          }
          // The count is rebuilt by scanning every entry rather than adjusted by one. The label
          // reads "label (n)", so three checked words give "... (3)", and the button is disabled
          // at zero.
          int nWords = ((ArrayList) frag4.wordData.entries).size();
          int selectedCount = 0;
          for (int i3 = 0; i3 < nWords; i3++) {
            WordEntry we2 = (WordEntry) ((ArrayList) frag4.wordData.entries).get(i3);
            if (we2.checked.intValue() == 1) {
              selectedCount++;
            }
          }
          String title2 = String.format("%s (%d)", frag4.activity.getString(2131820789), Integer.valueOf(selectedCount));
          frag4.btnUnmemorized.setText(title2);
          if (selectedCount > 0) {
            frag4.btnUnmemorized.setEnabled(true);
          } else {
            frag4.btnUnmemorized.setEnabled(false);
          }
        }
        return;
      }
      case 7: {
        DictionaryFragment2 helpActivity2 = (DictionaryFragment2) this.target;
        // Mode 7 follows mode 6, but shows the word inside the host instead of in a dialog. It
        // selects the word, scrolls to it, and reveals the translation layout when that layout is
        // not View.VISIBLE (0).
        if (!helpActivity2.selectMode) {
          helpActivity2.selectedIndex = aItemIndex;
          helpActivity2.selectWord(aItemIndex);
          helpActivity2.wordListAdapter.setSelectedPosition(aItemIndex);
          WordEntry we4 = helpActivity2.wordEntries.get(aItemIndex);
          // The scroll target is "table" plus the word number, so word 7 gives "table7".
          helpActivity2.scrollToTable4(String.format("table%d", we4.wordNumber));
          if (helpActivity2.translationLayout.getVisibility() != 0) {
            helpActivity2.toggleTranslation();
          }
          // The lesson row is saved under LastWordLessonIndex. commit() completes before the click
          // returns.
          SharedPreferences settings4 = helpActivity2.mActivity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
          SharedPreferences.Editor edit4 = settings4.edit();
          edit4.putInt("LastWordLessonIndex", helpActivity2.selectedIndex);
          edit4.commit();
        } else {
          // Select mode works as in mode 6, but over wordEntries and countButton.
          WordEntry we = helpActivity2.wordEntries.get(aItemIndex);
          if (we.checked.intValue() == 0) {
            helpActivity2.wordListAdapter.setItemChecked(aItemIndex, true);
            we.checked = 1;
          } else {
            helpActivity2.wordListAdapter.setItemChecked(aItemIndex, false);
            we.checked = 0;
          }
          int entryCount = helpActivity2.wordEntries.size();
          int selectedCount2 = 0;
          for (int i4 = 0; i4 < entryCount; i4++) {
            WordEntry we3 = helpActivity2.wordEntries.get(i4);
            if (we3.checked.intValue() == 1) {
              selectedCount2++;
            }
          }
          String title3 = String.format("%s (%d)", helpActivity2.mActivity.getString(2131820789), Integer.valueOf(selectedCount2));
          helpActivity2.countButton.setText(title3);
          if (selectedCount2 > 0) {
            helpActivity2.countButton.setEnabled(true);
          } else {
            helpActivity2.countButton.setEnabled(false);
          }
        }
        return;
      }
      case 8: {
        TranslationFragment translationFragment = (TranslationFragment) this.target;
        TranslationFragment.scrollToWord(translationFragment, aItemIndex);
        translationFragment.selectedIndex = aItemIndex;
        SimpleItem translationItem = (SimpleItem) translationFragment.listItems.get(aItemIndex);
        // With shuffle on, the click only scrolls and records the selection, and no dialog opens.
        if (!WordStudyHelper.shuffleEnabled) {
          ArrayList<String> data3 = new ArrayList<>();
          for (int i6 = 0; i6 < translationFragment.words.size(); i6++) {
            WordItem wi1 = (WordItem) translationFragment.words.get(i6);
            String titleStr2 = String.format("%s^^%d", wi1.word, wi1.wordNumber);
            data3.add(titleStr2);
          }
          // The current WordStudyHelper group and word positions are copied into the host before
          // the dialog opens.
          translationFragment.displayMode = WordStudyHelper.groupIndex;
          translationFragment.maxHeightPx = WordStudyHelper.wordIndex;
          FragmentManager manager3 = translationFragment.getParentFragmentManager();
          FragmentTransaction transacn3 = manager3.beginTransaction();
          WordExplainFragment wordFragment3 = new WordExplainFragment();
          Bundle bundle3 = new Bundle();
          // This differs from mode 6 in ContentSource 1, subgroup titles turned off, and receiver
          // tag 11.
          bundle3.putInt("ContentSource", 1);
          bundle3.putInt("present_as_subview", 0);
          bundle3.putInt("index", translationFragment.selectedIndex);
          bundle3.putStringArrayList("datalist", data3);
          bundle3.putBoolean("ShowSubgroupTitle", false);
          bundle3.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 11));
          wordFragment3.setArguments(bundle3);
          wordFragment3.show(transacn3, "dialog");
        }
        return;
      }
      case 9: {
        WordListFragment4 wordListFragment = (WordListFragment4) this.target;
        // The keyboard is hidden and the selection recorded first. The action built from the host,
        // the word, 13 and false runs 100 ms later on a Handler made here.
        WordListFragment4.hideKeyboard(wordListFragment);
        wordListFragment.currentIndex = aItemIndex;
        wordListFragment.wordAdapter.setSelectedPosition(aItemIndex);
        WordItem wordItem = (WordItem) wordListFragment.words.get(aItemIndex);
        tl action = new tl(wordListFragment, wordItem.word, 13, false);
        new Handler().postDelayed(action, 100L);
        return;
      }
      case 10: {
        DictionaryFragment3 wordListFragment3 = (DictionaryFragment3) this.target;
        DictionaryFragment3.hideKeyboard(wordListFragment3);
        // aItemIndex is stored in both listPosition and selectedIndex. The page task gets the word
        // with 11 and false and also runs after 100 ms.
        wordListFragment3.listPosition = aItemIndex;
        wordListFragment3.wordAdapter.setSelectedPosition(aItemIndex);
        wordListFragment3.selectedIndex = aItemIndex;
        WordItem w2 = (WordItem) wordListFragment3.words.get(aItemIndex);
        DelayedPageTask taskState2 = new DelayedPageTask(wordListFragment3, w2.word, 11, false);
        new Handler().postDelayed(taskState2, 100L);
        return;
      }
      case 11: {
        WordsFragment scrolling = (WordsFragment) this.target;
        // The search adapter is highlighted when present. Otherwise the plain adapter's field is
        // set and its rows redrawn by hand.
        SearchResultAdapter resultAdapter = scrolling.translationAdapter;
        if (resultAdapter != null) {
          resultAdapter.setSelectedPosition(aItemIndex);
        } else {
          TruncatingAdapter listAdapter = scrolling.simpleAdapter;
          listAdapter.selectedPosition = aItemIndex;
          listAdapter.notifyDataSetChanged();
        }
        WordsFragment.hideKeyboard(scrolling);
        int resultGroup;
        String str;
        int wordId;
        found: {
          // History is the source when searchMode is 1 or there are no search results; otherwise
          // search results are. An out-of-range index falls through to the empty defaults below.
          if (scrolling.searchMode == 1 || scrolling.searchResults.size() <= 0) {
            if (aItemIndex < scrolling.historyEntries.size()) {
              HistoryEntry entry = (HistoryEntry) scrolling.historyEntries.get(aItemIndex);
              str = entry.word;
              wordId = entry.wordNumber;
              resultGroup = -1;
              break found;
            }
          } else if (aItemIndex < scrolling.searchResults.size() && aItemIndex < scrolling.searchResults.size()) {
            GroupEntry result = (GroupEntry) scrolling.searchResults.get(aItemIndex);
            str = result.word;
            wordId = result.wordNumber;
            // text is the result's number in decimal, so 42 gives "42". A groupId of 0 becomes -1,
            // which means no group here.
            text = String.format("%d", result.number);
            resultGroup = result.groupId;
            boolean debug = WordStudyHelper.debugMode;
            if (resultGroup != 0) {
              break found;
            }
            resultGroup = -1;
            break found;
          }
          str = "";
          text = "";
          wordId = -1;
          resultGroup = -1;
        }
        // An empty word means nothing is posted. Otherwise the lookup runs 100 ms later with its
        // final argument 1.
        if (str.length() > 0) {
          DelayedLookupTask refreshFunctor = new DelayedLookupTask(scrolling, str, wordId, text, resultGroup, 1);
          new Handler().postDelayed(refreshFunctor, 100L);
        }
        return;
      }
      case 12: {
        DictionaryFragment mvtf = (DictionaryFragment) this.target;
        SearchResultAdapter resultAdapter2 = mvtf.translationAdapter;
        if (resultAdapter2 != null) {
          resultAdapter2.setSelectedPosition(aItemIndex);
        } else {
          TruncatingAdapter listAdapter2 = mvtf.wordAdapter;
          listAdapter2.selectedPosition = aItemIndex;
          listAdapter2.notifyDataSetChanged();
        }
        mvtf.hideKeyboard();
        String str;
        int wordId;
        chosen: {
          // Mode 12 mirrors mode 11 over listMode, memoryHistoryEntries and wordItems. group keeps
          // its initial -1 for history rows and for groupId 0.
          if (mvtf.listMode == 1 || mvtf.wordItems.size() <= 0) {
            if (aItemIndex < mvtf.memoryHistoryEntries.size()) {
              HistoryEntry entry2 = (HistoryEntry) mvtf.memoryHistoryEntries.get(aItemIndex);
              str = entry2.word;
              wordId = entry2.wordNumber;
              break chosen;
            }
          } else if (aItemIndex < mvtf.wordItems.size()) {
            GroupEntry item2 = (GroupEntry) mvtf.wordItems.get(aItemIndex);
            str = item2.word;
            wordId = item2.wordNumber;
            text = String.format("%d", item2.number);
            int itemGroup = item2.groupId;
            if (itemGroup != 0) {
              boolean debug = WordStudyHelper.debugMode;
              if (itemGroup != 0) {
                group = itemGroup;
              }
            }
            // Only a search-result pick records scrollTargetIndex. A history pick leaves it
            // unchanged.
            mvtf.scrollTargetIndex = aItemIndex;
            break chosen;
          }
          str = "";
          text = "";
          wordId = -1;
          group = -1;
        }
        if (str.length() > 0) {
          DelayedLookupTask refreshFunctor = new DelayedLookupTask(mvtf, str, wordId, text, group, 2);
          new Handler().postDelayed(refreshFunctor, 100L);
          // In history mode, refreshList runs right after the post. It therefore runs before the
          // delayed lookup does.
          if (mvtf.listMode == 1) {
            mvtf.refreshList(WordStudyHelper.selectedIndex);
          }
        }
        return;
      }
    }
  }
}
