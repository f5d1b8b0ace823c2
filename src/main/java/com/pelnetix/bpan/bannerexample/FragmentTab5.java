package com.pelnetix.bpan.bannerexample;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

public class FragmentTab5 extends Fragment{

	private MainActivity activity;
	private Button button;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
	            R.layout.tab5, container, false);
		ImageView img = (ImageView) rootView.findViewById(R.id.imageView1);
		img.setImageResource(R.drawable.london);

		activity = (MainActivity)getActivity();
		
		// Reservation_adunit is read when this view is created. It holds the field's initial value
		// until the container task's onPostExecute assigns the Tag Manager value.
		Log.d("Tab5", "I got this value from RV " + activity.Reservation_adunit);
		
		// Smart banner using the ad unit delivered by the Tag Manager container
		AdView msAdView = new AdView(activity);
	    // Size and ad unit must be set before loadAd. The view is built in code and placed inside
	    // xSBanner.
	    msAdView.setAdSize(AdSize.SMART_BANNER);
	    msAdView.setAdUnitId(activity.Reservation_adunit);
	    RelativeLayout layout_s = (RelativeLayout)rootView.findViewById(R.id.xSBanner);
	    layout_s.addView(msAdView);
	    // One request per view creation, so a recreated view loads a new banner.
	    AdRequest adRequest_s = new AdRequest.Builder().build();
	        // call load ad only once
	    msAdView.loadAd(adRequest_s);  
	    
	    button = (Button) rootView.findViewById(R.id.button_banner_x);
	    button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  activity.t.send(new HitBuilders.EventBuilder()
			        .setCategory("X Banner")
			        .setAction("learn more about AdMob Banner")
			        .build());
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developers.google.com/mobile-ads-sdk/docs/admob/android/banner"));
				startActivity(browserIntent);
			}
		});
	    
	    
	    activity.t.setScreenName("X Banner");
	    activity.t.send(new HitBuilders.ScreenViewBuilder().build());
		return rootView;
	}
	
	

	
}
