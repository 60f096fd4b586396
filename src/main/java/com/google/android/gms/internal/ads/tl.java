package com.google.android.gms.internal.ads;

import app.dictionary.DictionaryFragment2;
import app.dictionary.WordListFragment4;
import app.listener.BillingUpdateHandler;

import com.google.android.gms.internal.play_billing.w_2;

/**
 * Delayed step of a word screen (the app's own code, merged by the shrinker under this name).
 * Kind 12 scrolls DictionaryFragment2 to a table, kind 13 shows a word in WordListFragment4
 * without an animation. Kind 20 is the timeout of a purchase query (MainActivity.queryBilling): the
 * listener gets the same "service disconnected" result as when the query cannot start.
 */
public final class tl implements Runnable {
    public final Object a;
    public final String b;
    public final int c;
    public final Object d;

    public tl(Object fragment, Object text, int kind, boolean unused) {
        this.a = fragment;
        this.b = (String) text;
        this.c = kind;
        this.d = null;
    }

    public tl(int kind, Object client, Object listener) {
        this.c = kind;
        this.a = client;
        this.b = null;
        this.d = listener;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 20:
                ((BillingUpdateHandler) this.d).f(w_2.i);
                return;
            case 12:
                ((DictionaryFragment2) this.a).scrollToTable4(this.b);
                return;
            default:
                ((WordListFragment4) this.a).showWord(0, this.b);
                return;
        }
    }
}
