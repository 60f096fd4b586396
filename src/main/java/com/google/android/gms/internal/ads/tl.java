package com.google.android.gms.internal.ads;

import app.dictionary.DictionaryFragment2;
import app.dictionary.WordListFragment4;

/**
 * Delayed step of a word screen (the app's own code, merged by the shrinker under this name).
 * Kind 12 scrolls DictionaryFragment2 to a table, kind 13 shows a word in WordListFragment4
 * without an animation.
 */
public final class tl implements Runnable {
    public final Object a;
    public final String b;
    public final int c;

    public tl(Object fragment, Object text, int kind, boolean unused) {
        this.a = fragment;
        this.b = (String) text;
        this.c = kind;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 12:
                ((DictionaryFragment2) this.a).scrollToTable4(this.b);
                return;
            default:
                ((WordListFragment4) this.a).showWord(0, this.b);
                return;
        }
    }
}
