package app.tasks;

import app.dictionary.WordStudyHelper;

/**
 * Kind 1 starts the shared player once it is prepared (WordStudyHelper.playerStartTask, posted
 * by PreparedListener).
 */
public final class PlayerStartTask implements Runnable {
    public final int kind;

    public PlayerStartTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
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
