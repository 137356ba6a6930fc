/*
 * Overtime pages in tab-title order: OvertimeTypeFragment at 0 under "New" and
 * MyOvertimeDraftFragment at 1 under "Draft".
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.minotor.uhcms.MyOvertimeFlow.MyOvertimeDraftFragment;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeTypeFragment;

public class MyOvertimeTabsPagerAdapter extends TabsPagerAdapter {

	public MyOvertimeTabsPagerAdapter(FragmentManager fm) {
		super(fm, "New", "Draft");
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new OvertimeTypeFragment();
			break;
		case 1:
			fragment = new MyOvertimeDraftFragment();
			break;
		}

		return fragment;
	}
}
