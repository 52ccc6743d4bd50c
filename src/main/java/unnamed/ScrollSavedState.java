/*
 * Keeps a scroll position across a view's save and restore. The Parcelable constructor wraps the
 * inherited state and leaves the position at 0 until the caller sets it. writeToParcel and the
 * Parcel constructor round-trip the position after that inherited state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new SavedStateCreator((byte) 0);
    public int scrollPosition;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HorizontalScrollView.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" scrollPosition=");
        sb.append(this.scrollPosition);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the inherited state because the Parcel constructor reads the inherited
        // state first and then this int. Both sides must keep the same order.
        parcel.writeInt(this.scrollPosition);
    }

    public ScrollSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    public ScrollSavedState(Parcelable superState) {
        super(superState);
    }
}
