/*
 * Fills TabsFragment's two hooks for My Leave: a MyLeave1TabsPageAdapter on the child fragment
 * manager passed in, and the my_leave string as title.
 */
package com.minotor.uhcms.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.R;
import com.minotor.uhcms.adapter.MyLeave1TabsPageAdapter;

public class MyLeaveFragment extends TabsFragment {

    @Override
    protected FragmentPagerAdapter createPagerAdapter(FragmentManager fm) {
        return new MyLeave1TabsPageAdapter(fm);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.my_leave);
    }
}
