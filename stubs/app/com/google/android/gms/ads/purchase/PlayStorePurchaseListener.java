// Stand-in for the Google Mobile Ads SDK's PlayStorePurchaseListener.
package com.google.android.gms.ads.purchase;

public interface PlayStorePurchaseListener {
	boolean isValidPurchase(String sku);

	void onInAppPurchaseFinished(InAppPurchaseResult result);
}
