/*
 * Shows a tab whose buttons load an interstitial ad and then show it. Through the owning
 * MainActivity's tracker t, it sends a screen view when the view is built, an event for each load
 * click, and an event for each ad actually shown. The fragment's own AdListener keeps the show
 * button in step with the ad.
 */
package com.pelnetix.bpan.bannerexample;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;

public class FragmentTab2 extends Fragment implements View.OnClickListener{

	MainActivity activity;

	private InterstitialAd interstitial;
	private Button showAdButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
	            R.layout.tab2, container, false);

		// The cast needs the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		activity = (MainActivity)getActivity();

		showAdButton = (Button) rootView.findViewById(R.id.showAd);
		// Disabled until the interstitial reports a load, and again once it is closed.
		showAdButton.setEnabled(false);
		showAdButton.setOnClickListener(this);
		rootView.findViewById(R.id.loadAd).setOnClickListener(this);

        // A new ad is made on each onCreateView, so a rebuilt view starts with an ad that is not
        // loaded.
        interstitial = new InterstitialAd(rootView.getContext());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showAdButton.setEnabled(true);
            }

            @Override
            public void onAdClosed() {
                showAdButton.setEnabled(false);
            }
        });
	    // The screen name stays on the tracker, so this fragment's later click events also carry
	    // it.
	    activity.t.setScreenName("Interstitial");
	    activity.t.send(new HitBuilders.ScreenViewBuilder().build());

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.loadAd:
	        // This only starts the request; the show button is enabled later, from onAdLoaded.
	        interstitial.loadAd(new AdRequest.Builder().build());
	        activity.t.send(new HitBuilders.EventBuilder()
		      .setCategory("Interstitial")
		      .setAction("AdLoad Button clicked")
		      .build());
			break;
		case R.id.showAd:
			// Shows only an ad that has finished loading and has not yet been shown.
			if (interstitial.isLoaded()) {
				interstitial.show();
				activity.t.send(new HitBuilders.EventBuilder()
			      .setCategory("Interstitial")
			      .setAction("AdShow Button clicked")
			      .build());
	        }
			break;
		}
	}
}
