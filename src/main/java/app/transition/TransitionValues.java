/*
 * Holds one view's captured transition values in a map, together with a list of transitions.
 * Equality needs the same view instance and equal value maps; the transitions list is ignored by
 * equals and hashCode. toString prints the view and then each key-value pair on its own line.
 */
package app.transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import util.StringUtils;

public final class TransitionValues {
    public final HashMap values = new HashMap();
    public final ArrayList transitions = new ArrayList();
    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TransitionValues) {
            TransitionValues other = (TransitionValues) o;
            View otherView = other.view;
            if (this.view == otherView && values.equals(other.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The view hash times 31 plus the map hash, so objects that are equal hash alike; view
        // must be non-null.
        int result = view.hashCode() * 31;
        return values.hashCode() + result;
    }

    @Override
    public final String toString() {
        String header = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        String result = StringUtils.append(header + "    view = " + view + "\n", "    values:");
        HashMap map = this.values;
        // Keys are cast to String, so a key of another type fails with ClassCastException.
        for (String key : (Set<String>) map.keySet()) {
            result = result + "    " + key + ": " + map.get(key) + "\n";
        }
        return result;
    }
}
