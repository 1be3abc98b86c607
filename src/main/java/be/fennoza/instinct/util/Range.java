package be.fennoza.instinct.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A constrained range between two integers.
 */
public class Range implements Parcelable, Serializable {

	/**
	 * Integer that denotes the lower limit of the range. If this limit is
     * undefined, it defaults to {@code 0}.
	 */
	private int min;

	/**
	 * Integer that denotes the upper limit of the range. If this limit is
     * undefined, it defaults to {@code -1}. Note that because an infinite limit
     * cannot be described by a primitive, a {@code -1} denotes an open upper
     * limit.
	 */
	private int max;

	public Range() {
		min = 0;
		max = -1;
	}

	/**
	 * Reads min then max, matching writeToParcel.
	 */
	Range(Parcel in) {
		min = in.readInt();
		max = in.readInt();
	}

	public Range(Range range) {
		min = range.min;
		max = range.max;
	}

	/**
	 * Gets the lower limit of the range. If the lower limit is undefined, this
	 * method will return {@code 0}.
	 *
	 * @return The integer representing the lower limit of the range. If no lower
     * limit is set, this will return {@code 0}.
	 */
	public int getMin() {
		return min;
	}

	/**
	 * Checks whether the given integer falls within the range.
	 *
	 * @param value The value to check.
	 * @return {@code true} if {@code value} falls within the range, {@code false}
     * if it falls outside the range.
	 */
	public boolean contains(int value) {
		// A max of -1 leaves the top open. For example, [2, -1] contains 1000 but not 1.
		return value >= min && (max == -1 || value <= max);
	}

	/**
	 * Gets the upper limit of the range. If the upper limit is undefined, this
	 * method will return {@code -1}. Note that this must be interpreted as an
     * open upper range encompassing all values greater than or equal to the
     * lower limit.
	 *
	 * @return The integer representing the upper limit of the range. If no
     * upper limit is set, this will return {@code -1}.
	 */
	public int getMax() {
		return max;
	}

	/**
	 * Sets the lower limit of the range.
	 *
	 * @param min The integer representing the lower limit of the range.
     * @return True if the method was able to set the new {@code min} without
     * adjusting the value at all, {@code false} otherwise.
	 */
	public boolean setMin(int min) {
		// Clamps instead of rejecting. With [2, 5], setMin(8) stores 5 and returns false. When the
		// top is open, any min is accepted.
		if(max != -1 && min > max) {
			this.min = max;
			return false;
		}
		else {
			this.min = min;
			return true;
		}
	}

	/**
	 * Sets the upper limit of the range.
	 *
	 * @param max The integer representing the upper limit of the range.
     * @return True if the method was able to set the new {@code max} without
     * adjusting the value at all, {@code false} otherwise.
	 */
	public boolean setMax(int max) {
		// With [4, 9], setMax(2) stores 4 and returns false. Passing -1 always succeeds and opens
		// the top again.
		if(max != -1 && max < min) {
			this.max = min;
			return false;
		}
		else {
			this.max = max;
			return true;
		}
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Range range = (Range) o;

		return max == range.max && min == range.min;
	}

	/**
	 * Consistent with equals.
	 */
	public int hashCode() {
		return 31 * min + max;
	}

	public String toString() {
		// An open upper limit is printed as an infinity sign, e.g. "[3, ∞]".
		if(max == -1) {
			return "[" + min + ", " + "\u221E" + "]";
		}
		else {
			return "[" + min + ", " + max + "]";
		}
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(min);
		dest.writeInt(max);
	}

	public static final Parcelable.Creator CREATOR = new RangeCreator();

}
