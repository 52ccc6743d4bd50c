package unnamed;

import android.content.res.TypedArray;

/** TypedArray calls (androidx TypedArrayUtils). */
public final class TypedArrayCompat {
    public static int getType(TypedArray array, int index) {
        return array.getType(index);
    }
}
