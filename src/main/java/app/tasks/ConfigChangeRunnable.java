package app.tasks;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordExplainFragment;
import app.graphics.ReminderHelper;

/**
 * Delayed step with an int argument. Mode 7 WordExplainFragment, after an entry was loaded for
 * continuous reading: arg 1 (word-by-word chain, only when the entry has nothing to read) goes on
 * as if reading had finished; arg 2 (read-all) reads the entry's word as a tap on its voice link
 * does, and the end of that reading loads the next entry (CompletionDispatcher). Mode 8
 * DictionaryFragment: after a configuration change the page is drawn again for the new size (arg 1
 * the entry page, 3 the alternate page).
 */
public final class ConfigChangeRunnable implements Runnable {
    public final int arg;
    public final int mode;
    public final Object host;

    public ConfigChangeRunnable(int arg, int mode, Object host) {
        this.arg = arg;
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 7: {
                WordExplainFragment fragment = (WordExplainFragment) this.host;
                if (this.arg == 1) {
                    fragment.dispatch(null, "OnCompletionListener", "");
                } else if (fragment.pendingWords.size() > 0) {
                    String voiceId = ReminderHelper.splitString((String) fragment.pendingWords.get(0), ";;")[0];
                    fragment.pageClient.shouldOverrideUrlLoading(fragment.webView, "voice:" + voiceId);
                } else {
                    fragment.dispatch(null, "OnCompletionReadAllExplainListener", "");
                }
                return;
            }
            default: {
                DictionaryFragment fragment = (DictionaryFragment) this.host;
                fragment.renderPage(this.arg, fragment.lookupState.entryType > 0);
                return;
            }
        }
    }
}
