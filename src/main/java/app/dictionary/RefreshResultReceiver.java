/*
 * On result code 1, makes its TranslationFragment update its counter and then reload its word
 * list; other codes are ignored. The callback runs through the Handler given to the constructor.
 */
package app.dictionary;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class RefreshResultReceiver extends ResultReceiver {
    public final int type;
    public final TranslationFragment owner;

    public RefreshResultReceiver(final TranslationFragment owner, final Handler handler, final int type) {
        super(handler);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onReceiveResult(final int n, final Bundle bundle) {
        // Both branches do the same work, so the type value does not change the behaviour.
        switch (this.type) {
            case 0: {
                if (n == 1) {
                    final TranslationFragment owner = this.owner;
                    owner.updateCounter();
                    owner.loadWordList();
                }
                return;
            }
            default: {
                if (n == 1) {
                    final TranslationFragment owner = this.owner;
                    owner.updateCounter();
                    owner.loadWordList();
                }
                return;
            }
        }
    }
}
