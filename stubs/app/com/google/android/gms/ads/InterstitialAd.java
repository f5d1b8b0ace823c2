// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad service here; loadAd loads at once and show closes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

public class InterstitialAd {
	private AdListener adListener = new AdListener();
	private PlayStorePurchaseListener purchaseListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setPlayStorePurchaseParams(PlayStorePurchaseListener listener, String publicKey) {
		purchaseListener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		adListener.onAdClosed();
	}
}
