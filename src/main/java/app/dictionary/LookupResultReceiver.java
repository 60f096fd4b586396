package app.dictionary;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Result of a dialog opened from DictionaryFragment (code 1 = something changed). Mode 0, the note
 * editor: the word is shown again with its note. Mode 1, the word lists: the bookmark style of the
 * page follows the current list.
 */
public final class LookupResultReceiver extends ResultReceiver {
    public final DictionaryFragment fragment;
    public final int mode;

    public LookupResultReceiver(DictionaryFragment fragment, Handler handler, int mode) {
        super(handler);
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode != 1) {
            return;
        }
        DictionaryFragment fragment = this.fragment;
        switch (this.mode) {
            case 0: {
                int entryType = fragment.lookupState.entryType;
                fragment.lookupWord(fragment.lookupState.word, fragment.lookupState.wordNumber, String.valueOf(fragment.lookupState.number), false, 0, 0, entryType > 0 ? entryType : -1);
                return;
            }
            default:
                DictionaryFragment.toggleHighlightStyle(fragment);
                return;
        }
    }
}
