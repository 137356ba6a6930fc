/*
 * Starts a new overtime request: each of four image buttons picks a type. A click resets the
 * shared StaticInfo request fields to fresh values with dataset "otrequisition", stores an
 * OvertimeType holding the constant for the pressed button, and opens OvertimeInputFragment on the
 * back stack.
 */
package com.minotor.uhcms.MyOvertimeFlow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Overtime.OvertimeType;

public class OvertimeTypeFragment extends Fragment implements View.OnClickListener{

    ImageButton btnNormal, btnRest, btnOff, btnPublic;

    /**
     * Static, set in onCreateView and used by onClick to open the input screen.
     */
    static FragmentManager fm;

    StaticInfo staticInfo = StaticInfo.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.overtime_type, container,
                false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Overtime Type");
        fm = getActivity().getSupportFragmentManager();

        btnNormal = (ImageButton)rootView.findViewById(R.id.btnNormal);
        btnNormal.setOnClickListener(this);
        btnRest = (ImageButton)rootView.findViewById(R.id.btnRest);
        btnRest.setOnClickListener(this);
        btnOff = (ImageButton)rootView.findViewById(R.id.btnOff);
        btnOff.setOnClickListener(this);
        btnPublic = (ImageButton)rootView.findViewById(R.id.btnPublic);
        btnPublic.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onClick(View v) {
        // A fresh object per click, so the type from a previous pick is never reused.
        OvertimeType otType = new OvertimeType();

        // Agent id "0" and the cleared detail mark this as a new request rather than an existing
        // draft.
        staticInfo.setStrAgentID("0");
        staticInfo.setStrMode("0");
        staticInfo.setStrMonitorID("0");
        staticInfo.setStrInterID("0");
        staticInfo.setStrExtID("0");
        staticInfo.setStrStatus("");
        staticInfo.setStrRequesterNo("");
        staticInfo.setOvertimeDetail(null);
        // Every pick shares this dataset; only the stored OvertimeType tells the types apart.
        staticInfo.setStrDataset("otrequisition");

        // pick the overtime type from the pressed button
        switch (v.getId()) {
            case R.id.btnNormal:
                otType.setOtType(Constants.OT_TYPE_NORMAL);

                break;
            case R.id.btnRest:
                otType.setOtType(Constants.OT_TYPE_RESTDAY);

                break;
            case R.id.btnOff:
                otType.setOtType(Constants.OT_TYPE_OFFDAY);

                break;
            case R.id.btnPublic:
                otType.setOtType(Constants.OT_TYPE_PUBLIC);

                break;

            // A view id outside the four leaves setOtType uncalled; the input screen still opens
            // with that object.
            default:
                break;
        }


        // Stored before the transaction so OvertimeInputFragment can read it from the singleton.
        staticInfo.setOvertimeType(otType);

        //create the next page
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, new OvertimeInputFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Back from the input screen returns to this type choice.
        ft.addToBackStack(null);
        ft.commit();
    }


}
