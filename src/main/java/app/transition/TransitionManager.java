/*
 * Starts delayed transitions on view roots. The static default is a TransitionSet of
 * BaseTransition(2), ChangeTransition and BaseTransition(1). beginDelayedTransition acts only on a
 * root that is laid out and not already in pendingGroups. For such a root it records the root as
 * pending, clones the given or default transition and pauses transitions already running there. It
 * then calls playTransition(sceneRoot, true) on the clone and registers a MultiListener as both
 * attach-state and pre-draw listener. getRunningTransitions keeps a per-thread map from root to
 * its running transitions, held through a weak reference.
 */
package app.transition;

import core.ViewCompatHelper;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class TransitionManager {
    public static final TransitionSet defaultTransition;
    /**
     * Per-thread WeakReference to the running-transitions map, so the map can be collected and is
     * rebuilt when next needed.
     */
    public static final ThreadLocal runningTransitions;
    /**
     * Roots that already have a transition started; a root found here is skipped.
     */
    public static final ArrayList pendingGroups;

    static {
        TransitionSet set = new TransitionSet();
        set.transitions = new ArrayList<>();
        set.playTogether = true;
        set.started = false;
        set.currentPosition = 0;
        // playTogether ends as false; the earlier true is overwritten.
        set.playTogether = false;
        set.addTransition(new BaseTransition(2));
        set.addTransition(new ChangeTransition());
        set.addTransition(new BaseTransition(1));
        defaultTransition = set;
        runningTransitions = new ThreadLocal<>();
        pendingGroups = new ArrayList<>();
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        ArrayList pending = TransitionManager.pendingGroups;
        // Returns without effect when sceneRoot is already pending or not laid out yet.
        if (!pending.contains(sceneRoot)) {
            WeakHashMap attachedMap = ViewCompatHelper.tagMap;
            if (sceneRoot.isLaidOut()) {
                pending.add(sceneRoot);
                // Every call plays a fresh clone, never the shared default itself, so roots do not
                // share one transition's state.
                Transition transitionClone = (transition == null ? defaultTransition : transition).clone();
                // Transitions already running on this root are paused before the new clone plays.
                ArrayList list = (ArrayList) getRunningTransitions().get(sceneRoot);
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    int i = 0;
                    while (i < size) {
                        Object o = list.get(i);
                        i++;
                        ((Transition) o).pause(sceneRoot);
                    }
                }
                if (transitionClone != null) {
                    transitionClone.playTransition(sceneRoot, true);
                }
                if (sceneRoot.getTag(2131297013) != null) {
                    throw new ClassCastException();
                }
                sceneRoot.setTag(2131297013, null);
                if (transitionClone != null) {
                    // The listener holds the clone and root and is attached to the root as both an
                    // attach-state and a pre-draw listener.
                    MultiListener listener = new MultiListener();
                    listener.transition = transitionClone;
                    listener.sceneRoot = sceneRoot;
                    sceneRoot.addOnAttachStateChangeListener(listener);
                    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
                    return;
                }
            }
        }
    }

    /**
     * Returns the current thread's map, creating a new empty one when there is no reference yet or
     * the old map has been collected.
     */
    public static ArrayMap getRunningTransitions() {
        ThreadLocal threadLocal = TransitionManager.runningTransitions;
        Reference reference = (WeakReference) threadLocal.get();
        if (reference != null) {
            ArrayMap map = (ArrayMap) reference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap map = new ArrayMap<>(0);
        threadLocal.set(new WeakReference<>(map));
        return map;
    }
}
