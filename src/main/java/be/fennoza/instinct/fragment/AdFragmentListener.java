/*
 * Shows the owning fragment's AdView when an ad loads and sets it to GONE, so it takes no layout
 * space, when loading fails; it reads the fragment's package-visible adView field directly.
 */
package be.fennoza.instinct.fragment;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdFragmentListener extends AdListener {

	//Fields
	final AdFragment fragment;

	
	//Constructor
	AdFragmentListener(AdFragment fragment) {
		super();
		this.fragment = fragment;
	}


	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		
		fragment.adView.setVisibility(View.VISIBLE);
	}


	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		
		fragment.adView.setVisibility(View.GONE);
	}
	
}
