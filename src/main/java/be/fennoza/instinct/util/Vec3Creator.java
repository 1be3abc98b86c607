/*
 * Rebuilds Vec3 objects from a Parcel through the Vec3(Parcel) constructor, and hands out Vec3
 * arrays that start null for the Parcel reader to fill.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Vec3. The untyped methods forward to the typed ones.
 */
final class Vec3Creator implements Parcelable.Creator {

    public Vec3 create(Parcel in) {
        return new Vec3(in);
    }

    public Vec3[] createArray(int size) {
        return new Vec3[size];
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
