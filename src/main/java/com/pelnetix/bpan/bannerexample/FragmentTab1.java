package com.pelnetix.bpan.bannerexample;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Shows a fixed image and a banner ad, and sends one screen view each time the view is created.
 */
public class FragmentTab1 extends Fragment{

	private MainActivity activity;
	private Button button;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
	            R.layout.tab1, container, false);
		ImageView img = (ImageView) rootView.findViewById(R.id.imageView1);
		img.setImageResource(R.drawable.life);

		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    button = (Button) rootView.findViewById(R.id.button_banner);
	    // The listener reads activity only when clicked. A click can happen only after this method
	    // has returned and activity has been assigned below.
	    button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  activity.t.send(new HitBuilders.EventBuilder()
			        .setCategory("Banner")
			        .setAction("learn more about AdMob Banner")
			        .build());
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developers.google.com/mobile-ads-sdk/docs/admob/android/banner"));
				startActivity(browserIntent);
			}
		});
	    
	    // The screen name is set on the activity's shared tracker t, so it also applies to later
	    // hits sent from other tabs.
	    activity = (MainActivity)getActivity();
	    activity.t.setScreenName("Banner");
	    activity.t.send(new HitBuilders.ScreenViewBuilder().build());
		return rootView;
	}
	
	

	
}
