/*
 * Collects one travel-request detail (departure date, From and To destinations, preferred time,
 * accommodation, mode of transport and remarks) and posts it to the web service. onCreate fixes
 * the date ranges and starts DoAsyncTasks. That task loads destinations into destinationMap and
 * transport modes into transportList, refreshes the current TravelDetail when staticInfo holds
 * one, and then fills the form through setDefaultValues and setAdapterToSpinner. Destination picks
 * go through TravelDestinationList on the back stack and come back through staticInfo, which
 * onViewStateRestored reads using viewId. Save validates the form, builds params and runs
 * PostTravelDt; a reply with Code 0 unwinds the back stack and opens TravelDetailsFragment.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Travel.TravelDestination;
import com.minotor.uhcms.model.Travel.TravelDetail;
import com.minotor.uhcms.model.Travel.TravelTransport;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Travel Request Details Input
 * 
 */
public class TravelInputDtFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener  {    
    // Declare Variables
    //TextView
    TextView txtDate;   

    // TextView
    TextView txtFrom;    
    TextView txtTo;
    EditText txtRemarks;
    
    //Switch
    Switch switchPreferredTime;
    Switch switchAccomodation;    
    
    //Spinner
    Spinner modeOfTransportSpinner;
    /**
     * Rebuilt from transportList on each setAdapterToSpinner call, so the spinner shows whatever
     * the load task has added so far.
     */
    ArrayAdapter spinnerArrayAdapter;
    
    //Button    
    Button btnDate;
    Button btnSave;
    Button btnCancel;
    
    //Date       
    Date dtSelected;
    
    //Variable for calendar dialog 
    private CalendarPickerView dialogView;
    /**
     * Holds the calendar dialog built in showCalendarInDialog; each date-button click replaces it
     * with a new dialog.
     */
    private AlertDialog theDialog;
    /**
     * Cleared in onCreate and set to true by the calendar dialog's Select button.
     */
    boolean dateChange;
    /**
     * Marks that the user went to the destination list. onViewStateRestored then knows that the
     * view is being rebuilt on the return from that list.
     */
    boolean isSelectDestination;
    
    /**
     * Used by onClick and onTouch to hide the soft keyboard before another control takes over.
     */
    InputMethodManager inputManager;

    // Progress Dialog
    private ProgressDialog pDialog;
    
    //Static Info
  	StaticInfo staticInfo = StaticInfo.getInstance();    
    
    // Calendar
 	Calendar maxDateFrom;
 	/**
 	 * Set to 90 days before the fragment was created. setDefaultValues compares a stored departure
 	 * date against it.
 	 */
 	Calendar minDateFrom;
    
    // JSON response data
  	JSONObject data = null;
  	/**
  	 * Reused by DoAsyncTasks for each array it parses: destinations, then transports, then the
  	 * detail record.
  	 */
  	JSONArray jsonArray = null;
  	
  	//Collection Transport
  	ArrayList<TravelTransport> transportList; 
  	
  	// Hash Map List Destination
  	HashMap<String, TravelDestination> destinationMap;
  	
  	// Calendar
 	Calendar maxDepartureDate;
 	/**
 	 * With maxDepartureDate, this bounds the calendar picker. A fragment created on day D offers
 	 * days from D-90 to D+365.
 	 */
 	Calendar minDepartureDate;  	
 	
  // parameters names
  List<NameValuePair> params;
 	/**
 	 * Id of the field (txtFrom or txtTo) whose click opened the destination list. It decides which
 	 * destination slot receives the pick.
 	 */
 	int viewId;
 	
 	/**
 	 * Matches the server's departure-date text: full month name, day, year, then 12-hour time with
 	 * an AM/PM marker.
 	 */
 	final SimpleDateFormat webSvcDateFormat = new SimpleDateFormat(
			"MMMM, dd, yyyy hh:mm:ss a");
    
    public TravelInputDtFragment() {
      // Empty constructor
    }

