/*
 * Gives the claim module's tab screen its pager, with the "New" and "Draft" pages of
 * MyClaimTabsPagerAdapter, and its title from the my_claim string.
 */
package com.minotor.uhcms.MyClaimFlow;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.R;
import com.minotor.uhcms.adapter.MyClaimTabsPagerAdapter;
import com.minotor.uhcms.fragments.TabsFragment;

public class MyClaimMainFragment extends TabsFragment {

    @Override
    protected FragmentPagerAdapter createPagerAdapter(FragmentManager fm) {
        return new MyClaimTabsPagerAdapter(fm);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.my_claim);
    }
}
