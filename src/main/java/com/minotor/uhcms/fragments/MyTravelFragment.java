/*
 * Fills TabsFragment's two hooks for My Travel: its pager adapter on the child fragment manager
 * passed in, and the my_travel string as title.
 */
package com.minotor.uhcms.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.R;
import com.minotor.uhcms.adapter.MyTravelTabsPagerAdapter;

public class MyTravelFragment extends TabsFragment {

    @Override
    protected FragmentPagerAdapter createPagerAdapter(FragmentManager fm) {
        return new MyTravelTabsPagerAdapter(fm);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.my_travel);
    }
}
