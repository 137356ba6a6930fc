/*
 * Collects participants typed in by hand, each with a name, a level description and a company
 * description, and appends them to the participant list kept in StaticInfo. "More" checks the
 * three fields, adds one Participant to a local list and clears the form for the next entry.
 * "Done" on a blank form commits the local list as it is. With a fully filled form it first adds
 * that entry, then commits. Either way it pops the back stack. A partly filled form is refused
 * with a toast on either button.
 */
package com.minotor.uhcms.ClaimFlow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Claim.Participant;

import java.util.ArrayList;
import java.util.List;

public class OthersParticipantFragment extends Fragment implements View.OnClickListener {

    Button btnDone;
    Button btnMore;
    EditText txtPName;
    EditText txtLDesc;
    EditText txtCDesc;

    /**
     * Holds pending entries; they reach StaticInfo only through Done, so leaving with Back drops
     * them.
     */
    List<Participant> otherparticipantList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_others_participant, container, false);
        btnDone = (Button) rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btnMore = (Button) rootView.findViewById(R.id.btnMore);
        btnMore.setOnClickListener(this);

        txtPName = (EditText) rootView.findViewById(R.id.txtPName);
        txtLDesc = (EditText) rootView.findViewById(R.id.txtLDesc);
        txtCDesc = (EditText) rootView.findViewById(R.id.txtCDesc);
        otherparticipantList = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone){
            // A field counts as blank only when empty, since whitespace is treated as filled. For
            // example, two "More" taps followed by Done on the cleared form commit exactly those
            // two entries.
            if (txtPName.getText().toString().equalsIgnoreCase("") && txtLDesc.getText().toString().equalsIgnoreCase("") && txtCDesc.getText().toString().equalsIgnoreCase("")){
                if (otherparticipantList.size() > 0){
                    // Merging: a non-empty stored list gets the pending entries appended;
                    // otherwise the local list itself becomes the stored list.
                    List<Participant> currentList = StaticInfo.getInstance().getPartList();
                    if (currentList != null && currentList.size() != 0){
                        currentList.addAll(otherparticipantList);
                        StaticInfo.getInstance().setPartList(currentList);
                    } else
                        StaticInfo.getInstance().setPartList(otherparticipantList);
                }

                getActivity().getSupportFragmentManager().popBackStack();
            } else if (!txtPName.getText().toString().equalsIgnoreCase("") && !txtLDesc.getText().toString().equalsIgnoreCase("") && !txtCDesc.getText().toString().equalsIgnoreCase("")){
                Participant pt = new Participant();
                pt.setCompanyDescription(txtCDesc.getText().toString());
                pt.setLevelDescription(txtLDesc.getText().toString());
                pt.setParticipantName(txtPName.getText().toString());
                // Entries made here always carry participant type "2".
                pt.setParticipantType("2");

                // unused fields are set to empty strings
                pt.setPart_id("");
                pt.setEmployeeID("");
                pt.setEmployeeNo("");
                pt.setImage("");

                otherparticipantList.add(pt);

                if (otherparticipantList.size() > 0){
                    List<Participant> currentList = StaticInfo.getInstance().getPartList();
                    if (currentList != null && currentList.size() != 0){
                        currentList.addAll(otherparticipantList);
                        StaticInfo.getInstance().setPartList(currentList);
                    } else
                        StaticInfo.getInstance().setPartList(otherparticipantList);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                // Any mix of filled and empty fields stores nothing and keeps the user on this
                // screen.
                Toast.makeText(getActivity(), "All fields are required!", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnMore) {
            if (!txtPName.getText().toString().equalsIgnoreCase("") && !txtLDesc.getText().toString().equalsIgnoreCase("") && !txtCDesc.getText().toString().equalsIgnoreCase("")){
                Participant pt = new Participant();
                pt.setCompanyDescription(txtCDesc.getText().toString());
                pt.setLevelDescription(txtLDesc.getText().toString());
                pt.setParticipantName(txtPName.getText().toString());

                pt.setParticipantType("2");

                // unused fields are set to empty strings
                pt.setPart_id("");
                pt.setEmployeeID("");
                pt.setEmployeeNo("");
                pt.setImage("");

                otherparticipantList.add(pt);

                // Clearing the form after each add means a following Done sees a blank form and
                // commits without adding a second copy.
                txtPName.setText("");
                txtLDesc.setText("");
                txtCDesc.setText("");
                txtPName.requestFocus();
            } else {
                Toast.makeText(getActivity(), "All fields are required!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
