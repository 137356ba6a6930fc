/*
 * Supplies a pager with one tab, titled Images, whose page is a new AttachmentFragment; the tab
 * count comes from the length of the title array.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.ClaimFlow.AttachmentFragment;

public class AttachmentLeavePagerAdapter extends FragmentPagerAdapter{
	private String[] tabtitles = {"Images"};
	
	public AttachmentLeavePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		
		// Only index 0 yields a fragment and any other index gives null, which a getCount of 1
		// keeps from being asked.
		switch(index){
			case 0:
				fragment = new AttachmentFragment();
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return tabtitles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		return tabtitles[position];
	}
}
