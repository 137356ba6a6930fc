/*
 * Shows the header form of a travel request (region, type, date range and free-text purpose) and
 * posts it to a web service. onCreateView works out from the shared StaticInfo mode whether the
 * form is editable, then starts DoAsyncTasks, which loads both picklists off the UI thread and,
 * for read-only screens, the existing summary. Its onPostExecute fills the spinners, preselects
 * the saved codes and calls setDefaultValues. Spinner choices are written into StaticInfo as they
 * happen, and dates come from a range calendar dialog. Save validates, builds params and runs
 * PostTravelHd, which on a zero result code stores the returned ids and moves to the next
 * fragment.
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
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Travel.TravelPurpose;
import com.minotor.uhcms.model.Travel.TravelRequestType;
import com.minotor.uhcms.model.Travel.TravelSummary;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, focus changes, spinner selections and touches, so
 * each handler branches on the id of the view it receives.
 */
public class TravelInputHdFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener{

    /**
     * Static, so every instance shares it and each onCreateView reassigns it; the transactions and
     * back-stack pops below use whichever manager was set last.
     */
    static FragmentManager fm;
    /**
     * Singleton that carries the request state between this screen and the other travel fragments;
     * the mode, employee numbers, ids, chosen items and date strings are read and written through
     * it.
     */
    StaticInfo staticInfo = StaticInfo.getInstance();
    private ProgressDialog pDialog;
    Button btnCancel, btnSave, btnDateFrom, btnDateTo;
    /**
     * Built by saveTransaction on the UI thread and read by PostTravelHd in the background, so it
     * must be filled before that task is started.
     */
    List<NameValuePair> params;
    TextView txtDateFrom, txtDateTo;
    EditText txtPurpose;
    Spinner travelReqTypeSpinner, travelPurposeSpinner;
    /**
     * Bounds of the calendar picker, set once in onCreateView to today minus and plus 365 days.
     */
    Calendar minDateFrom, maxDateFrom;
    InputMethodManager inputManager;
    /**
     * Dates preselected in the picker. After a non-empty Select it holds exactly two entries,
     * start and end, which may be the same day; it stays empty until a pick or a saved summary
     * fills it.
     */
    ArrayList<Date> selectedDatesList;
    /**
     * Parsed reply of the save call, written in the background and read in
     * PostTravelHd.onPostExecute; null means no usable reply.
     */
    JSONObject data = null;
    /**
     * Scratch array that each parse step in DoAsyncTasks overwrites in turn.
     */
    JSONArray jsonArray = null;
    /**
     * When a load parses as an array, its list starts with a placeholder whose code is empty; when
     * it does not, the list stays empty.
     */
    private List<TravelRequestType> trvReqTypeList;
    private List<TravelPurpose> trvPurposeList;
    private AlertDialog theDialog;
    private CalendarPickerView dialogView;
    /**
     * Set to true after each Select in the date dialog.
     */
    boolean dateChange = false;
    /**
     * False only for mode "0", or for mode "2" when the requester is the actual employee. It
     * decides what Save and Cancel do and whether the summary is fetched.
     */
    boolean isViewOnly = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fm = getActivity().getSupportFragmentManager();
        View rootView = inflater.inflate(R.layout.my_travel_input_hd, container, false);
        inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Mode "0" is the add case. Mode "2" is editable only when the requester number equals the
        // actual employee number, compared ignoring case; every other mode, and mode "2" for
        // someone else, is read-only.
        if (staticInfo.getStrMode().equalsIgnoreCase("0")) // add
        {
            isViewOnly = false;
        }
        else if (staticInfo.getStrMode().equalsIgnoreCase("2") &&
                (staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo()))){
            isViewOnly = false;
        }else{
            isViewOnly = true;
        }

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnDateFrom = (Button) rootView.findViewById(R.id.btnFromDate);
        btnDateFrom.setOnClickListener(this);
        btnDateTo = (Button) rootView.findViewById(R.id.btnToDate);
        btnDateTo.setOnClickListener(this);
        txtDateFrom = (TextView) rootView.findViewById(R.id.txtFromDate);
        txtDateTo = (TextView) rootView.findViewById(R.id.txtToDate);
        txtPurpose = (EditText) rootView.findViewById(R.id.txtPurpose);

        travelReqTypeSpinner = (Spinner) rootView.findViewById(R.id.spinTravelRegion);
        travelReqTypeSpinner.setOnItemSelectedListener(this);
        travelReqTypeSpinner.setOnTouchListener(this);

        travelPurposeSpinner = (Spinner) rootView.findViewById(R.id.spinTravelType);
        travelPurposeSpinner.setOnItemSelectedListener(this);
        travelPurposeSpinner.setOnTouchListener(this);

        // Initialize date where date of request can be set
        minDateFrom = Calendar.getInstance();
        minDateFrom.add(Calendar.DATE, -365); // 1 year from current date less
        maxDateFrom = Calendar.getInstance();
        maxDateFrom.add(Calendar.DATE, 365); // 1 year from current date

        // New lists on each onCreateView, so a recreated view does not append a second load onto
        // the items of an earlier one.
        selectedDatesList = new ArrayList<Date>();
        trvReqTypeList = new ArrayList<TravelRequestType>();
        trvPurposeList = new ArrayList<TravelPurpose>();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Travel Request");
        // Starts the picklist load. The spinners, text fields and control states are set only when
        // it finishes, in its onPostExecute.
        new DoAsyncTasks().execute();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any action; when nothing has focus, a null window token
        // is passed.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                        getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Both date buttons open the same range picker, so either one sets both the start and the
        // end date.
        if (v.getId() == R.id.btnFromDate) {
            String title = "Select Dates";
            showCalendarInDialog(title, R.layout.calendar_dialog);
            // showCalendarInDialog has just inflated a new dialogView, so decorators and bounds
            // are set on that fresh picker. The current selectedDatesList is preselected, so
            // reopening shows the last pick.
            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minDateFrom.getTime(), maxDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);

        }else if (v.getId() == R.id.btnToDate){
            String title = "Select Dates";
            showCalendarInDialog(title, R.layout.calendar_dialog);
            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minDateFrom.getTime(), maxDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);

        }else if (v.getId() == R.id.btnSave) {
            // In read-only mode Save only moves on to TravelDetailsFragment and posts nothing; the
            // step is added to the back stack, so Back returns here.
            if (isViewOnly){
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_container, new TravelDetailsFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }else{
                saveTransaction();
            }
        } else if (v.getId() == R.id.btnCancel) {
            // A read-only form goes back at once, while an editable one asks for confirmation
            // first.
            if (isViewOnly) {
                fm.popBackStack();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Travel Request");
                builder.setMessage("Are you sure you want to Cancel?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // On Yes, the travel purpose, request type, summary and both
                                // destinations held in StaticInfo are cleared before the
                                // back-stack pop.
                                staticInfo.setTravelPurpose(null);
                                staticInfo.setTravelRequestType(null);
                                staticInfo.setTravelSummary(null);
                                staticInfo.setTravelDestinationFrom(null);
                                staticInfo.setTravelDestinationTo(null);
                                fm.popBackStack();
                            }
                        });

                // No does nothing beyond closing the dialog, so the form keeps its input.
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * The checks run in order and only the first failure is reported. An empty code means the
     * placeholder is still selected, and no item at all that the list did not load.
     */
    private void saveTransaction() {
        TravelRequestType rt = (TravelRequestType) travelReqTypeSpinner.getSelectedItem();
        TravelPurpose tp = (TravelPurpose) travelPurposeSpinner.getSelectedItem();

        if (rt == null || rt.getTrvCode().isEmpty()){
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_region_is_required), Toast.LENGTH_LONG).show();
        }else if (tp == null || tp.getPurposeCode().isEmpty()){
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_type_is_required), Toast.LENGTH_LONG).show();
        }else if (txtPurpose.getText().toString().isEmpty()){
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_purpose_is_required), Toast.LENGTH_LONG).show();
        }
        else{
            params = new ArrayList<NameValuePair>();
            //POST
            Calendar calendar = Calendar.getInstance();
            // The pattern must match what the date dialog and the no-summary branch of
            // setDefaultValues write into the text fields: full day name, full month name,
            // two-digit day and four-digit year. Any other text raises ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

            Date dateFrom = null;
            Date dateTo = null;
            try {
                dateFrom = sdf.parse(txtDateFrom.getText().toString());
                // Both dates are parsed inside one try, so a failure in either one stops the save
                // before any parameter is added.
                dateTo = sdf.parse(txtDateTo.getText().toString());
            } catch (ParseException ex) {
                ex.printStackTrace();
                // An empty pick in the picker leaves both fields empty.
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_travel_dates_are_required), Toast.LENGTH_LONG).show();
                return;
            }

            // The ids and the dataset are sent as the strings StaticInfo holds; hdid is the header
            // id that a summary load or an earlier successful save put there.
            params.add(new BasicNameValuePair("hdid", staticInfo.getStrHdID()));
            params.add(new BasicNameValuePair("agentid", staticInfo.getStrAgentID()));
            params.add(new BasicNameValuePair("dataset", staticInfo.getStrDataset()));
            // The codes sent are the ones onItemSelected stored in StaticInfo, not read from the
            // spinners here. The checks above only make sure that both spinners show a
            // non-placeholder item.
            params.add(new BasicNameValuePair("travel_req_type", staticInfo.getTravelRequestType().getTrvCode()));
            params.add(new BasicNameValuePair("travel_purpose", staticInfo.getTravelPurpose().getPurposeCode()));
            params.add(new BasicNameValuePair("purpose_of_travel", txtPurpose.getText().toString()));
            params.add(new BasicNameValuePair("employee_no", staticInfo.getStrEmployeeNo()));

            // Each date is sent split into day, month and year. Calendar.MONTH counts from zero,
            // so a date in March gives 2 and is sent as "3".
            calendar.setTime(dateFrom);
            params.add(new BasicNameValuePair("travel_start_day",Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
            params.add(new BasicNameValuePair("travel_start_month",Integer.toString(calendar.get(Calendar.MONTH)+1)));
            params.add(new BasicNameValuePair("travel_start_year",Integer.toString(calendar.get(Calendar.YEAR))));

            calendar.setTime(dateTo);
            params.add(new BasicNameValuePair("travel_end_day",Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
            params.add(new BasicNameValuePair("travel_end_month",Integer.toString(calendar.get(Calendar.MONTH)+1)));
            params.add(new BasicNameValuePair("travel_end_year",Integer.toString(calendar.get(Calendar.YEAR))));

            // The purpose text and both date strings go into StaticInfo before the post, so they
            // are kept there whatever the reply says.
            staticInfo.setStrPurposeOfTravel(txtPurpose.getText().toString());
            staticInfo.setStrDateFrom(txtDateFrom.getText().toString());
            staticInfo.setStrDateTo(txtDateTo.getText().toString());
            staticInfo.setStrDepartureDate(txtDateFrom.getText().toString()); //set to default

            // Runs the post off the UI thread; the reply is handled in PostTravelHd.onPostExecute.
            new PostTravelHd().execute();
        }
    }

    /*
 * set display options for the calendar feature
 */
    private void showCalendarInDialog(String title, int layoutResId) {
        // Each call inflates a new picker and replaces both dialogView and theDialog; onClick
        // relies on this when it initialises dialogView right after the call.
        dialogView = (CalendarPickerView) getActivity().getLayoutInflater().inflate(layoutResId, null, false);

        // Cancel only closes the dialog and leaves the text fields and selectedDatesList
        // unchanged.
        theDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(dialogView)
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .setPositiveButton(
                        "Select",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
                                String sDateFrom = "";
                                String sDateTo = "";
                                ArrayList<Date> twoSelectedDates = new ArrayList<Date>();

                                // In RANGE mode the picker returns every day of the range, first
                                // to last, and the code keeps only the two ends. Example: picking
                                // the 3rd to the 7th returns five dates and leaves a list holding
                                // the 3rd and the 7th.
                                selectedDatesList = (ArrayList<Date>) dialogView.getSelectedDates();

                                // A single tapped day counts as a one-day trip: it becomes both
                                // the start and the end and is stored twice.
                                if (selectedDatesList.size() == 1){
                                    sDateFrom = formatter.format(new Date(selectedDatesList.get(0).getTime()));
                                    sDateTo = sDateFrom;

                                    twoSelectedDates.add(selectedDatesList.get(0));
                                    twoSelectedDates.add(selectedDatesList.get(0));

                                    selectedDatesList = twoSelectedDates;

                                }else if (selectedDatesList.size() > 1){
                                    sDateFrom = formatter.format(new Date(selectedDatesList.get(0).getTime()));
                                    sDateTo = formatter.format(new Date(selectedDatesList.get(selectedDatesList.size()-1).getTime()));

                                    twoSelectedDates.add(selectedDatesList.get(0));
                                    twoSelectedDates.add(selectedDatesList.get(selectedDatesList.size()-1));

                                    selectedDatesList = twoSelectedDates;
                                }

                                // When nothing was picked neither branch runs, so
                                // selectedDatesList keeps the picker's empty result and the next
                                // opening preselects nothing.
                                txtDateFrom.setText(sDateFrom);
                                txtDateTo.setText(sDateTo);

                                // Only the start string goes to StaticInfo here; saveTransaction
                                // writes both strings later.
                                staticInfo.setStrDateFrom(sDateFrom);

                                dialogInterface.dismiss();
                                dateChange = true;
                            }
                        }
                )
                .create();

        // fixDialogDimens runs once the dialog is shown, when the picker has been attached to the
        // dialog window.
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialogView.fixDialogDimens();
            }
        });

        theDialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This fires when the user picks an item, and also after onPostExecute sets an adapter or
        // a selection. The placeholder, with its empty code, is ignored, so StaticInfo keeps the
        // previous choice until a real item is chosen.
        if (parent.getId() == R.id.spinTravelRegion) {
            TravelRequestType rt = (TravelRequestType) travelReqTypeSpinner.getSelectedItem();
            if (!rt.getTrvCode().isEmpty()) {
                staticInfo.setTravelRequestType(rt);
            }
        } else if (parent.getId() == R.id.spinTravelType) {
            TravelPurpose tp = (TravelPurpose) travelPurposeSpinner.getSelectedItem();
            if (!tp.getPurposeCode().isEmpty()) {
                staticInfo.setTravelPurpose(tp);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Fills the text fields and sets which controls can be used; it is called at the end of
     * DoAsyncTasks.onPostExecute, after the spinners have their adapters.
     */
    public void setDefaultValues(){
        if (staticInfo.getTravelSummary() != null){
            // The summary's start and end strings must match this pattern: full month name, day,
            // year and a 12-hour time with an AM/PM marker. If either fails to parse, the catch
            // leaves the text fields and selectedDatesList as they were, because the list is
            // cleared only after both parses succeed.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");
            Date newdatefrom;
            Date newdateto;
            try {
                newdatefrom = sdf1.parse(staticInfo.getTravelSummary().getTravelStartDate());
                newdateto = sdf1.parse(staticInfo.getTravelSummary().getTravelEndDate());

                selectedDatesList.clear();
                // If either stored date falls outside the picker's window, the preselection
                // becomes today for both ends. This keeps the dates passed to withSelectedDates
                // inside the window given to init, whose last day is the one before maxDateFrom.
                // The text fields still show the stored dates.
                Calendar lastDay = (Calendar) maxDateFrom.clone();
                lastDay.add(Calendar.DATE, -1);
                // Example: a stored start 400 days ago falls before minDateFrom, which is 365 days
                // ago, so both preselected ends become today.
                if (newdatefrom.before(minDateFrom.getTime()) || newdateto.before(minDateFrom.getTime())
                        || newdatefrom.after(lastDay.getTime()) || newdateto.after(lastDay.getTime())){
                    selectedDatesList.add(new Date());
                    selectedDatesList.add(new Date());
                }else {
                    selectedDatesList.add(newdatefrom);
                    selectedDatesList.add(newdateto);
                }

                txtDateFrom.setText(staticInfo.convertFullDateToTemplateDate(staticInfo.getTravelSummary().getTravelStartDate()));
                txtDateTo.setText(staticInfo.convertFullDateToTemplateDate(staticInfo.getTravelSummary().getTravelEndDate()));
                txtPurpose.setText(staticInfo.getTravelSummary().getPurposeOfTravel());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            // With no summary, both fields default to today and the purpose is empty;
            // selectedDatesList stays empty, so the picker opens with no day preselected.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date fromDate = new Date();
            Date toDate = new Date();
            txtDateFrom.setText(sdf.format(fromDate.getTime()));
            txtDateTo.setText(sdf.format(toDate.getTime()));
            txtPurpose.setText("");
        }

        //disable all if it is under READ phase
        if (staticInfo.getStrMode().equalsIgnoreCase("0")) {
            // Mode "0": every input is enabled, and Save and Cancel are shown and enabled.
            travelPurposeSpinner.setEnabled(true);
            travelPurposeSpinner.setClickable(true);
            travelReqTypeSpinner.setEnabled(true);
            travelReqTypeSpinner.setClickable(true);

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            btnSave.setClickable(true);
            btnDateFrom.setEnabled(true);
            btnDateFrom.setClickable(true);
            btnDateTo.setEnabled(true);
            btnDateTo.setClickable(true);
            txtPurpose.setEnabled(true);
            txtPurpose.setFocusable(true);
        }else{
            // The same test as in onCreateView, so the enabled state here matches isViewOnly.
            if (staticInfo.getStrMode().equalsIgnoreCase("2") &&
                    (staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo()))){
                travelReqTypeSpinner.setEnabled(true);
                travelReqTypeSpinner.setClickable(true);
                travelPurposeSpinner.setEnabled(true);
                travelPurposeSpinner.setClickable(true);
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setEnabled(true);
                btnCancel.setClickable(true);
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setEnabled(true);
                btnSave.setClickable(true);
                btnDateFrom.setEnabled(true);
                btnDateFrom.setClickable(true);
                btnDateTo.setEnabled(true);
                btnDateTo.setClickable(true);
                txtPurpose.setEnabled(true);
                txtPurpose.setFocusable(true);

            }else{
                // Read-only: the inputs are disabled, while Save and Cancel keep the state the
                // layout gives them and act on isViewOnly in onClick.
                travelPurposeSpinner.setEnabled(false);
                travelPurposeSpinner.setClickable(false);
                travelReqTypeSpinner.setEnabled(false);
                travelReqTypeSpinner.setClickable(false);

                btnDateFrom.setEnabled(false);
                btnDateFrom.setClickable(false);
                btnDateTo.setEnabled(false);
                btnDateTo.setClickable(false);
                txtPurpose.setEnabled(false);
                txtPurpose.setFocusable(false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard when a spinner is touched; returning false lets the spinner still
        // handle the touch and open.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                        getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Async task class to get json by making HTTP call
     */

    private class DoAsyncTasks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            // The dialog cannot be cancelled, so the form is covered until onPostExecute dismisses
            // it. PostTravelHd replaces this same field with its own dialog.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Each endpoint name is appended to the web address held in StaticInfo.
            String url = staticInfo.getStrWebAddress() + "GetTravelRequestType";
            // 1 = GET
            String jsonStr = sh.makeServiceCall(url, 1);
            // The reply is expected to be a JSON array. Wrapping it as the value of 'data' lets
            // JSONObject parse it and getJSONArray pull it out, and org.json accepts the
            // single-quoted key. A null reply is never parsed, because of the check below.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    // Getting TravelRequestType node
                    jsonArray = jsonObj.getJSONArray("data");
                    // The placeholder goes first, so it is what the spinner shows at the start;
                    // its empty code is how saveTransaction and onItemSelected recognise it.
                    TravelRequestType trt = new TravelRequestType();
                    trt.setTrvDesc("Select travel region");
                    trt.setTrvCode("");
                    trvReqTypeList.add(trt);

                    // A missing trv_code or trv_description throws out of the loop; the items
                    // added before it, placeholder included, stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        TravelRequestType trt1 = new TravelRequestType();
                        trt1.setTrvCode(o.getString("trv_code"));
                        trt1.setTrvDesc(o.getString("trv_description"));
                        trvReqTypeList.add(trt1);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            // The purposes are loaded the same way but on their own, so one list may fail while
            // the other loads.
            url = staticInfo.getStrWebAddress() + "GetTravelPurpose";
            jsonStr = sh.makeServiceCall(url, 1);
            tempJSONStr = "{ 'data':" + jsonStr + "}";
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    // Getting Purpose node
                    jsonArray = jsonObj.getJSONArray("data");
                    TravelPurpose tp = new TravelPurpose();
                    tp.setPurposeDesc("Select travel type");
                    tp.setPurposeCode("");
                    trvPurposeList.add(tp);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        TravelPurpose tp1 = new TravelPurpose();
                        tp1.setPurposeCode(o.getString("purpose_code"));
                        tp1.setPurposeDesc(o.getString("purpose_description"));

                        trvPurposeList.add(tp1);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            // Only read-only screens fetch the existing summary; editable ones use whatever
            // summary StaticInfo already holds.
            if (isViewOnly)
            {
                // GET Travel Summary
                url = staticInfo.getStrWebAddress() + "GetTravelSummary/" + staticInfo.getStrAgentID();
                jsonStr = sh.makeServiceCall(url, 1);
                tempJSONStr = "{ 'data':" + jsonStr + "}";
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(tempJSONStr);
                        // Getting TravelSummary node
                        jsonArray = jsonObj.getJSONArray("data");
                        // Only the first element is used. An empty array, or a missing field that
                        // throws before setTravelSummary, leaves the summary in StaticInfo
                        // unchanged.
                        if (jsonArray.length() > 0)
                        {
                            JSONObject o = jsonArray.getJSONObject(0);
                            TravelSummary tSummary = new TravelSummary();
                            tSummary.setAgentID(o.getString("agentid"));
                            tSummary.setDataset(o.getString("dataset"));
                            tSummary.setHdID(o.getString("hdid"));
                            tSummary.setTravelReqType(o.getString("travel_req_type"));
                            tSummary.setPurposeOfTravel(o.getString("purpose_of_travel"));
                            tSummary.setTravelEndDate(o.getString("travel_end_date"));
                            tSummary.setTravelStartDate(o.getString("travel_start_date"));
                            tSummary.setTravelPurpose(o.getString("travel_purpose"));
                            tSummary.setTravelPurposeDesc(o.getString("travel_purpose_desc"));

                            staticInfo.setTravelSummary(tSummary);
                            // The header id is also stored on its own, and saveTransaction sends
                            // it as hdid.
                            staticInfo.setStrHdID(o.getString("hdid"));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen was rotated or closed while loading: the dialog went with that window,
            // and a fragment shown now loads for itself.
            if (!isAdded()) {
                return;
            }
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Each adapter gets an array copy of its list. An empty list gives a spinner with no
            // items, so getSelectedItem later returns null.
            ArrayAdapter<TravelRequestType> trvReqTypeSpinnerArrayAdapter =
                    new ArrayAdapter<TravelRequestType>(getActivity(),
                            R.layout.overtime_simple_spinner_item,
                            trvReqTypeList.toArray(new TravelRequestType[trvReqTypeList.size()]));
            trvReqTypeSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            travelReqTypeSpinner.setAdapter(trvReqTypeSpinnerArrayAdapter);

            ArrayAdapter<TravelPurpose> trvPurposeSpinnerArrayAdapter =
                    new ArrayAdapter<TravelPurpose>(getActivity(),
                            R.layout.overtime_simple_spinner_item,
                            trvPurposeList.toArray(new TravelPurpose[trvPurposeList.size()]));
            trvPurposeSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            travelPurposeSpinner.setAdapter(trvPurposeSpinnerArrayAdapter);

            // When a summary exists, each spinner moves to the item whose code equals the stored
            // one. With no match it stays on position 0, which is the placeholder when the load
            // worked.
            TravelSummary summary = staticInfo.getTravelSummary();

            if (summary != null) {
                for (int i = 0; i < trvReqTypeSpinnerArrayAdapter.getCount(); i++) {
                    TravelRequestType type = trvReqTypeSpinnerArrayAdapter.getItem(i);
                    if (type.getTrvCode().equals(summary.getTravelReqType())) {
                        travelReqTypeSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < trvPurposeSpinnerArrayAdapter.getCount(); i++) {
                    TravelPurpose p = trvPurposeSpinnerArrayAdapter.getItem(i);
                    if (p.getPurposeCode().equals(summary.getTravelPurpose())) {
                        travelPurposeSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // The fields and control states are filled only now that the load has ended.
            setDefaultValues();
        }
    }

    private class PostTravelHd extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving Travel Input...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Posts the params list that saveTransaction built just before starting this task.
            String url = staticInfo.getStrWebAddress() + "wsUpdateTravelSummary";
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, params);
            // The same wrapping as in the loads, but here the reply must be a single object. A
            // null reply becomes the text null, which parses to JSONObject.NULL, so getJSONObject
            // throws and data is set to null.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            try {
                data = new JSONObject(tempJSONStr);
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
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // No reply, or one that is not an object: there is no message, and the form stays.
            if (data == null) {
                return;
            }

            try {
                // The service's Message is shown before the code is checked, so a rejected save is
                // reported to the user as well.
                Toast.makeText(getActivity(), data.getString("Message"), Toast.LENGTH_LONG).show();
                // Code "0" means success; any other number leaves only the toast, and the form
                // stays open.
                if (Integer.parseInt(data.getString("Code")) == 0) {
                    // The returned agent, header and inter ids are stored in StaticInfo; the
                    // header id is what the next save sends as hdid.
                    staticInfo.setStrAgentID(data.getString("agentid"));
                    staticInfo.setStrHdID(data.getString("id"));
                    staticInfo.setStrInterID(data.getString("interid"));
                    Fragment frag;
                    // A request with no summary loaded goes on to TravelInputDtFragment, with the
                    // destination in StaticInfo cleared; one with a summary goes to
                    // TravelDetailsFragment.
                    if (staticInfo.getTravelSummary() == null) {
                        staticInfo.setTravelDestination(null);
                        frag = new TravelInputDtFragment();

                    }else{
                        frag  = new TravelDetailsFragment();
                    }

                    // The transaction is added to the back stack, so Back returns to this form.
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container, frag);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
