package com.pelnetix.bpan.bannerexample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, from the INAPP_PURCHASE_DATA JSON of the purchase screen's answer.
 */
public class Purchase {
	private final String mSku;

	public Purchase(String json) throws JSONException {
		mSku = new JSONObject(json).getString("productId");
	}

	public String getSku() {
		return mSku;
	}
}
