/*
 * Keeps the action bar's selected navigation item in step with the pager: when a page is selected,
 * the item at the same position is selected in the bar.
 */
package alnedex.inceptum.smartscreen;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class ActionBarTabListener extends ViewPager.SimpleOnPageChangeListener {
	
	private final ActionBar bar;
	final SS_MainActivity activity;
	
	ActionBarTabListener(SS_MainActivity activity, ActionBar bar) {
		this.activity = activity;
		this.bar = bar;
	}
	
	@Override
	public void onPageSelected(int position) {
		bar.setSelectedNavigationItem(position);
	}

}
