/*
 * Robolectric tests drive MainActivity through its five action-bar tabs against the stubbed ad,
 * analytics and billing classes and the host PlayStore. They check views, started intents and the
 * Tracker lines in ShadowLog. start can install the PlayStore before the activity is built, so
 * billing setup can bind to it. tab selects a tab by its 1-based number and returns the container,
 * which must hold exactly one child.
 */
package com.pelnetix.bpan.bannerexample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private PlayStore start(boolean withStore) throws Exception {
		// The store must be registered before buildActivity, because billing setup has already run
		// by the end of start, as the no-store test shows.
		PlayStore store = withStore ? new PlayStore().install() : null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Start.idle();
		return store;
	}

	private View tab(int n) throws Exception {
		ActionBar bar = activity.getActionBar();
		// getTabAt is 0-based, so for example tab(3) selects index 2, the IAP tab.
		bar.selectTab(bar.getTabAt(n - 1));
		Start.idle();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
		// TabListener removes the old fragment on unselect, so exactly one child means only the
		// new tab's view is shown.
		assertEquals(1, container.getChildCount());
		return container;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String adText(View adView) {
		// The stub AdView's loadAd leaves one TextView, reading Ad: followed by the ad unit, as
		// its only child.
		return ((TextView) ((ViewGroup) adView).getChildAt(0)).getText().toString();
	}

	private static boolean logged(String text) {
		// This matches substrings across every log line so far, so a hit from an earlier step also
		// counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
		return false;
	}

	@Test
	public void startShowsFiveTabsAndTheBannerTab() throws Exception {
		start(true);
		ActionBar bar = activity.getActionBar();
		String[] titles = {"Banner", "Interstitial", "IAP", "IAP Ads", "X Banner"};
		assertEquals(5, bar.getTabCount());
		for (int i = 0; i < 5; i++) assertEquals(titles[i], bar.getTabAt(i).getText());
		View tab = activity.findViewById(R.id.container);
		assertTrue(((ImageView) tab.findViewById(R.id.imageView1)).getDrawable() != null);
		assertEquals("Ad: ca-app-pub-0000000000000000/2222222222", adText(tab.findViewById(R.id.adView)));
		assertTrue(logged("Banner {type=screenview}"));
	}

	@Test
	public void linksOpenTheBrowserAndSendAnEvent() throws Exception {
		start(true);
		int[][] buttons = {{1, R.id.button_banner}, {3, R.id.button3}, {4, R.id.learniap}, {5, R.id.button_banner_x}};
		String banner = "http://developers.google.com/mobile-ads-sdk/docs/admob/android/banner";
		String[] urls = {banner, "http://www.admob.com", "https://developers.google.com/mobile-ads-sdk/docs/admob/android/iap", banner};
		// Event hits print as sorted TreeMap strings, so action comes before category. The two
		// Banner-link events differ only in their category.
		String[] events = {"learn more about AdMob Banner, category=Banner,", "goto AdMob Button clicked", "Learn IAP house ads",
				"learn more about AdMob Banner, category=X Banner,"};
		for (int i = 0; i < buttons.length; i++) {
			tab(buttons[i][0]).findViewById(buttons[i][1]).performClick();
			assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getDataString());
			assertTrue(events[i], logged(events[i]));
		}
	}

	@Test
	public void showIsEnabledOnlyWhileAnInterstitialIsLoaded() throws Exception {
		start(true);
		// Tabs 2 and 4 both have loadAd and showAd. The log is cleared after each tab so the
		// second tab's AdShow check is not met by the first tab's hit.
		for (int n : new int[] {2, 4}) {
			View tab = tab(n);
			View show = tab.findViewById(R.id.showAd);
			assertFalse(show.isEnabled());
			// performClick calls the listener even on a disabled view, so this tests the isLoaded
			// guard rather than the disabled state.
			show.performClick();
			assertFalse(logged("AdShow Button clicked"));
			tab.findViewById(R.id.loadAd).performClick();
			// The stub InterstitialAd reports a load at once and closes at once on show, which
			// disables the button again.
			assertTrue(show.isEnabled());
			show.performClick();
			assertFalse(show.isEnabled());
			assertTrue(logged("AdShow Button clicked"));
			ShadowLog.clear();
		}
	}

	@Test
	public void buyButtonsCarryThePricesAndThePurchaseAnswerReachesTheListener() throws Exception {
		PlayStore store = start(true);
		View tab = tab(3);
		assertEquals("Buy 'Big Thank you!!' for $4.99", text(tab, R.id.button1));
		assertEquals("Buy 'Thank you!' for $0.99", text(tab, R.id.button2));
		String[] answers = {"Error purchasing: IabResult: Purchase not completed. (response: User Canceled)",
				"Error purchasing: IabResult: Signature verification failed. (response: IabHelper error -1003)"};
		for (int i = 0; i < 2; i++) {
			// In the first round the store answers response 1, reported as User Canceled. In the
			// second round it answers paid with an empty signature, so verification fails with
			// -1003.
			store.setPaid(i == 1);
			tab.findViewById(i == 0 ? R.id.button1 : R.id.button2).performClick();
			assertEquals(PlayStore.PURCHASE_SCREEN, shadowOf(activity).getNextStartedActivity().getAction());
			// The answer goes through the activity's onActivityResult with the request code of the
			// last startIntentSenderForResult.
			store.answer(activity);
			assertTrue(answers[i], logged(answers[i]));
		}
	}

	@Test
	public void withoutBillingServiceSetupFailsAndABuyClickIsCaught() throws Exception {
		start(false);
		assertTrue(logged("Problem setting up In-app Billing"));
		View tab = tab(3);
		// Without setup no price was fetched, so the label ends after for.
		assertEquals("Buy 'Big Thank you!!' for ", text(tab, R.id.button1));
		tab.findViewById(R.id.button1).performClick();
		// The IllegalStateException from flagStartAsync must be caught and logged rather than
		// crash the test.
		assertTrue(logged("Exception: IAB helper is not set up"));
	}

	@Test
	public void houseAdsAskTheStoreWhatIsOwnedAndFinishOnlyAnOkPurchase() throws Exception {
		PlayStore store = start(true);
		tab(4);
		FragmentTab4 fragment = (FragmentTab4) activity.fragmentTab4;
		assertTrue(fragment.isValidPurchase("thankyou"));
		// An owned SKU is no longer a valid purchase for the house ad.
		store.markOwned("thankyou");
		assertFalse(fragment.isValidPurchase("thankyou"));
		for (final int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
			final boolean[] finished = {false};
			fragment.onInAppPurchaseFinished(new InAppPurchaseResult() {
				public int getResultCode() {
					return resultCode;
				}

				public String getProductId() {
					return "thankyou";
				}

				public Intent getPurchaseData() {
					return new Intent();
				}

				public void finishPurchase() {
					finished[0] = true;
				}
			});
			// finishPurchase must run for RESULT_OK and not for RESULT_CANCELED.
			assertEquals(resultCode == Activity.RESULT_OK, finished[0]);
		}
	}

	@Test
	public void smartBannerUsesTheContainersAdUnit() throws Exception {
		start(true);
		ViewGroup banner = (ViewGroup) tab(5).findViewById(R.id.xSBanner);
		assertEquals("Ad: ca-app-pub-0000000000000000/1111111111", adText(banner.getChildAt(0)));
	}

	@Test
	public void settingsIsConsumedAndCloseDisposesTheHelper() throws Exception {
		start(true);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		List<?> bound = shadowOf(activity.getApplication()).getBoundServiceConnections();
		// Exactly one binding exists while the activity is alive. Destroying the activity must
		// leave none, which needs the helper to unbind.
		assertEquals(1, bound.size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
	}
}
