/*
 * The same Fragment instance is added on every selection and removed on every unselect, inside the
 * transaction the ActionBar passes in. Its fields therefore outlive tab switches while its view is
 * rebuilt. Reselecting adds nothing, which avoids a second add.
 */
package com.pelnetix.bpan.bannerexample;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Puts its fragment into activity_main's container while its tab is selected.
 */
public class TabListener implements ActionBar.TabListener {

	private final Fragment fragment;

	public TabListener(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.add(R.id.container, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.remove(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
