/*
 * Recreates Point objects from a parcel through Point's package-private constructor; the raw
 * Creator overrides forward to the typed create and createArray.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator {

    public Point create(Parcel in) {
        return new Point(in);
    }

    public Point[] createArray(int size) {
        return new Point[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return create(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
