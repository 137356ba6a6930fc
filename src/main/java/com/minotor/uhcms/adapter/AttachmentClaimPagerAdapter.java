/*
 * Pages of a claim's attachments: the images page at 0 and the documents page at 1, in the order
 * of the tab titles.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.minotor.uhcms.ClaimFlow.AttachmentFragment;
import com.minotor.uhcms.ClaimFlow.FileAttachmentFragment;

public class AttachmentClaimPagerAdapter extends TabsPagerAdapter {

	public AttachmentClaimPagerAdapter(FragmentManager fm) {
		// Two titles make getCount 2, so the pager asks getItem only for 0 and 1.
		super(fm, "Images", "Documents");
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			fragment = new AttachmentFragment();
			break;
		case 1:
			fragment = new FileAttachmentFragment();
			break;
		}

		return fragment;
	}
}
