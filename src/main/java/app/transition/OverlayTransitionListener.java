/*
 * Keeps overlayView in sceneRoot's overlay while a transition runs. On start it adds the view if
 * it has no parent. If the view already has a parent, it cancels the transition's current
 * animators from last to first and sends onTransitionPause to a copy of its listeners. On cancel
 * it removes the view from the overlay. On end it also clears a tag on transitioningView and
 * unregisters itself.
 */
package app.transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayTransitionListener extends TransitionAdapter {
    public final BaseTransition transition;
    public final ViewGroup sceneRoot;
    public final View overlayView;
    public final View transitioningView;

    public OverlayTransitionListener(BaseTransition transition, ViewGroup sceneRoot, View overlayView, View transitioningView) {
        this.transition = transition;
        this.sceneRoot = sceneRoot;
        this.overlayView = overlayView;
        this.transitioningView = transitioningView;
    }

    @Override
    public final void onTransitionCancel() {
        this.sceneRoot.getOverlay().remove(this.overlayView);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        this.transitioningView.setTag(2131296871, null);
        this.sceneRoot.getOverlay().remove(this.overlayView);
        // Unregistering here means this listener fires for a single run of the transition.
        transition.removeListener(this);
    }

    @Override
    public final void onTransitionStart() {
        View view = this.overlayView;
        // A view that already has a parent is not added again; the transition is paused instead.
        if (view.getParent() == null) {
            this.sceneRoot.getOverlay().add(view);
            return;
        }
        Transition transition = this.transition;
        ArrayList currentAnimators = transition.currentAnimators;
        for (int index = currentAnimators.size() - 1; index >= 0; index--) {
            ((Animator) currentAnimators.get(index)).cancel();
        }
        ArrayList listeners = transition.listeners;
        if (listeners != null && listeners.size() > 0) {
            // Listeners are copied, so one that adds or removes listeners during onTransitionPause
            // cannot upset the loop.
            ArrayList list = (ArrayList) transition.listeners.clone();
            int size = list.size();
            for (int index = 0; index < size; index++) {
                ((TransitionListener) list.get(index)).onTransitionPause();
            }
        }
    }
}
