/*
 * Fills TabsFragment's two hooks for My Actions: the pager adapter, built on the child fragment
 * manager TabsFragment passes in, and the action bar title string.
 */
package com.minotor.uhcms.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.R;
import com.minotor.uhcms.adapter.MyActionsTabsPagerAdapter;

public class MyActionsFragment extends TabsFragment {

    @Override
    protected FragmentPagerAdapter createPagerAdapter(FragmentManager fm) {
        return new MyActionsTabsPagerAdapter(fm);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.my_actions);
    }
}
