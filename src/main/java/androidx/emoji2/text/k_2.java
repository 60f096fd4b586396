package androidx.emoji2.text;

import app.dictionary.WordStudyHelper;

/**
 * The app's own Runnable (merged by the shrinker under this name). Kind 1 starts the shared
 * player once it is prepared (WordStudyHelper.emojiProcessor, posted by PreparedListener).
 */
public final class k_2 implements Runnable {
    public final int a;

    public k_2(int kind) {
        this.a = kind;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 1:
                if (WordStudyHelper.player != null) {
                    WordStudyHelper.player.start();
                }
                return;
            default:
                return;
        }
    }
}
