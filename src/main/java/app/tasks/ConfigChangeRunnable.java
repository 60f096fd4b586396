package app.tasks;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordExplainFragment;

/**
 * Delayed step with an int argument. Mode 7 WordExplainFragment: the entry just loaded for
 * continuous reading has nothing to read, so reading goes on as if it had finished (arg 1 the
 * word-by-word chain, arg 2 read-all). Mode 8 DictionaryFragment: after a configuration change the
 * page is drawn again for the new size (arg 1 the entry page, 3 the alternate page).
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
