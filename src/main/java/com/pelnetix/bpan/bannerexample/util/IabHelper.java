/*
 * Wraps the Play Store billing service for in-app items. startSetup binds to the service and sets
 * mSetupDone only when isBillingSupported answers OK; every later operation needs that flag and
 * mService. queryInventoryAsync runs queryInventory on a new thread and hands the result back to
 * the calling thread. launchPurchaseFlow starts the purchase screen and keeps its listener and
 * request code until handleActivityResult reports the outcome; the caller's onActivityResult must
 * forward the result there. Purchase data is accepted only after verifyPurchase checks its
 * signature against the Base64 X.509 public key given to the constructor.
 */
package com.pelnetix.bpan.bannerexample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3, item type "inapp") over the Play Store's IInAppBillingService. One async
 * operation runs at a time; starting another, or starting one before setup is done, throws
 * IllegalStateException until flagEndAsync is called.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	/**
	 * The array is indexed by the service's response codes 0 to 8. getResponseDesc gives a
	 * fallback text for any other code, including the negative IABHELPER_ codes.
	 */
	private static final String[] RESPONSES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
			"Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mSetupDone;
	/**
	 * Holds the name of the running async operation, or null when none runs. It is written from
	 * the caller's thread and also from the worker thread in queryInventoryAsync.
	 */
	private String mAsyncOperation;
	/**
	 * mRequestCode is kept from launchPurchaseFlow so handleActivityResult can match the answer.
	 * mPurchaseListener is null whenever no purchase is waiting.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	static String getResponseDesc(int code) {
		// For example, getResponseDesc(7) gives Item Already Owned and getResponseDesc(-1003)
		// gives IabHelper error -1003.
		return code >= 0 && code < RESPONSES.length ? RESPONSES[code] : "IabHelper error " + code;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When nothing answers the bind intent, the listener hears BILLING_UNAVAILABLE
		// synchronously, before startSetup returns, and mSetupDone stays false.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// Set before binding, so dispose can unbind even if the service never connects.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// This asks for version 3 of the API for in-app items. Any exception,
					// RemoteException or not, becomes IABHELPER_REMOTE_EXCEPTION and setup fails.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only response 0 counts as success. For example, response 3 leaves mSetupDone
				// false, so flagStartAsync rejects every later operation.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful."
						: "Error checking for billing v3 support."));
			}
		};
		// The setup result arrives later, in onServiceConnected on the main thread, not from this
		// call.
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		// After dispose, startSetup must run again before any operation can start.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mSetupDone = false;
		mPurchaseListener = null;
	}

	void flagStartAsync(String operation) {
		// Both checks throw instead of reporting through a listener, so callers must catch
		// IllegalStateException.
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		if (mAsyncOperation != null) throw new IllegalStateException("Can't start async operation (" + operation
				+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
	}

	public void flagEndAsync() {
		mAsyncOperation = null;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		// The Handler is created on the calling thread, so the listener later runs there; that
		// thread must have a Looper, as the main thread does.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// Any exception from the service, JSON parsing or a null moreSkus becomes a
					// failed result instead of escaping the thread.
					result = queryInventory(querySkuDetails, moreSkus, inventory);
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				// The flag is cleared before the listener is posted, so the listener may start
				// another operation.
				flagEndAsync();
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/** Reads the owned purchases, verifying each, and when asked the details of moreSkus. */
	IabResult queryInventory(boolean querySkuDetails, List<String> moreSkus, Inventory inventory) throws Exception {
		String packageName = mContext.getPackageName();
		// This passes a null continuation token and reads one page of owned purchases.
		Bundle owned = mService.getPurchases(3, packageName, ITEM_TYPE_INAPP, null);
		int response = owned.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return new IabResult(response, "Error refreshing inventory (querying owned items).");
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// data and signatures are parallel lists: the i-th signature belongs to the i-th purchase.
		// One failed check fails the whole query before any SKU details are added.
		for (int i = 0; i < data.size(); i++) {
			if (!verifyPurchase(data.get(i), signatures.get(i)))
				return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
		}
		if (querySkuDetails) {
			Bundle skus = new Bundle();
			skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
			Bundle details = mService.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, skus);
			response = details.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
				return new IabResult(response, "Error refreshing inventory (querying prices of items).");
			// Only SKUs listed in DETAILS_LIST are added, so Inventory.getSkuDetails gives null
			// for any other.
			for (String json : details.getStringArrayList("DETAILS_LIST")) inventory.addSkuDetails(new SkuDetails(json));
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// This throws before the try when setup is not done or another operation is running; the
		// listener is then not called.
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// Each early failure ends the flag here, because no activity result will come to
				// end it.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen starts, so handleActivityResult can match the answer that
			// comes back with this requestCode.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to launch purchase flow: " + e), null);
		}
	}

	/**
	 * Hands the purchase screen's answer to the running flow's listener. Returns false when the
	 * result is not the running flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is handled only when requestCode equals mRequestCode and a listener waits. A
		// second call for the same flow returns false, because the listener was cleared.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared and the flag ended before the listener runs, so it is called
		// once per flow and may start a new operation.
		mPurchaseListener = null;
		flagEndAsync();
		// A missing RESPONSE_CODE extra counts as OK, and a null Intent counts as a bad response.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// For example, code 0 with RESULT_CANCELED becomes -1005, while a non-zero code such as 1
		// is kept as it is.
		if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) response = IABHELPER_USER_CANCELLED;
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		// Verification runs before parsing, so data whose signature fails never becomes a
		// Purchase.
		if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/** Checks the purchase data's SHA1withRSA signature against the app's public key. */
	boolean verifyPurchase(String purchaseData, String signature) {
		try {
			// Any failure, such as a malformed key or signature or a null argument, is logged and
			// gives false instead of throwing.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature covers these exact UTF-8 bytes, so the JSON must arrive unchanged from
			// the service.
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification failed: " + e);
			return false;
		}
	}
}
