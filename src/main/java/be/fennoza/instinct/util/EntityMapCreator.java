/*
 * Builds EntityMap objects from a parcel through EntityMap's parcel constructor; createFromParcel
 * and newArray forward to the typed create and createArray.
 */
package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityMapCreator implements Parcelable.Creator {
	
	public EntityMap create(Parcel in) {
		return new EntityMap(in);
	}
	
	public EntityMap[] createArray(int size) {
		return new EntityMap[size];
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
