/*
 * Holds per-type count ranges plus optional minimum and maximum values, where -1 means the value
 * is unset. matches checks an EntityCounter against every range. The parcel constructor must read
 * the ranges map, min and max in the same order that writeToParcel writes them.
 */
package be.fennoza.instinct.rule;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.util.EntityCounter;
import be.fennoza.instinct.util.Range;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EvolutionRule implements Parcelable, Serializable {
	/**
	 * Ranges that the counts of certain entity types must fall within.
	 */
	protected HashMap ranges;

	/**
	 * Minimum value, or -1 if none is set.
	 */
	private int minValue;

	/**
	 * Maximum value, or -1 if none is set.
	 */
	private int maxValue;

	@SuppressLint("UseSparseArrays")
	public EvolutionRule() {
		this(new HashMap(), -1, -1);
	}

	public EvolutionRule(HashMap ranges, int minValue, int maxValue) {
		this.ranges = ranges;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	EvolutionRule(Parcel in) {
		ranges = (HashMap) in.readSerializable();

		minValue = in.readInt();
		maxValue = in.readInt();
	}

	public int getMinValue() {
		return minValue;
	}

	/**
	 * Keys are Integer entity types and values are Range objects, and types never recorded count
	 * as 0; an empty map matches any counter. Example: with ranges {2: [1, 3]} and four type-2
	 * entities recorded, the check fails because 4 exceeds 3.
	 */
	public boolean matches(EntityCounter counter) {
		Iterator iterator = ranges.entrySet().iterator();

		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();

			if(!((Range) entry.getValue()).contains(counter.getCount((Integer) entry.getKey()))) {
				return false;
			}
		}

		return true;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public HashMap getRanges() {
		return ranges;
	}

	/**
	 * True only when both bounds are -1; the ranges map plays no part here.
	 */
	public boolean isUnconstrained() {
		return minValue == -1 && maxValue == -1;
	}

	public int describeContents() {
		return 0;
	}

	public boolean hasMinValue() {
		return minValue != -1;
	}

	public boolean hasMaxValue() {
		return maxValue != -1;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(ranges);

		dest.writeInt(minValue);
		dest.writeInt(maxValue);
	}

	public static final Parcelable.Creator CREATOR = new EvolutionRuleCreator();

}