    /**
     * Static, so it holds the manager of the most recently created instance. It is used for every
     * transaction and back-stack pop here, including from the async callbacks.
     */
    static  FragmentManager fm;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);       
 
      // Taken in onCreate because the click handlers and PostTravelDt.onPostExecute replace and
      // pop fragments in the activity's frame_container.
      fm = getActivity().getSupportFragmentManager();
      
      dateChange = false;
      isSelectDestination = false;
      
      inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      
     //Calendar Set Minimum and Maximum Date For DateFrom
      // minDate = Starting date
      minDateFrom = Calendar.getInstance();
      // Calendar.add with -90 moves back across month and year boundaries as needed.
      minDateFrom.add(Calendar.DATE, -90);

      // maxDate = Ending date
      maxDateFrom = Calendar.getInstance();
      maxDateFrom.add(Calendar.DATE, 365);
      
      transportList = new ArrayList<TravelTransport>();
      
      destinationMap = new HashMap<String, TravelDestination>();
      
   // Calendar Set Minimum and Maximum Date For the departure date picker
      // minDate = Starting date
      minDepartureDate = Calendar.getInstance();
      minDepartureDate.add(Calendar.DATE, -90);

      // maxDate = Ending date
      maxDepartureDate = Calendar.getInstance();
      maxDepartureDate.add(Calendar.DATE, 365);
                                           
      // Runs before the view exists. The form is filled only in the task's onPostExecute, after
      // onCreateView has bound the widgets.
      new DoAsyncTasks().execute();
      
      
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.my_travel_input_dt, container, false);

      //Find ID
      btnSave = (Button) rootView.findViewById(R.id.btnSave);
      btnSave.setOnClickListener(this);
      
      btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
      btnCancel.setOnClickListener(this);
      
      btnDate = (Button) rootView.findViewById(R.id.btnDate);
      btnDate.setOnClickListener(this);
      
      txtDate = (TextView) rootView.findViewById(R.id.txtDate);

      txtFrom = (TextView) rootView.findViewById(R.id.txtFrom);
      txtFrom.setOnClickListener(this);
      
      txtTo = (TextView) rootView.findViewById(R.id.txtTo);
      txtTo.setOnClickListener(this);
      
      txtRemarks = (EditText) rootView.findViewById(R.id.txtRemarks);

      switchPreferredTime = (Switch) rootView.findViewById(R.id.switchPreferredTime);

      switchAccomodation = (Switch) rootView.findViewById(R.id.switchAccomodation);
      
      modeOfTransportSpinner = (Spinner) rootView.findViewById(R.id.spinModeOfTransport);
      modeOfTransportSpinner.setOnItemSelectedListener(this);
      // The touch listener only hides the keyboard and lets the spinner handle the touch as usual.
      modeOfTransportSpinner.setOnTouchListener(this);
                  
      ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Travel Input");
      
      return rootView;
    }
    
    @Override
  	public void onViewStateRestored(Bundle savedInstanceState) {
  		super.onViewStateRestored(savedInstanceState);
  		if(isSelectDestination){  			
  				// The view is recreated on the return from the destination list, so the spinner
  				// needs its adapter and selected transport again.
  				setAdapterToSpinner();
  			   
  				if(staticInfo.getTravelDestination()!=null){
  		    		// viewId was set in onClick, so the pick goes to the slot that was tapped:
  		    		// From or To.
  		    		if(viewId == R.id.txtFrom) {
  		    			staticInfo.setTravelDestinationFrom(staticInfo.getTravelDestination());
  		    	        txtFrom.setText(staticInfo.getTravelDestination().getDestDescription());
  		    		} else if (viewId == R.id.txtTo){
  		    			staticInfo.setTravelDestinationTo(staticInfo.getTravelDestination());
  		    			txtTo.setText(staticInfo.getTravelDestination().getDestDescription());
  		    		}
  		    	}
  	    	
  		    	isSelectDestination = false;
  		    	// Clearing the pending pick and the flag keeps a later view restore from applying
  		    	// the same destination again.
  		    	staticInfo.setTravelDestination(null);
  			
  	    		
  		}  
  		
  	}
    
    @Override
  	public void onSaveInstanceState(Bundle outState) {
  		super.onSaveInstanceState(outState);
  		
  	}
    
    @Override
  	public void onClick(View v) {      
  		// When nothing has focus, a null window token is passed, as the ternary picks.
  		inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
  				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    		
  		if(v.getId() == R.id.btnDate){
  			//If Clicked Show Calendar Dialog
  			String title = "Select Date";
  	        
  	    	showCalendarInDialog(title, R.layout.calendar_dialog);
  	    	
  	    	// The picker is set up only after showCalendarInDialog has inflated dialogView. The
  	    	// range comes from minDepartureDate and maxDepartureDate, and dtSelected is
  	    	// preselected.
  	    	dialogView.setDecorators(Collections.<CalendarCellDecorator> emptyList());
  	        dialogView.init(minDepartureDate.getTime(), maxDepartureDate.getTime()) //
  	                .inMode(CalendarPickerView.SelectionMode.SINGLE)
  	                .withSelectedDate(dtSelected);
  	        
  		} else if(v.getId() == R.id.txtFrom || v.getId() == R.id.txtTo){
  			// Remembered so that onViewStateRestored can route the returned destination to txtFrom
  			// or txtTo.
  			viewId  = v.getId();
			isSelectDestination = true;
			// Only a pick made in the list fills the field; a Cancel there leaves it as it was.
			staticInfo.setTravelDestination(null);
	    	    			
  			FragmentTransaction ft = fm.beginTransaction();
  	        ft.replace(R.id.frame_container, new TravelDestinationList());        
  	        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
  	        // Adding to the back stack lets Back return here. The view is then recreated, which
  	        // runs onViewStateRestored.
  	        ft.addToBackStack(null);
  	        ft.commit();
  		} else if(v.getId() == R.id.btnCancel){
  			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
  			builder.setTitle("Travel Request");
  			builder.setMessage("Are you sure you want to Cancel?");
  			builder.setPositiveButton("Yes",
  				new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming pops this fragment off the back stack without posting
                        // anything.
                        fm.popBackStack();
                    }
                 });

  			builder.setNegativeButton("No",
                 new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    
                        return;
                    }
                 });
	        
  				AlertDialog dialog = builder.create();
	            dialog.show();
  		} else if(v.getId() == R.id.btnSave) {  			
  			saveTransaction();
  		} 
  		
  	}    
  	
    @Override
  	public void onItemSelected(AdapterView<?> parent, View view, int position,
  			long id) {    
  		if (parent.getId() == R.id.spinModeOfTransport) {    			
  				// The item is the TravelTransport object itself, because setAdapterToSpinner fills
  				// the adapter from transportList.
  				TravelTransport tt = (TravelTransport) modeOfTransportSpinner.getSelectedItem();
  		    	
  				// The placeholder has an empty code and is not stored, so choosing it leaves the
  				// earlier transport in staticInfo.
  				if(!tt.getTransCode().isEmpty())
  		    		staticInfo.setTravelTransport(tt);
    		}
  	}
  	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
				
	}
  	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
			
	}
	
	//Validate and save the travel detail
	private void saveTransaction(){
		// Checks run in order From, To, transport. Only the first failure is shown as a toast, and
		// nothing is posted.
		TravelTransport transport = (TravelTransport) modeOfTransportSpinner.getSelectedItem();
		
		if(txtFrom.getText().toString().isEmpty()){
	        Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_dest_from_is_required), Toast.LENGTH_LONG).show();              
	        return;
		} else if(txtTo.getText().toString().isEmpty()){
			Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_dest_to_is_required), Toast.LENGTH_LONG).show();              
	        return;
		} else if(transport == null || transport.getTransCode().isEmpty()){
			Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_mode_of_transport_is_required), Toast.LENGTH_LONG).show();              
	        return;
		}
		
		params = new ArrayList<NameValuePair>();
		Calendar calendar = Calendar.getInstance();
		
		//Create and Apply Simple Date Format      
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        
        try {
        	// All three dates must parse with the "EEEE, MMMM dd, yyyy" pattern. A ParseException
        	// jumps to the catch, so no params are posted.
        	Date departureDate = sdf.parse(txtDate.getText().toString());  
        	Date travelStartDate = sdf.parse(staticInfo.getStrDateFrom());
        	Date travelEndDate = sdf.parse(staticInfo.getStrDateTo());
        	
        	params.add(new BasicNameValuePair("hdid", staticInfo.getStrHdID()));
        	params.add(new BasicNameValuePair("agentid", staticInfo.getStrAgentID()));
        	params.add(new BasicNameValuePair("monitorid", staticInfo.getStrMonitorID()));
        	params.add(new BasicNameValuePair("userid", staticInfo.getStrEmployeeNo()));
        	params.add(new BasicNameValuePair("dataset", staticInfo.getStrDataset()));
        	params.add(new BasicNameValuePair("travel_req_type", staticInfo.getTravelRequestType().getTrvCode()));
        	params.add(new BasicNameValuePair("travel_purpose", staticInfo.getTravelPurpose().getPurposeCode()));
        	params.add(new BasicNameValuePair("purpose_of_travel", staticInfo.getStrPurposeOfTravel()));
        	params.add(new BasicNameValuePair("travel_start_date", staticInfo.getStrDateFrom()));
        	// The travel start date is sent both as its text and split into day, month and year.
        	calendar.setTime(travelStartDate);
			params.add(new BasicNameValuePair("travel_start_day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
    		// Calendar.MONTH counts from zero, so 1 is added. A date in March gives 2 + 1 = "3".
    		params.add(new BasicNameValuePair("travel_start_month", Integer.toString(calendar.get(Calendar.MONTH) + 1)));
    		params.add(new BasicNameValuePair("travel_start_year", Integer.toString(calendar.get(Calendar.YEAR))));
        	params.add(new BasicNameValuePair("travel_end_date", staticInfo.getStrDateTo()));
        	calendar.setTime(travelEndDate);
			params.add(new BasicNameValuePair("travel_end_day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
    		params.add(new BasicNameValuePair("travel_end_month", Integer.toString(calendar.get(Calendar.MONTH) + 1)));
    		params.add(new BasicNameValuePair("travel_end_year", Integer.toString(calendar.get(Calendar.YEAR))));
        	params.add(new BasicNameValuePair("employee_no", staticInfo.getStrEmployeeNo()));
        	params.add(new BasicNameValuePair("departure_date", txtDate.getText().toString()));
        	
        	calendar.setTime(departureDate);
    		
        	params.add(new BasicNameValuePair("departure_day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
    		params.add(new BasicNameValuePair("departure_month", Integer.toString(calendar.get(Calendar.MONTH) + 1)));
    		params.add(new BasicNameValuePair("departure_year", Integer.toString(calendar.get(Calendar.YEAR))));
    		
        	// The switch on means "AM" and off means "PM". setDefaultValues reads it back the same
        	// way.
        	params.add(new BasicNameValuePair("preferred_time", (switchPreferredTime.isChecked()) ? "AM" : "PM"));
        	// The destination codes come from staticInfo's From and To slots. These are filled by
        	// onViewStateRestored, by setDefaultValues for a new request, or by DoAsyncTasks for a
        	// stored one.
        	params.add(new BasicNameValuePair("from_country", staticInfo.getTravelDestinationFrom().getCountryCode()));
        	params.add(new BasicNameValuePair("from_dest", staticInfo.getTravelDestinationFrom().getDestCode()));
        	params.add(new BasicNameValuePair("to_country", staticInfo.getTravelDestinationTo().getCountryCode()));
        	params.add(new BasicNameValuePair("to_dest", staticInfo.getTravelDestinationTo().getDestCode()));
        	// Read from staticInfo rather than from the spinner; onItemSelected keeps the two in
        	// step for non-empty codes.
        	params.add(new BasicNameValuePair("trans_mode", staticInfo.getTravelTransport().getTransCode()));
        	params.add(new BasicNameValuePair("accommodation",(switchAccomodation.isChecked()) ? "Y" : "N"));
        	params.add(new BasicNameValuePair("class_upgrade", ""));
        	params.add(new BasicNameValuePair("status", "A"));
        	params.add(new BasicNameValuePair("wf_remarks", txtRemarks.getText().toString()));
        	params.add(new BasicNameValuePair("remarks", ""));
        	
        	// wf_status is "P" only in mode "2" when the requester number equals the actual
        	// employee number; every other case sends "V". The same test makes the form editable
        	// in setDefaultValues.
        	if(!(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")
        		&& staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo())))
	        		params.add(new BasicNameValuePair("wf_status", "V"));
	        	else
	        		params.add(new BasicNameValuePair("wf_status", "P"));
	        	        	
        	// An existing detail is posted with its own seq_no and staticInfo's interid. A new one
        	// sends "0" for both.
        	if(staticInfo.getTravelDetail()!=null){
        		params.add(new BasicNameValuePair("seq_no", staticInfo.getTravelDetail().getSeqNo()));        		
        		params.add(new BasicNameValuePair("interid", staticInfo.getStrInterID()));
        	} else {
        		params.add(new BasicNameValuePair("seq_no", "0"));        		
        		params.add(new BasicNameValuePair("interid", "0"));
        	}
        	// Posting happens on a background thread, and the reply is handled in
        	// PostTravelDt.onPostExecute.
        	new PostTravelDt().execute();

		} catch (ParseException ex) {
			ex.printStackTrace();
		}
				
	}
	
	/**
	 * Called from DoAsyncTasks.onPostExecute once the lists are loaded. It fills the widgets from
	 * the stored TravelDetail, or from staticInfo's defaults for a new request, and then sets
	 * which controls are editable by mode.
	 */
	public void setDefaultValues() {    	
    	TravelDetail travelDetail = staticInfo.getTravelDetail();  
    	
    	if(travelDetail!=null){
    		// Parse the strings into Date objects
			Date departureDate;
			try {
				// If the server date does not parse, today is used for the calendar preselection.
				departureDate = webSvcDateFormat.parse(travelDetail.getDepartureDate());
			} catch (ParseException e) {
				departureDate = new Date();
				e.printStackTrace();
			} 
			
			// A departure more than 90 days before creation falls below minDepartureDate, which
			// has the same value. So the picker preselects today instead, while txtDate still
			// shows the stored date.
			if (departureDate.before(minDateFrom.getTime())) {
				dtSelected = new Date();
	        } else {
	        	dtSelected = departureDate;
	        }
			
	        // The text shown is converted from the server format by staticInfo. The saved
	        // dtSelected only seeds the calendar.
	        txtDate.setText(staticInfo.convertFullDateToTemplateDate(travelDetail.getDepartureDate()));
	        
	        // Looks up the saved codes in the map filled by DoAsyncTasks. A code the map lacks (its
	        // load failed) is shown as it is.
	        txtFrom.setText(destinationMap.containsKey(travelDetail.getFromDest())
	        		? destinationMap.get(travelDetail.getFromDest()).getDestDescription() : travelDetail.getFromDest());
	        
	        txtTo.setText(destinationMap.containsKey(travelDetail.getToDest())
	        		? destinationMap.get(travelDetail.getToDest()).getDestDescription() : travelDetail.getToDest());
	        
	        // A preferred time other than "AM" leaves the switch off, and an accommodation other
	        // than "Y" does the same.
	        switchPreferredTime.setChecked(travelDetail.getPreferredTime().equals("AM"));      
	        switchAccomodation.setChecked(travelDetail.getAccomodation().equals("Y"));

	        txtRemarks.setText(travelDetail.getWfRemarks());
    	} else {
    		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
    		try {    			
				// If the default date text does not parse, dtSelected keeps its previous value.
				dtSelected = sdf.parse(staticInfo.getStrDepartureDate());
			} catch (ParseException e) {
				e.printStackTrace();
			} 
            
            txtDate.setText(staticInfo.getStrDepartureDate());
            
            txtRemarks.setText(""); 
    		
    		//Destination
            txtFrom.setText("");            
            txtTo.setText("");    		
    		
    		//Travel Transport
            modeOfTransportSpinner.setSelection(0);
            // This clears a transport left over from an earlier request, so a new request starts
            // at the placeholder.
            staticInfo.setTravelTransport(null);
    		
    		// For a new request, a destination waiting in staticInfo is shown as the From
    		// destination, and cleared so that no later pick takes it.
    		TravelDestination dest = staticInfo.getTravelDestination();
    		
    		if(dest!=null){
    			staticInfo.setTravelDestinationFrom(dest);
            	txtFrom.setText(dest.getDestDescription());
            	staticInfo.setTravelDestination(null);
    		}
    		
    	}
    	
    	// Mode "0" is editable. Mode "2" is editable only when the requester is the actual
    	// employee. Every other case makes the form read-only and hides Save and Cancel.
    	if(staticInfo.getStrMode().equalsIgnoreCase("0")){      			
    			btnDate.setEnabled(true);
    			btnDate.setClickable(true); 
    			
    			txtFrom.setClickable(true);      
    			
    			txtTo.setClickable(true); 
        		
        		switchAccomodation.setEnabled(true); 
        		
        		switchPreferredTime.setEnabled(true); 
        		
        		modeOfTransportSpinner.setEnabled(true);
        		modeOfTransportSpinner.setClickable(true);
        		
        		txtRemarks.setEnabled(true);
        		txtRemarks.setFocusable(true);
        		
        		btnCancel.setVisibility(View.VISIBLE);
    			btnCancel.setEnabled(true);
    			btnCancel.setClickable(true);
    			
        		btnSave.setVisibility(View.VISIBLE); 
        		btnSave.setEnabled(true); 
        		btnSave.setClickable(true); 
    			
        	} else if(staticInfo.getStrMode().equalsIgnoreCase("2") 
        			&& staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo())){
        		btnDate.setEnabled(true);
        		btnDate.setClickable(true); 
    			
    			txtFrom.setClickable(true);      
    			
    			txtTo.setClickable(true); 
        		
        		switchAccomodation.setEnabled(true); 
        		
        		switchPreferredTime.setEnabled(true); 
        		
        		modeOfTransportSpinner.setEnabled(true);
        		modeOfTransportSpinner.setClickable(true);
        		
        		txtRemarks.setEnabled(true);
        		txtRemarks.setFocusable(true);
    			
    			btnCancel.setVisibility(View.VISIBLE); 
    			btnCancel.setEnabled(true); 
    			btnCancel.setClickable(true);
    			
    			btnSave.setVisibility(View.VISIBLE); 
    			btnSave.setEnabled(true); 
    			btnSave.setClickable(true);
        			
        	} else {
        		// In read-only mode the date, destination fields, switches, spinner and remarks
        		// are all disabled, so onClick cannot be reached from them.
        		btnDate.setEnabled(false); 
        		btnDate.setClickable(false); 
    			
    			txtFrom.setClickable(false);      
    			
    			txtTo.setClickable(false); 
        		
        		switchAccomodation.setEnabled(false); 
        		
        		switchPreferredTime.setEnabled(false); 
        		
        		modeOfTransportSpinner.setEnabled(false);
        		modeOfTransportSpinner.setClickable(false);
        		
        		txtRemarks.setEnabled(false);
        		txtRemarks.setFocusable(false);
    			
    			btnCancel.setVisibility(View.GONE); 
    			btnCancel.setEnabled(false); 
    			btnCancel.setClickable(false);
    			
    			btnSave.setVisibility(View.GONE);
    			btnSave.setEnabled(false);
    			btnSave.setClickable(false);
        	}   		
    	
    }
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
    	// Returning false leaves the event unconsumed, so the spinner still opens its drop-down.
    	return false;
    }
	
	//Adapter of The List
	private void setAdapterToSpinner(){
		//Adapter use to create the spinnerArrayAdapter
		spinnerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.overtime_simple_spinner_item,transportList.toArray());
		// The spinner uses its own item layout, while the drop-down rows use the platform's simple
		// layout.
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
   		modeOfTransportSpinner.setAdapter(spinnerArrayAdapter);
   		
   		// Reselects the stored transport by code, stopping at the first match. If no code matches,
   		// the spinner stays on its first entry, the placeholder.
   		if(staticInfo.getTravelTransport()!=null){
            for(int i = 0; i < spinnerArrayAdapter.getCount(); i++) {
                TravelTransport tt = (TravelTransport) spinnerArrayAdapter.getItem(i);
            	if(tt.getTransCode().equals(staticInfo.getTravelTransport().getTransCode())) {
                    this.modeOfTransportSpinner.setSelection(i);
                    return;
                }
            }
   		}
	}
	
	// calendar view in dialog
	private void showCalendarInDialog(String title, int layoutResId) {
    	
    	// The layout's root must be a CalendarPickerView, since the inflated view is cast to one.
    	dialogView = (CalendarPickerView)getActivity().getLayoutInflater().inflate(layoutResId, null, false);
        theDialog = new AlertDialog.Builder(getActivity()) //
                .setTitle(title)
                .setView(dialogView)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    	SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy"); 
                    	// If the picker has no selection, dtSelected becomes null and txtDate
                    	// keeps its old text.
                    	dtSelected = dialogView.getSelectedDate();
                    	if (dtSelected != null)
                    		txtDate.setText(formatter.format(dtSelected));
                        dialogInterface.dismiss();
                        dateChange = true;
                    }
                })
                .create();
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            	// fixDialogDimens is called once the dialog is showing, so the calendar can size
            	// itself to the dialog.
            	dialogView.fixDialogDimens();
            }
        });
        theDialog.show();
        
   }
	
	//Post Data Async Task 
    private class PostTravelDt extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pDialog.setMessage("Saving Travel Input...");
            pDialog.setCancelable(false);            
            pDialog.show();
        }
        
        // http(post) server call
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            
            // The service name is appended directly, so the stored web address must end with its
            // own separator.
            String url = staticInfo.getStrWebAddress()
					+ "wsUpdateTravelRequestDT";
            
            // Making a POST request to url and getting response
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, params);

            // The reply is wrapped under a "data" key so that org.json parses it as one object.
            // org.json accepts the single-quoted key.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            
            Log.d("PostTravelDt", "params:" + params.toString());
            Log.d("PostTravelDt", "url:" + url);
            Log.d("PostTravelDt", "tempJSONStr:" + tempJSONStr);
            
                try {
                    data = new JSONObject(tempJSONStr);
                    // The reply must be a JSON object. An array, empty text or malformed text
                    // throws, and data is set to null.
                    data = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = null;
                } 
            
            
            return null;
        }
 
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
            	pDialog.dismiss();
            // No reply, or one that is not a JSON object: nothing was saved.
            if (data == null) {
            	// Any parse failure comes here with this fixed message, instead of the server's
            	// own Message.
            	Toast.makeText(getActivity(), "Travel Input not saved.", Toast.LENGTH_LONG).show();
            	return;
            }
			
            try {
            	Toast.makeText(getActivity(), data.getString("Message"), Toast.LENGTH_LONG).show();
            	// A Code of "0" counts as success. Any other value only shows the server's Message
            	// and leaves the form open. A Code that is not an integer throws
            	// NumberFormatException, which the JSONException catch does not handle.
            	if(Integer.parseInt(data.getString("Code"))==0) {
            		// The returned agent and inter ids are kept so that the details screen works
            		// on the saved request, and the detail being edited is cleared.
            		staticInfo.setStrAgentID(data.getString("agentid"));
            		staticInfo.setStrInterID(data.getString("interid"));
            		staticInfo.setTravelDetail(null);
            		// With flags 0, the stack is popped back to the entry named by staticInfo's
            		// stack id, and that entry stays. TravelDetailsFragment is then pushed on top.
            		fm.popBackStackImmediate(staticInfo.getStackId(), 0);
            		//go to travel detail fragment
		        	FragmentTransaction ft = fm.beginTransaction();
		            ft.replace(R.id.frame_container, new TravelDetailsFragment());        
		            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		            ft.addToBackStack(null);
		            ft.commit();
            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}

        }
 
    }

	// Async Task For Multiple Http GET
	private class DoAsyncTasks extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(getActivity());
			// This is the same pDialog field PostTravelDt uses; each task dismisses the dialog it
			// created.
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		// http(get) server call
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Destinations are fetched with method 1, which the comment below calls GET.
			String url = staticInfo.getStrWebAddress()
					+ "GetTravelDestination";
			// Making a GET request (method 1) to url and getting response
			String jsonStr = sh.makeServiceCall(url, 1);

			// The same wrapping as in PostTravelDt; here the "data" value must be an array.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";

			if (tempJSONStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(tempJSONStr);

					// Getting JSON Array node
					destinationMap = new HashMap<String, TravelDestination>();
					// If the destination array fails to parse, the catch leaves the new, empty map
					// in place. setDefaultValues then shows raw codes.
					jsonArray = jsonObj.getJSONArray("data");
					// looping through all destinations
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject c = jsonArray.getJSONObject(i);
						String destShortDesc = c.getString("dest_description");
						// Keeps the text after the first " - ". "AB - Somewhere" becomes
						// "Somewhere".
						destShortDesc = destShortDesc.substring(destShortDesc.indexOf(" - ")+3, destShortDesc.length());
						// single travel destination
						TravelDestination td = new TravelDestination();
						
						td.setCountryCode(c.getString("country_code"));
						td.setCountryDescription(c.getString("country_description"));
						td.setDestCode(c.getString("dest_code"));
						td.setDestShortDesc(destShortDesc);
						// The map is keyed by destination code; a later record with the same code
						// replaces an earlier one.
						td.setDestDescription(c.getString("dest_description"));
						
						// key => destination code
						destinationMap.put(td.getDestCode(), td);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			// Modes of transport, after a placeholder with an empty code that saveTransaction refuses.
			jsonStr = sh.makeServiceCall(staticInfo.getStrWebAddress() + "GetTravelTransport", 1);
			// The placeholder goes in only after the array has parsed. If parsing fails,
			// transportList gets no new entries.
			try {
				jsonArray = new JSONObject("{ 'data':" + jsonStr + "}").getJSONArray("data");
				TravelTransport tp = new TravelTransport();
				tp.setTransDesc("Select mode of transport");
				tp.setTransCode("");
				transportList.add(tp);
				for (int i = 0; i < jsonArray.length(); i++) {
					TravelTransport tt = new TravelTransport();
					tt.setTransCode(jsonArray.getJSONObject(i).getString("trans_code"));
					tt.setTransDesc(jsonArray.getJSONObject(i).getString("trans_description"));
					transportList.add(tt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// For a stored detail, its full record is reloaded using the agent, monitor and inter
			// ids from staticInfo.
			if(staticInfo.getTravelDetail()!=null){
				
				url = staticInfo.getStrWebAddress()
						+ "GetTravelRequestDetails/" + staticInfo.getStrAgentID()
						+ "/" + staticInfo.getStrMonitorID() + "/"
						+ staticInfo.getStrInterID()+ "/0/D";
				// Making a GET request (method 1) to url and getting response
				jsonStr = sh.makeServiceCall(url, 1);

				tempJSONStr = "{ 'data':" + jsonStr + "}";

				if (tempJSONStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(tempJSONStr);

						// Getting JSON Array node

						jsonArray = jsonObj.getJSONArray("data");
						// only the first record is used
						if(jsonArray.length()>0){
							// Only the first record is read; any others are ignored.
							JSONObject o = jsonArray.getJSONObject(0);
							// fill the current travel detail
							TravelDetail td = staticInfo.getTravelDetail();
							td.setAccomodation(o.getString("accommodation"));
							td.setAgentID(o.getString("agentid"));
							td.setApprRemarks(o.getString("appr_remarks"));
							td.setCcCountNoOff(o.getString("cc_count_nonoff"));
							td.setCcCountPassengers(o.getString("cc_count_passengers"));
							td.setCcDetails1(o.getString("cc_details1"));
							td.setCcDetails2(o.getString("cc_details2"));
							td.setClassUpgrade(o.getString("class_upgrade"));
							td.setDataset(o.getString("dataset"));
							td.setDepartureDate(o.getString("departure_date"));
							td.setEmployeeId(o.getString("employee_id"));
							td.setEmployeeNo(o.getString("employee_no"));
							td.setFromCountry(o.getString("from_country"));
							td.setFromDest(o.getString("from_dest"));
							td.setToDest(o.getString("to_dest"));
							td.setInterId(o.getString("inter_id"));
							td.setMaxSeqNo(o.getString("max_seqno"));
							td.setPreferredTime(o.getString("preferred_time"));
							td.setRemarks(o.getString("remarks"));
							td.setSeqNo(o.getString("seq_no"));
							td.setToCountry(o.getString("to_country"));
							td.setToDest(o.getString("to_dest"));
							td.setTransMode(o.getString("trans_mode"));
							td.setWfItemId(o.getString("wf_itemid"));
							td.setWfRemarks(o.getString("wf_remarks"));
							td.setWfStatus(o.getString("wf_status"));
							
							// This stub carries only the code. setAdapterToSpinner matches on that
							// code to select the right spinner entry.
							TravelTransport tt = new TravelTransport();
							tt.setTransCode(o.getString("trans_mode"));
							staticInfo.setTravelTransport(tt);
							
							// These stubs hold just the destination and country codes that
							// saveTransaction posts, so saving works without a new pick.
							TravelDestination tdFrom = new TravelDestination();
							tdFrom.setDestCode(o.getString("from_dest"));
							tdFrom.setCountryCode(o.getString("from_country"));
							staticInfo.setTravelDestinationFrom(tdFrom);
							
							TravelDestination tdTo = new TravelDestination();
							tdTo.setDestCode(o.getString("to_dest"));
							tdTo.setCountryCode(o.getString("to_country"));
							staticInfo.setTravelDestinationTo(tdTo);
							
							//For Seq No when saving
							staticInfo.setStrSeqNo(td.getSeqNo());
						}
					} catch (Exception e) {
						// Any exception while reading the record is only printed, so fields
						// already set on the detail keep their new values.
						e.printStackTrace();
					}
				} 
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			// setDefaultValues runs first, so a new request clears staticInfo's transport before
			// setAdapterToSpinner uses it to pick the spinner entry.
			setDefaultValues();
			setAdapterToSpinner();
			

		}

	}
}
