/*
 * Routes key events from several screens through one listener, where keyAction picks both the
 * branch and the fragment type that owner is cast to. The back key (KeyEvent code 4) closes the
 * memorize or quiz dialog or pops the options screen. The remaining branches hide the keyboard and
 * run a search from the typed text when the key code is 66 or 16.
 */
package app.dictionary;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

public final class KeyPressListener implements View.OnKeyListener {

    /**
     * Must match owner's actual class: 0 MemorizeDialog, 1 QuizDialogFragment, 2
     * WordListFragment4, 3 DictionaryFragment3, 4 OptionsFragment, any other value
     * DictionaryFragment. A mismatch makes the cast throw ClassCastException.
     */
    public final int keyAction;
    public final Fragment owner;

    public KeyPressListener(int keyAction, Fragment owner) {
        this.keyAction = keyAction;
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        DictionaryFragment3 parent;
        QuizDialogFragment owner2;
        MemorizeDialog dialog;
        WordListFragment4 listFragment;
        String query;
        OptionsFragment parent2;
        FragmentManager fm;
        DictionaryFragment fragment;

        switch (keyAction) {
            case 0:
                // Returning true consumes the back key; any other key returns false and falls
                // through to the view's default handling.
                if (keyCode == 4) {
                    dialog = (MemorizeDialog) owner;
                    dialog.getDialog().dismiss();
                    return true;
                }
                return false;
            case 1:
                if (keyCode == 4) {
                    owner2 = (QuizDialogFragment) owner;
                    owner2.getDialog().dismiss();
                    return true;
                }
                return false;
            case 2:
                // Enter or keypad-enter starts the search
                if (event != null && (event.getKeyCode() == 66 || event.getKeyCode() == 16)) {
                    listFragment = (WordListFragment4) owner;
                    WordListFragment4.hideKeyboard(listFragment);
                    query = listFragment.searchEditText.getText().toString();
                    // An empty query still consumes the key and hides the keyboard, but runs no
                    // filter.
                    if (query.length() > 0) {
                        listFragment.filterWords(query);
                    }
                    return true;
                }
                return false;
            case 3:
                if (event != null && (event.getKeyCode() == 66 || event.getKeyCode() == 16)) {
                    parent = (DictionaryFragment3) owner;
                    DictionaryFragment3.hideKeyboard(parent);
                    query = parent.searchBox.getText().toString();
                    if (query.length() > 0) {
                        parent.refreshList(query);
                    }
                    return true;
                }
                return false;
            case 4:
                if (keyCode == 4) {
                    parent2 = (OptionsFragment) owner;
                    fm = parent2.getParentFragmentManager();
                    // After the pop is queued, the tab host switches to the tab stored in tabIndex.
                    fm.popBackStack();
                    WordStudyHelper.tabHost.setCurrentTab(parent2.tabIndex);
                    return true;
                }
                return false;
            default:
                if (event != null && (event.getKeyCode() == 66 || event.getKeyCode() == 16)) {
                    fragment = (DictionaryFragment) owner;
                    fragment.hideKeyboard();
                    query = fragment.searchField.getText().toString();
                    // lookupWord receives fixed values for every argument except the query.
                    if (query.length() > 0) {
                        ((DictionaryFragment)owner).lookupWord(query, -1, "", true, 0, 0, -1);
                    }
                    return true;
                }
                return false;
        }
    }
}
