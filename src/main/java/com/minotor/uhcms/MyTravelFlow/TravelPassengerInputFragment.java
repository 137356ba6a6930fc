/*
 * Collects the name and contact of extra passengers and appends each one straight to the shared
 * passenger list in StaticInfo. Done adds the entry when both fields are filled, or closes without
 * adding when both are empty; in either case it pops the back stack and calls the callback so the
 * list screen rebinds. More adds the entry and clears the form for the next passenger. setCallback
 * must be called before Done is used.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minotor.uhcms.Extended.ExtendedCallback;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Travel.Passenger;

public class TravelPassengerInputFragment  extends Fragment implements View.OnClickListener {
	
	private Button btnDone;
	private Button btnMore;
	private EditText txtName;
	private EditText txtContact;
	/**
	 * Supplied by the list fragment; Done invokes it with null.
	 */
	private ExtendedCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.my_travel_input_passenger, container, false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("New Additional Passenger");
		
		btnDone = (Button) rootView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		
		btnMore = (Button) rootView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		
		txtName = (EditText) rootView.findViewById(R.id.txtName);
		
		txtContact = (EditText) rootView.findViewById(R.id.txtContact);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
	}
	
	/**
	 * Returns true only when both fields hold text.
	 */
	private boolean validateInput() {
		
		boolean ret = false;
		
		if (txtContact.getText().toString().length() <= 0 ||
				txtName.getText().toString().length() <= 0)  {
			Toast.makeText(getActivity(), "Please fill in the form.", Toast.LENGTH_SHORT);
		} else {
			ret = true;	    																						
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnDone) {
			
			// With both fields filled an entry is added, with both empty the form just closes, and
			// with only one filled a warning shows and the form stays open.
			if (txtContact.getText().toString().length() > 0 &&
					txtName.getText().toString().length() > 0)  {

				Passenger passenger = new Passenger();
				passenger.setContact(txtContact.getText().toString());
				passenger.setPassengerName(txtName.getText().toString());
				StaticInfo.getInstance().addToPassList(passenger);
				// The back stack is popped before the callback, so the list fragment is back on
				// screen when it refreshes.
				getActivity().getSupportFragmentManager().popBackStack();
				callback.handle(null);
				
			} else if (txtContact.getText().toString().length() == 0 &&
					txtName.getText().toString().length() == 0) {
				getActivity().getSupportFragmentManager().popBackStack();
				callback.handle(null);
			} else {
				Toast.makeText(getActivity(), "All fields are required!", Toast.LENGTH_LONG).show();
			}

		} else if(v.getId() == R.id.btnMore) {

			if (txtContact.getText().toString().length() > 0 &&
					txtName.getText().toString().length() > 0)  {

				Passenger passenger = new Passenger();
				passenger.setContact(txtContact.getText().toString());
				passenger.setPassengerName(txtName.getText().toString());
				StaticInfo.getInstance().addToPassList(passenger);

				// Entries already added with More stay in the shared list even if Done is later
				// pressed with empty fields, because that path only closes the form.
				txtName.setText("");
				txtContact.setText("");
				txtName.requestFocus();

			} else {
				Toast.makeText(getActivity(), "All fields are required!", Toast.LENGTH_LONG).show();
			}		
			
		}
	}
	
	/**
	 * The list fragment calls this before adding the fragment, since Done uses the callback
	 * without a null check.
	 */
	public void setCallback(ExtendedCallback callback) {
		this.callback = callback;
	}
}
