/*
 * Hosts a banner ad. onCreateView inflates the layout and keeps its AdView, onActivityCreated
 * attaches a listener and requests an ad, and the resume, pause and destroy callbacks pass on to
 * that AdView. The null checks cover lifecycle calls that arrive while onCreateView has not yet
 * set adView.
 */
package be.fennoza.instinct.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.fennoza.instinct.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdFragment extends Fragment {

	AdView adView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ad, container, false);
		
		adView = (AdView) view.findViewById(R.id.adView);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listener is attached before loadAd so that the result of this request reaches it and
		// sets the view's visibility.
		adView.setAdListener(new AdFragmentListener(this));
		
		AdRequest request = new AdRequest.Builder().build();
		
		adView.loadAd(request);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
}
