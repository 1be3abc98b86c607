package be.fennoza.instinct.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/*
 * This class serves as data container that can hold two files.
 * The extra parcel constructor and creator enable the class to work with the system's Parcel reading and writing
 */
/* package */ class CachedFile implements Parcelable {
	
	//Constants
	public static final Parcelable.Creator<CachedFile> CREATOR =
			new CachedFileCreator();
	
	//Fields
	private File trashFile;
	private File originalFile;
	
	//Constructor
	/* package */ CachedFile(Parcel source) {
		// Fields must be read in the order writeToParcel writes them: the trash file first, then
		// the original.
		trashFile = (File) source.readSerializable();
		originalFile = (File) source.readSerializable();
	}
	
	/**
	 * Pairs the cached copy with the path that undo restores it to.
	 */
	public CachedFile(File trashFile, File originalFile) {
		this.trashFile = trashFile;
		this.originalFile = originalFile;
	}
	
	//Methods
	public File getTrashFile() {
		return trashFile;
	}
	
	public File getOriginalFile() {
		return originalFile;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// File is Serializable, which is what lets writeSerializable store it.
		dest.writeSerializable(this.trashFile);
		dest.writeSerializable(this.originalFile);
	}
}
