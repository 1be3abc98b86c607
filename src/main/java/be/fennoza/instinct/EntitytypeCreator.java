/*
 * Rebuilds Entitytype objects from a Parcel through the Entitytype(Parcel) constructor, and
 * allocates Entitytype arrays whose slots start as null for the reader to fill.
 */
package be.fennoza.instinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Entitytype. The untyped methods forward to the typed ones.
 */
final class EntitytypeCreator implements Parcelable.Creator {

    public Entitytype create(Parcel in) {
        return new Entitytype(in);
    }

    public Entitytype[] createArray(int size) {
        return new Entitytype[size];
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
