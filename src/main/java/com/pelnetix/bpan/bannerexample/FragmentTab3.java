package com.pelnetix.bpan.bannerexample;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnetix.bpan.bannerexample.util.IabHelper;
import com.pelnetix.bpan.bannerexample.util.IabResult;
import com.pelnetix.bpan.bannerexample.util.Purchase;
import com.google.android.gms.analytics.HitBuilders;

public class FragmentTab3 extends Fragment implements  View.OnClickListener{

	private static final String TAG = "FragmentTab3";
	Button button1,button2,button3;
	View rootView;
	MainActivity activity;
	IabHelper mHelper;
	String SKU_BTHANK, SKU_THANK;
	/**
	 * Called when a purchase flow ends. On failure it returns before purchase is used; a SKU
	 * matching neither constant is ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	    {
	        if (result.isFailure()) {
	            // Handle error
	        	Log.d(TAG, "Error purchasing: " + result);
	            return;
	        }
	        else if (purchase.getSku().equals(SKU_BTHANK)) {
	        	Log.d(TAG, "Bought Big thank you!");
	        }
	        else if (purchase.getSku().equals(SKU_THANK)) {
	        	Log.d(TAG, "Bought Thank you!");
	        }
	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
	            R.layout.tab3, container, false);
		// Prices and SKUs are copied once per view creation. A price that arrives from the
		// inventory query later shows only when this view is rebuilt.
		activity = (MainActivity)getActivity();
		String BTPrice = activity.getBTPrice();
		String TPrice = activity.getTPrice();
		mHelper = activity.getmHelper();
		SKU_BTHANK = activity.getSKU_BTHANK();
		SKU_THANK = activity.getSKU_THANK();
		
		TextView textView = (TextView) rootView.findViewById(R.id.tabview3);
		
        button1 = (Button) rootView.findViewById(R.id.button1);
        button1.setText("Buy 'Big Thank you!!' for " + BTPrice);
        button2 = (Button) rootView.findViewById(R.id.button2);
        button2.setText("Buy 'Thank you!' for " + TPrice);
        
        button3 = (Button) rootView.findViewById(R.id.button3);
        button3.setOnClickListener(this);
        
        button1.setOnClickListener(this);
        
        button2.setOnClickListener(this);
        activity.t.setScreenName("IAP");
	    activity.t.send(new HitBuilders.ScreenViewBuilder().build());
		
		return rootView;
	}



	@Override
	public void onClick(View src) {
		
		// flagEndAsync in the finally block runs after every click, whichever button was pressed
		// and whether or not an IllegalStateException was caught.
		try {
			switch (src.getId()) {
			case R.id.button1:
				// Each SKU has its own request code and payload string. The result is delivered to
				// mPurchaseFinishedListener.
				mHelper.launchPurchaseFlow(activity, SKU_BTHANK, 10003,
						mPurchaseFinishedListener, "jkhkjhlk");
				
				// Clicking Big thank you event
				activity.t.send(new HitBuilders.EventBuilder()
			      .setCategory("IAP")
			      .setAction("BigThankYou Button clicked")
			      .build());
				
				break;
				case R.id.button2:
					mHelper.launchPurchaseFlow(activity, SKU_THANK, 10002,
							mPurchaseFinishedListener, "abcdefg");
					
					// Clicking thank you event
					activity.t.send(new HitBuilders.EventBuilder()
				      .setCategory("IAP")
				      .setAction("ThankYou Button clicked")
				      .build());
					
					break;
				
				
				
				case R.id.button3:
					// Clicking go to AdMob event
					activity.t.send(new HitBuilders.EventBuilder()
				      .setCategory("IAP")
				      .setAction("goto AdMob Button clicked")
				      .build());
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.admob.com"));
					startActivity(browserIntent);
					break;
			}
		} catch (IllegalStateException e) {
			Log.d(TAG, "Exception: " + e.getMessage());
		} finally {
			mHelper.flagEndAsync();
		}
	}
	
	
}
