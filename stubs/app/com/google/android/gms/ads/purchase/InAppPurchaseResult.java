// Stand-in for the Google Mobile Ads SDK's InAppPurchaseResult.
package com.google.android.gms.ads.purchase;

import android.content.Intent;

public interface InAppPurchaseResult {
	int getResultCode();

	String getProductId();

	Intent getPurchaseData();

	void finishPurchase();
}
