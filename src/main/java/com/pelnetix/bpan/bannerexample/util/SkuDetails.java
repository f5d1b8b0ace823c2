package com.pelnetix.bpan.bannerexample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details, from the JSON that getSkuDetails answers.
 */
public class SkuDetails {
	final String mSku;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.getString("price");
	}

	public String getPrice() {
		return mPrice;
	}
}
