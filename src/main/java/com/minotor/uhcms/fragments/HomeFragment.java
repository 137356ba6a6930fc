/*
 * Builds the home screen and routes each module button to its screen. onCreateView sets the app
 * name as title and registers this fragment as click listener for every id in MODULE_BUTTONS;
 * onClick creates the matching fragment, replaces the frame container's content with it, records
 * the step on the back stack and hands the commit result to StaticInfo.
 */
package com.minotor.uhcms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minotor.uhcms.EAForm.EAFormFragment;
import com.minotor.uhcms.MyClaimFlow.MyClaimMainFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;

/**
 * The first screen: one control per module. Each opens the module's screen on the back stack and
 * keeps that entry's id in StaticInfo, the entry the forms pop back to after a save.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Every id here must exist in fragment_home, or findViewById returns null and registering the
     * listener fails; each also needs a case in onClick.
     */
    private static final int[] MODULE_BUTTONS = {R.id.btnMyLeave, R.id.btnMyClaim, R.id.btnMyOvertime,
            R.id.btnMyTravel, R.id.btnMyActions, R.id.btnMyRequests, R.id.btnEAForm, R.id.btnMyPay};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        for (int id : MODULE_BUTTONS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Stays null for an id without a case, and that null would then be passed to replace.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.btnMyLeave:
                fragment = new MyLeaveFragment();
                break;
            case R.id.btnMyClaim:
                fragment = new MyClaimMainFragment();
                break;
            case R.id.btnMyOvertime:
                fragment = new MyOvertimeFragment();
                break;
            case R.id.btnMyTravel:
                fragment = new MyTravelFragment();
                break;
            case R.id.btnMyActions:
                fragment = new MyActionsFragment();
                break;
            case R.id.btnMyRequests:
                fragment = new MyRequestFragment();
                break;
            case R.id.btnEAForm:
                fragment = new EAFormFragment();
                break;
            case R.id.btnMyPay:
                fragment = new MyPayFragment();
                break;
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added before commit, so commit returns this back stack entry's id rather than a negative
        // value.
        ft.addToBackStack(null);
        StaticInfo.getInstance().setStackId(ft.commit());
    }
}
