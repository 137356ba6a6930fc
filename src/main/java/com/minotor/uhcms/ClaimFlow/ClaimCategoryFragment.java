/*
 * Lets the user choose entertainment, travel or other claims. On each choice it clears the claim
 * state kept in StaticInfo, records the chosen dataset and opens the matching input screen.
 * ClaimTypeFragment later reads that dataset to pick its category letter, so it must be set before
 * the transaction commits.
 */
package com.minotor.uhcms.ClaimFlow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;

public class ClaimCategoryFragment extends Fragment implements View.OnClickListener{

    ImageButton btnEntertainment;
    ImageButton btnTravel;
    ImageButton btnOthers;
    /**
     * Static, so all instances share it; onCreateView sets it from the activity.
     */
    static FragmentManager fm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.claim_category, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("CLAIM CATEGORY");
        fm = getActivity().getSupportFragmentManager();

        btnEntertainment = (ImageButton)rootView.findViewById(R.id.btnEntertainment);
        btnEntertainment.setOnClickListener(this);
        btnTravel = (ImageButton)rootView.findViewById(R.id.btnTravel);
        btnTravel.setOnClickListener(this);
        btnOthers = (ImageButton)rootView.findViewById(R.id.btnOther);
        btnOthers.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every button first resets the IDs to "0", the status and requester number to empty, and
        // drops any claim details and claim type, so a new claim starts without values left from
        // an earlier one.
        StaticInfo.getInstance().setStrAgentID("0");
        StaticInfo.getInstance().setStrMode("0");
        StaticInfo.getInstance().setStrMonitorID("0");
        StaticInfo.getInstance().setStrInterID("0");
        StaticInfo.getInstance().setStrExtID("0");
        StaticInfo.getInstance().setStrTravelID("0");
        StaticInfo.getInstance().setStrStatus("");
        StaticInfo.getInstance().setStrRequesterNo("");
        if(StaticInfo.getInstance().getClaimDetails()!=null)
            StaticInfo.getInstance().setClaimDetails(null);

        if(StaticInfo.getInstance().getClaimType()!= null)
            StaticInfo.getInstance().setClaimType(null);

        // Entertainment and other claims both open ClaimInputFragment and differ only in the
        // dataset string; travel opens TravelRequestFragment.
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if(v.getId() == R.id.btnEntertainment) {

            StaticInfo.getInstance().setStrDataset("claimentapplication");
            ft.replace(R.id.frame_container, new ClaimInputFragment());
        }
        else if(v.getId() == R.id.btnTravel) {
            StaticInfo.getInstance().setStrDataset("claimtravelapplication");
            ft.replace(R.id.frame_container, new TravelRequestFragment());
        }
        else if(v.getId() == R.id.btnOther){
            StaticInfo.getInstance().setStrDataset("claimotherapplication");
            ft.replace(R.id.frame_container, new ClaimInputFragment());
        }

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets Back return to this category screen.
        ft.addToBackStack(null);
        ft.commit();
    }
}
