/*
 * Rebuilds Range objects from a Parcel through the Range(Parcel) constructor, and hands out Range
 * arrays whose slots start as null until the reader fills them.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Range. The untyped methods forward to the typed ones.
 */
final class RangeCreator implements Parcelable.Creator {

    public Range create(Parcel in) {
        return new Range(in);
    }

    public Range[] createArray(int size) {
        return new Range[size];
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
