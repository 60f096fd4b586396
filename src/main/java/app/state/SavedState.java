/*
 * Parcelable state holding a pager position and a nested child state, written after the
 * superclass's data and read back in the same order.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.StateCreator;

import savedstate.BaseState;

public final class SavedState extends BaseState {
    public static final Parcelable.Creator<SavedState> CREATOR = new StateCreator(8);
    public int position;
    public Parcelable childState;

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " position=" + this.position + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Write order must match the reading constructor: position, then childState.
        parcel.writeInt(this.position);
        parcel.writeParcelable(this.childState, flags);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // A null loader falls back to this class's loader so childState's class can still be
        // resolved.
        ClassLoader resolvedLoader = classLoader == null ? SavedState.class.getClassLoader() : classLoader;
        this.position = parcel.readInt();
        this.childState = parcel.readParcelable(resolvedLoader);
    }
}
