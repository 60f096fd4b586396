package app.dictionary;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener shared by two inputs. Mode 0 handles back while in lookup, and any other mode
 * submits the search field.
 */
public final class KeyHandler implements View.OnKeyListener {
    public final int mode;
    public final WordsFragment owner;

    public KeyHandler(WordsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(final View v, 
            final int keyCode, final KeyEvent event) {
        switch (mode) {

            // Only ACTION_DOWN of back is handled, so the matching key-up does not leave lookup a
            // second time. Back is consumed only while showingLookup is 1.
            case 0:
            // If back button is pressed from the list in lookup mode
            if (keyCode==KeyEvent.KEYCODE_BACK &&
                    event.getAction()==KeyEvent.ACTION_DOWN) {
              boolean isRecording = WordStudyHelper.recording;
              // Get the state
              int tabState = owner.showingLookup;
              // If the tab is currently browsing list
              if (tabState == 1) {
                androidx.fragment.app.FragmentManager parentManager = owner.getParentFragmentManager();
                parentManager.popBackStack();
                owner.showLookupPanel();

                return true;
              }
            }
            // Flag it's not consumed
            return false;

            default:
                // A null event is not consumed.
                if (event != null) {
                  // Enter and KEYCODE_9 are consumed for both down and up events, even when the
                  // query is empty. Only a non-empty query is shown.
                  if ((event.getKeyCode()==KeyEvent.KEYCODE_ENTER ||
                        event.getKeyCode()==KeyEvent.KEYCODE_9)) {
                    WordsFragment.hideKeyboard(owner);
                    // Show the typed word if the query is not empty
                    String queryText = owner.searchInput.getText().toString();
                    if (queryText.length()>0) {
                      owner.showWord(queryText, -1, "", true, 0, 0, -1);
                    }
                   // Flag it's consumed
                   return true;
                }
              }
              // Flag it's not consumed
              return false;
       }
    }        
}
