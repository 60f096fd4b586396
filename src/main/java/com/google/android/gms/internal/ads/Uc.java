package com.google.android.gms.internal.ads;

import app.dictionary.DictionaryFragment;
import app.dictionary.WordsFragment;

/**
 * Delayed lookup of a word chosen in a result or history list (the app's own code, merged by the
 * shrinker under this name). Kind 1 shows the word in WordsFragment, kind 2 in DictionaryFragment;
 * both add it to the lookup history, without a play mode or an animation.
 */
public final class Uc implements Runnable {
    public final Object a;
    public final String b;
    public final int c;
    public final String d;
    public final int e;
    public final int f;

    public Uc(Object fragment, String word, int wordNumber, String orderText, int group, int kind) {
        this.a = fragment;
        this.b = word;
        this.c = wordNumber;
        this.d = orderText;
        this.e = group;
        this.f = kind;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 1:
                ((WordsFragment) this.a).showWord(this.b, this.c, this.d, true, 0, 0, this.e);
                return;
            default:
                ((DictionaryFragment) this.a).lookupWord(this.b, this.c, this.d, true, 0, 0, this.e);
                return;
        }
    }
}
