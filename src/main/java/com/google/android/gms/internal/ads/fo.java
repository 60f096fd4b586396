package com.google.android.gms.internal.ads;

import app.dictionary.DictionaryFragment3;
import app.dictionary.ReaderFragment;

/**
 * Delayed step of a word screen (the app's own code, merged by the shrinker under this name).
 * Kind 10 scrolls ReaderFragment to a table, kind 11 shows a word in DictionaryFragment3.
 */
public final class fo implements Runnable {
    public final Object a;
    public final String b;
    public final int c;

    public fo(Object fragment, Object text, int kind, boolean unused) {
        this.a = fragment;
        this.b = (String) text;
        this.c = kind;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 10:
                ((ReaderFragment) this.a).scrollToTable6(this.b);
                return;
            default:
                ((DictionaryFragment3) this.a).renderWordDetail(this.b);
                return;
        }
    }
}
