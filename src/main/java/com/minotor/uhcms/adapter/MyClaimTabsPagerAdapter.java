/*
 * Claim pages in tab-title order: ClaimCategoryFragment at 0 under "New" and MyClaimDraftFragment
 * at 1 under "Draft".
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.minotor.uhcms.ClaimFlow.ClaimCategoryFragment;
import com.minotor.uhcms.MyClaimFlow.MyClaimDraftFragment;

public class MyClaimTabsPagerAdapter extends TabsPagerAdapter {

	public MyClaimTabsPagerAdapter(FragmentManager fm) {
		super(fm, "New", "Draft");
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new ClaimCategoryFragment();
			break;
		case 1:
			fragment = new MyClaimDraftFragment();
			break;
		}

		return fragment;
	}
}
