// Stand-in for the Play Store's in-app billing service, host side (the start and the tests): its products
// and prices come from stubs/host/products.txt. It answers unpaid: nothing is owned, and a purchase screen
// comes back cancelled, unless a test's own call marks a SKU owned or sets the answer paid.
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {
	public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	private final Map<String, String> prices = new HashMap<String, String>();
	private final ArrayList<String> owned = new ArrayList<String>();
	private boolean paid;
	private String purchaseData;

	public PlayStore() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/host/products.txt"))) {
			String[] product = line.split(" ", 2);
			prices.put(product[0], product[1]);
		}
	}

	/** Registers this store for the billing intent, as installing the Play Store on a phone would. */
	public PlayStore install() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", "InAppBillingService");
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		packageManager.addServiceIfNotPresent(name);
		packageManager.addIntentFilterForService(name, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, this);
		return this;
	}

	public void markOwned(String sku) {
		owned.add(sku);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static String json(String sku, String key, String value) {
		return "{\"productId\":" + JSONObject.quote(sku) + ",\"" + key + "\":" + JSONObject.quote(value) + "}";
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// The stub checks only the type, not apiVersion or packageName.
		return "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) details.add(json(sku, "price", prices.get(sku)));
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// The stub ignores continuationToken and type and returns every owned SKU in one page.
		// Each signature is empty, whereas the real service signs with the developer's private
		// key.
		for (String sku : owned) {
			data.add(json(sku, "purchaseState", "0"));
			signatures.add("");
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku)) return response(4);
		if (owned.contains(sku)) return response(7);
		// The stub's data holds only productId and developerPayload, without the order, token and
		// time fields the real service sends.
		purchaseData = json(sku, "developerPayload", developerPayload);
		Intent screen = new Intent(PURCHASE_SCREEN).putExtra("sku", sku);
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen,
				PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** Answers the purchase screen that the activity started: cancelled, unless a test set it paid. */
	public void answer(Activity activity) {
		Intent data = new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1);
		if (paid) data.putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", "");
		ShadowActivity screen = shadowOf(activity);
		screen.callOnActivityResult(screen.getLastIntentSenderRequest().requestCode,
				paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}
}
