package com.pelnetix.bpan.bannerexample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The SKU details that an inventory query read.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.mSku, details);
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
}
