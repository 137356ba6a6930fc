package com.minotor.uhcms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minotor.uhcms.R;

/**
 * A module's main screen: its title in the action bar and its pages as tabs. The pages live in
 * the child fragment manager.
 */
public abstract class TabsFragment extends Fragment {

    protected abstract FragmentPagerAdapter createPagerAdapter(FragmentManager fm);

    protected abstract String getTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getTitle());
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(createPagerAdapter(getChildFragmentManager()));
        return rootView;
    }

    /** The pages' action items go with them. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().invalidateOptionsMenu();
    }
}
