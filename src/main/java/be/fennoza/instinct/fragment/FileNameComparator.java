package be.fennoza.instinct.fragment;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * A Comparator for Files, sorts case-insensitively by name.
 */
class FileNameComparator implements Comparator {

	//Constructor
	FileNameComparator() {
		//Package protected
	}
	
	
	public static int insertionIndex(List list, File file) {
		// binarySearch needs the list already sorted by this comparator. A miss returns
		// -(insertion point) - 1, which ~index turns back into the slot: -3 becomes 2.
		int index = Collections.binarySearch(list, file, new FileNameComparator());
		return (index < 0) ? ~index : index;
	}
	
	public int compareFiles(File file1, File file2) {
		// a is earlier in alphabet than b -> negative integer
		int result;
		// Names equal ignoring case fall back to File.compareTo, so "A.gol" and "a.gol" still get
		// a fixed order.
		if (file1.getName().toLowerCase().equals(file2.getName().toLowerCase())) {
			result = file1.compareTo(file2);
		} else {
			result = file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
		}
		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFiles((File) lhs, (File) rhs);
	}
	
}
