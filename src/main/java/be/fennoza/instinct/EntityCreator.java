/*
 * Rebuilds Entity objects from a Parcel through the Entity(Parcel) constructor, and allocates
 * Entity arrays for the Parcel reader to fill.
 */
package be.fennoza.instinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for Entity. The untyped methods forward to the typed ones.
 */
final class EntityCreator implements Parcelable.Creator {

    public Entity create(Parcel in) {
        return new Entity(in);
    }

    public Entity[] createArray(int size) {
        // Every slot starts as null; the caller fills it.
        return new Entity[size];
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
