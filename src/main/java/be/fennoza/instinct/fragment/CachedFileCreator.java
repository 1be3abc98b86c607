/*
 * Parcelable creator for CachedFile that rebuilds an instance by passing the Parcel to
 * CachedFile's package constructor, which reads both files back in the order they were written.
 */
package be.fennoza.instinct.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/* package */ final class CachedFileCreator implements Parcelable.Creator<CachedFile> {

	//Constructor
	/* package */ CachedFileCreator() {
		//Package protected
	}
	
	
	@Override
	public CachedFile[] newArray(int size) {
		return new CachedFile[size];
	}

	@Override
	public CachedFile createFromParcel(Parcel source) {
		return new CachedFile(source);
	}
	
}
