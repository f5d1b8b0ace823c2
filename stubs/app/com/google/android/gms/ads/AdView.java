// Stand-in for the Google Mobile Ads SDK's AdView: no ad service here; once loaded it shows a plain placeholder naming its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adUnitId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "adUnitId");
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		TextView ad = new TextView(getContext());
		ad.setText("Ad: " + adUnitId);
		ad.setTextColor(0xFF000000);
		ad.setBackgroundColor(0xFFFFD54F);
		removeAllViews();
		addView(ad);
	}
}
