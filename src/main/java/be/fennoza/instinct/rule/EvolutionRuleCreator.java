/*
 * Rebuilds EvolutionRule objects from a parcel through its package-private constructor; the raw
 * Creator methods delegate to the typed create and createArray helpers.
 */
package be.fennoza.instinct.rule;

import android.os.Parcel;
import android.os.Parcelable;

final class EvolutionRuleCreator implements Parcelable.Creator {

	public EvolutionRule create(Parcel in) {
		return new EvolutionRule(in);
	}

	public EvolutionRule[] createArray(int size) {
		return new EvolutionRule[size];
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
