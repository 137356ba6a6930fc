/*
 * Request pages in tab-title order: pending at 0, all at 1 and completed at 2. Each is a new
 * fragment the first time the pager asks for its index.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.minotor.uhcms.MyRequestFlow.MyRequestAllFragment;
import com.minotor.uhcms.MyRequestFlow.MyRequestCompletedFragment;
import com.minotor.uhcms.MyRequestFlow.MyRequestPendingFragment;

public class MyRequestTabsPagerAdapter extends TabsPagerAdapter {

	public MyRequestTabsPagerAdapter(FragmentManager fm) {
		super(fm, "Pending", "All", "Completed");
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new MyRequestPendingFragment();
			break;
		case 1:
			fragment = new MyRequestAllFragment();
			break;
		case 2:
			fragment = new MyRequestCompletedFragment();
			break;
		}

		return fragment;
	}
}
