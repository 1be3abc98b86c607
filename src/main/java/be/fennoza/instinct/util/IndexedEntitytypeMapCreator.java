/*
 * Rebuilds IndexedEntitytypeMap objects from a Parcel through the IndexedEntitytypeMap(Parcel)
 * constructor, and allocates arrays of them, every slot null, for the Parcel reader to fill.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for IndexedEntitytypeMap. The untyped methods forward to the typed ones.
 */
final class IndexedEntitytypeMapCreator implements Parcelable.Creator {

    public IndexedEntitytypeMap create(Parcel in) {
        return new IndexedEntitytypeMap(in);
    }

    public IndexedEntitytypeMap[] createArray(int size) {
        return new IndexedEntitytypeMap[size];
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
