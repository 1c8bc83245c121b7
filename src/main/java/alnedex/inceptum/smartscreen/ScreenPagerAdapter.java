/*
 * Supplies three settings pages to a view pager. Each position gets a new SettingsFragment whose
 * "tab" argument carries the index, and page titles come from the activity's string resources.
 */
package alnedex.inceptum.smartscreen;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ScreenPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {


	
	final SS_MainActivity activity;
	
	
	public ScreenPagerAdapter(SS_MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int i) {


		Bundle arguments = new Bundle();
		Fragment fragment = new SettingsFragment();

		arguments.putInt("tab", i);
		fragment.setArguments(arguments);
		return fragment;

	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = null;

		switch (position) {
		case 0:
			title = activity.getResources().getString(R.string.screen_on);
			break;
		case 1:
			title = activity.getResources().getString(R.string.screen_off);
			break;
		case 2:
			title = activity.getResources().getString(R.string.settings);
			break;

		// Positions outside 0 to 2 get a null title; getCount keeps the pager inside that range.
		default:
			break;
		}

		return title;
	}

}
