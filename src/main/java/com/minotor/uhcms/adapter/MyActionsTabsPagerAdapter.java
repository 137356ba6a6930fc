/*
 * Three pages of actions in tab-title order: pending at 0, all at 1 and completed at 2.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.minotor.uhcms.MyActionFlow.MyActionsAllFragment;
import com.minotor.uhcms.MyActionFlow.MyActionsCompletedFragment;
import com.minotor.uhcms.MyActionFlow.MyActionsPendingFragment;

public class MyActionsTabsPagerAdapter extends TabsPagerAdapter {

	public MyActionsTabsPagerAdapter(FragmentManager fm) {
		super(fm, "Pending", "All", "Completed");
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new MyActionsPendingFragment();
			break;
		case 1:
			fragment = new MyActionsAllFragment();
			break;
		case 2:
			fragment = new MyActionsCompletedFragment();
			break;
		}

		return fragment;
	}
}
