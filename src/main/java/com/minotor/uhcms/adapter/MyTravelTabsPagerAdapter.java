/*
 * Supplies the two tabs of the travel screen: a new-request form at index 0 and a draft list at
 * index 1, each titled from tabtitles by the same index. Before building the form it resets the
 * shared StaticInfo singleton, so the form starts without identifiers or travel data left by an
 * earlier request.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.MyTravelFlow.TravelInputHdFragment;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.fragments.MyTravelDraftFragment;

public class MyTravelTabsPagerAdapter extends FragmentPagerAdapter {

	private String[] tabtitles = { "New", "Draft", };

	public MyTravelTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;

		switch (index) {
		case 0:
			StaticInfo.getInstance().setStrAgentID("0");
			StaticInfo.getInstance().setStrMode("0");
			StaticInfo.getInstance().setStrMonitorID("0");
			StaticInfo.getInstance().setStrInterID("0");
			StaticInfo.getInstance().setStrHdID("0");
			StaticInfo.getInstance().setStrSeqNo("0");
			StaticInfo.getInstance().setStrStatus("");
			StaticInfo.getInstance().setStrRequesterNo("");
			StaticInfo.getInstance().setTravelDetail(null);
			StaticInfo.getInstance().setTravelSummary(null);
			StaticInfo.getInstance().setTravelPurpose(null);
			StaticInfo.getInstance().setTravelRequestType(null);
			StaticInfo.getInstance().setStrDataset("travelapplication");
			fragment = new TravelInputHdFragment();
			break;
		case 1:
			fragment = new MyTravelDraftFragment();
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabtitles[position];
	}

}
