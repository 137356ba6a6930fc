package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pages named by tabtitles. A page that loads when it is told it is visible (setUserVisibleHint)
 * needs its activity: the pager makes the first page primary before adding it, so that page is
 * told once it is added.
 */
public abstract class TabsPagerAdapter extends FragmentPagerAdapter {

	private final String[] tabtitles;
	private Object pendingPrimary;

	public TabsPagerAdapter(FragmentManager fm, String... tabtitles) {
		super(fm);
		this.tabtitles = tabtitles;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		pendingPrimary = ((Fragment) object).isAdded() ? null : object;
		if (pendingPrimary == null) {
			super.setPrimaryItem(container, position, object);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (pendingPrimary != null) {
			Object object = pendingPrimary;
			pendingPrimary = null;
			super.setPrimaryItem(container, 0, object);
		}
	}

	@Override
	public int getCount() {
		return tabtitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabtitles[position];
	}
}
