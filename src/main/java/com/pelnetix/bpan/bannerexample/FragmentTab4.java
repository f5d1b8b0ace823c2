package com.pelnetix.bpan.bannerexample;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Collections;
import java.util.List;

public class FragmentTab4 extends Fragment implements PlayStorePurchaseListener, View.OnClickListener{
	
	private String TAG = "Iap-Ad";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	MainActivity activity;
	
	private InterstitialAd interstitial;
	private Button loadAdButton;
	private Button showAdButton;
	private Button learnButton;

    private IInAppBillingService mService;

    /**
     * mService stays null until onServiceConnected runs, and is set back to null on disconnect.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
       @Override
       public void onServiceDisconnected(ComponentName name) {
           mService = null;
       }

       @Override
       public void onServiceConnected(ComponentName name, 
          IBinder service) {
           mService = IInAppBillingService.Stub.asInterface(service);

       }
    };	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
	            R.layout.tab4, container, false);
		
		activity = (MainActivity)getActivity();
		
		// Bind the in-app billing service
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, 
             Context.BIND_AUTO_CREATE);
			
		TextView textView = (TextView) rootView.findViewById(R.id.tabview4);
		textView.setText("In-App Purchase house ads: press LoadAds first and then press ShowAds when it's clickable!");
		
		showAdButton = (Button) rootView.findViewById(R.id.showAd);
		// Disabled until the interstitial reports a load. onAdClosed disables it again, so each
		// showing needs a fresh load.
		showAdButton.setEnabled(false);
		showAdButton.setOnClickListener(this);
		
	    loadAdButton = (Button) rootView.findViewById(R.id.loadAd);
	    loadAdButton.setOnClickListener(this);
	    
	    learnButton = (Button) rootView.findViewById(R.id.learniap);
	    learnButton.setOnClickListener(this);
              
        interstitial = new InterstitialAd(rootView.getContext());
        
        // This fragment receives the isValidPurchase and onInAppPurchaseFinished callbacks for
        // purchases started from the house ad.
        interstitial.setPlayStorePurchaseParams(this, null);
        
        // Add the ad unit id that we want to display in our interstitial object.
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        setInterstitialAdListener();
	    activity.t.setScreenName("IAP House Ads");
	    activity.t.send(new HitBuilders.ScreenViewBuilder().build());
	 		
		return rootView;
	}


    /**
     * Sets the interstitial ad listener, which enables the show button once
     * an ad is loaded and disables it again when the ad is closed.
     */
    private void setInterstitialAdListener() {
    	interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showAdButton.setEnabled(true);
            }

            @Override
            public void onAdClosed() {
                showAdButton.setEnabled(false);
            }

        });
    }	

	
	/**
	 * Reports a SKU as purchasable only when it is not already owned. A RemoteException yields
	 * false; a non-OK query response yields an empty owned list and therefore true.
	 */
	@Override
	public boolean isValidPurchase(String sku) {
		boolean validStatus = false;
		try {
			List purchasedSKUs = getOwnedProducts();
			if(!purchasedSKUs.contains(sku)) {
				validStatus = true;
			}
		}
		catch (RemoteException ex)
        {
            // Handle Remote Exceptions
			Log.e(TAG, "Query purchased product failed.", ex);
        }
		return validStatus;
	}

	@Override
	public void onInAppPurchaseFinished(InAppPurchaseResult result) {
		Log.i(TAG, "onInAppPurchaseFinished Start");
		
		int resultCode = result.getResultCode();
		Log.i(TAG, "result code: " + resultCode);
		
		String productId = result.getProductId();
		
		if (resultCode == Activity.RESULT_OK)
        {
           Log.i(TAG, "purchased product id: " + productId);
           
           // RESPONSE_CODE defaults to BILLING_RESPONSE_RESULT_OK when the extra is absent.
           int responseCode = result.getPurchaseData().getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
           String purchaseData = result.getPurchaseData().getStringExtra("INAPP_PURCHASE_DATA");
           
           Log.i(TAG, "response code: " + responseCode);
           Log.i(TAG, "purchase data: " + purchaseData);
           
           // finishPurchase is called only for RESULT_OK; any other result is just logged.
           result.finishPurchase();
        }
        else
        {
           Log.w(TAG, "Failed to purchase product: " + productId);
        }

        Log.i(TAG, "onInAppPurchaseFinished End");
	}

	/**
	 * Queries owned in-app items with billing API version 3, starting from the first page (null
	 * continuation token); no further page is requested.
	 */
	private List getOwnedProducts() throws RemoteException
    {
		List ownedSkus = null;
		Bundle ownedItems = mService.getPurchases(3,
	               activity.getPackageName(),
	               "inapp",
	               null);
		int response = ownedItems.getInt("RESPONSE_CODE");
		
		Log.i(TAG, "Response code of purchased item query");
		
		if (response == BILLING_RESPONSE_RESULT_OK) {
	      ownedSkus =
	         ownedItems.getStringArrayList(
	            "INAPP_PURCHASE_ITEM_LIST");
		} else {
			// Any non-OK response is treated as owning nothing.
			ownedSkus = Collections.emptyList();
		}

        return ownedSkus;
    }


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.loadAd:
			Log.i(TAG, "click click click");
	        // Create ad request.
	        AdRequest adRequest = new AdRequest.Builder().build();
	        
	        // Begin loading your interstitial.
	        interstitial.loadAd(adRequest);
	        
	        activity.t.send(new HitBuilders.EventBuilder()
		      .setCategory("IAP House ads")
		      .setAction("AdLoad Button clicked")
		      .build());
			break;
		case R.id.showAd:
			// Shows only an ad that has finished loading and has not yet been shown.
			if (interstitial.isLoaded()) {
				interstitial.show();
				activity.t.send(new HitBuilders.EventBuilder()
			      .setCategory("IAP House ads")
			      .setAction("AdShow Button clicked")
			      .build());
	        }
			break;
		case R.id.learniap:
			activity.t.send(new HitBuilders.EventBuilder()
		      .setCategory("IAP House ads")
		      .setAction("Learn IAP house ads")
		      .build());
		      
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developers.google.com/mobile-ads-sdk/docs/admob/android/iap"));
			startActivity(browserIntent);
			
		}
				
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // mService is non-null only while connected, so unbinding is skipped if the service never
	    // connected or has disconnected.
	    if (mService != null) {
	        activity.unbindService(mServiceConn);
	    }
	}

}
