package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds saved view states from a parcel; kind 0 makes ScrollSavedState. */
public final class SavedStateCreator implements Parcelable.Creator {
    public final byte kind;

    public SavedStateCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ScrollSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScrollSavedState[size];
    }
}
