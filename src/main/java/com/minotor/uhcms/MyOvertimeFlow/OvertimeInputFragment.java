/*
 * Provides an Android screen for entering, editing or viewing one overtime request, backed by the
 * shared StaticInfo instance and two web service calls. onCreateView binds the views, sets the
 * allowed date window and fills the form with defaults, either from StaticInfo's overtime detail
 * or from the current time. It then locks or unlocks the form according to the mode.
 * onActivityCreated starts GetOtTypeListing, which loads the overtime types into the spinner and
 * preselects one. Save runs validateInput, then saveTransaction builds the params field, which
 * PostOvertimeInput posts. On success it stores the returned ids in StaticInfo and opens
 * OvertimeDetailsFragment.
 */
package com.minotor.uhcms.MyOvertimeFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.minotor.uhcms.Dialog.CustomTimePickerDialog;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Overtime.OvertimeType;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks on the five buttons, for spinner selection and for
 * spinner touches; onFocusChange and onCreateOptionsMenu are left empty.
 */
public class OvertimeInputFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    /**
     * Replaced by a freshly inflated picker each time the date dialog opens, and read by that
     * dialog's Select button.
     */
    private CalendarPickerView dialogView;
    private AlertDialog theDialog;
    /**
     * Shared state: read for the mode, session ids, web address and the overtime detail being
     * edited, and written with the chosen overtime type and the ids returned by a save.
     */
    StaticInfo staticInfo = StaticInfo.getInstance();
    Spinner otTypeSpinner;
    TextView txtDate;
    TextView txtTimeFrom;
    TextView txtTimeTo;
    TextView txtOTHours;
    EditText txtPurpose;
    Button btnSave, btnCancel, btnDate, btnTimeFrom, btnTimeTo;
    /**
     * Set on the background thread of PostOvertimeInput and read afterwards in its onPostExecute
     * on the UI thread.
     */
    JSONObject data = null;
    JSONArray jsonArray = null;
    InputMethodManager inputManager;
    /**
     * Built by saveTransaction just before PostOvertimeInput starts, which reads it on the
     * background thread, so it must be filled before execute.
     */
    List<NameValuePair> params;
    boolean dateChange = false;
    /**
     * The date preselected when the calendar opens: today by default, the loaded detail's date
     * when it is not before the window, or the user's last choice.
     */
    Date dtSelected;
    /**
     * Shared by both async tasks; each onPreExecute replaces it with a new dialog.
     */
    private ProgressDialog pDialog;
    /**
     * Set in onCreateView and used both by Cancel and by the navigation after a successful save.
     */
    static FragmentManager fm;
    /**
     * Bounds of the date picker, set in onCreateView from the current moment.
     */
    Calendar minOTDateFrom, maxOTDateFrom;
    /**
     * Filled on the background thread by GetOtTypeListing; entry 0 is a placeholder whose code is
     * empty.
     */
    private List<OvertimeType> otTypeList;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public OvertimeInputFragment(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView");
        // The layout is inflated without attaching; the framework adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.my_overtime_input, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Overtime");
        inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Kept in the static field for later back-stack changes.
        fm = getActivity().getSupportFragmentManager();

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        otTypeSpinner = (Spinner) rootView.findViewById(R.id.spinOTType);
        txtOTHours = (TextView) rootView.findViewById(R.id.txtOTHours);
        txtPurpose = (EditText) rootView.findViewById(R.id.txtPurpose);
        // Window runs from 90 days back to one day ahead, keeping the current time of day; for
        // example, at noon on 10 March the range is noon on 10 December to noon on 11 March.
        minOTDateFrom =  Calendar.getInstance();
        minOTDateFrom.add(Calendar.DATE, -90);

        maxOTDateFrom = Calendar.getInstance();
        maxOTDateFrom.add(Calendar.DATE, 1);
        dtSelected = new Date();
        otTypeSpinner.setOnItemSelectedListener(this);
        otTypeSpinner.setOnTouchListener(this);
        // Must run before setDefaultValues, which writes to txtDate and the time fields and
        // toggles btnDate and the time buttons, all of which are only assigned here.
        populateInputTable(rootView);
        setDefaultValues();

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, passing a null token when no view has focus.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list starts empty each time the activity is created, because the task below only
        // appends to it.
        otTypeList = new ArrayList<>();

        // The spinner stays empty until this task's onPostExecute sets its adapter.
        new GetOtTypeListing().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {

        // Hides the keyboard before any button opens a dialog or starts a save.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (v.getId() == R.id.btnDate) {
            String title = "Select Date";
            // Creates and shows the dialog and assigns dialogView; only then can the picker below
            // be set up with the window, single selection and dtSelected preselected.
            showCalendarInDialog(title, R.layout.calendar_dialog);
            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minOTDateFrom.getTime(), maxOTDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(dtSelected);
        }else if (v.getId() == R.id.btnFromTime) {
            Calendar mcurrentTime = Calendar.getInstance();

            // Same 12-hour format the time fields are written in; parsing only a time puts it on
            // the epoch date, so "02:30 PM" gives hour of day 14 and minute 30 as the picker's
            // start values.
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");

            Date fromTime = null;
            try {
                fromTime = stf.parse(txtTimeFrom.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mcurrentTime.setTime(fromTime);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            // Builds the display text by hand from today's calendar set to the chosen hour and
            // minute, then recomputes the total hours.
            TimePickerDialog.OnTimeSetListener myTimeFromListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    String am_pm = "";
                    Calendar calFrom = Calendar.getInstance();
                    calFrom.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calFrom.set(Calendar.MINUTE, selectedMinute);


                    calFrom.getTime();

                    if (calFrom.get(Calendar.AM_PM) == Calendar.AM)
                        am_pm = "AM";
                    else if (calFrom.get(Calendar.AM_PM) == Calendar.PM)
                        am_pm = "PM";

                    // Calendar.HOUR is 0 for both midnight and noon, so it is shown as 12; for
                    // example, a selected hour of 0 gives "12:… AM" and 12 gives "12:… PM".
                    // Minutes are padded to two digits (5 becomes "05"), while hours are not
                    // ("9:05 AM" still parses with "hh").
                    String strHrsToShow = (calFrom.get(Calendar.HOUR) == 0) ?"12":calFrom.get(Calendar.HOUR)+"";
                    String strMinuteToShow = calFrom.get(Calendar.MINUTE)+"";
                    if (strMinuteToShow.length()==1){
                        strMinuteToShow = "0"+strMinuteToShow;
                    }
                    txtTimeFrom.setText(strHrsToShow+":"+strMinuteToShow+" "+am_pm);

                    try {
                        Date dtFrom = stf.parse(txtTimeFrom.getText().toString());
                        Date dtTo = stf.parse(txtTimeTo.getText().toString());
                        // Both times parse onto the same date, so the gap in milliseconds divided
                        // by 3,600,000 gives hours. A negative gap means the end time is past
                        // midnight, so 24 is added: 10:00 PM to 02:00 AM gives 2 − 22 = −20, which
                        // becomes 4.00. Equal times give 0.00, which validateInput rejects.
                        double hours = (double)(dtTo.getTime() - dtFrom.getTime())/1000/3600;
                        if(hours<0){
                            hours+=24;
                        }
                        // Locale.US keeps a dot as the decimal mark, which the "0.00" check in
                        // validateInput and the posted hour_apply value rely on.
                        txtOTHours.setText(String.format(Locale.US, "%.2f", hours));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };

            CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(getActivity(), myTimeFromListener, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        } else if (v.getId() == R.id.btnToTime) {
            // Mirrors the start-time branch: seeds the picker from the end time, writes the new
            // end time and recomputes hours from both fields.
            Calendar mcurrentTime = Calendar.getInstance();
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromTo = null;

            try {
                fromTo = stf.parse(txtTimeTo.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mcurrentTime.setTime(fromTo);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog.OnTimeSetListener myTimeToListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    String am_pm = "";
                    Calendar datetime = Calendar.getInstance();
                    datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    datetime.set(Calendar.MINUTE, selectedMinute);

                    if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                        am_pm = "AM";
                    else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                        am_pm = "PM";

                    String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ?"12":datetime.get(Calendar.HOUR)+"";
                    String strMinuteToShow = datetime.get(Calendar.MINUTE)+"";
                    if (strMinuteToShow.length()==1){
                        strMinuteToShow = "0"+strMinuteToShow;
                    }
                    // Uses the same formatting as the start time, so stf can parse the text back
                    // in the hours calculation below.
                    txtTimeTo.setText(strHrsToShow + ":" + strMinuteToShow + " " + am_pm);

                    try {
                        Date dtFrom = stf.parse(txtTimeFrom.getText().toString());
                        Date dtTo = stf.parse(txtTimeTo.getText().toString());
                        double hours = (double)(dtTo.getTime() - dtFrom.getTime())/1000/3600;
                        if(hours<0){
                            hours+=24;
                        }
                        txtOTHours.setText(String.format(Locale.US, "%.2f", hours));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };

            CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(getActivity(), myTimeToListener, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        }else if (v.getId() == R.id.btnSave) {
            // Validation and posting both happen inside saveTransaction.
            saveTransaction();

        } else if (v.getId() == R.id.btnCancel) {
            // Yes clears the overtime type kept in StaticInfo, so a later form does not preselect
            // it, and pops this screen off the back stack; No only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Overtime Input");
            builder.setMessage("Are you sure you want to Cancel?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    staticInfo.setOvertimeType(null);
                    fm.popBackStack();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    return;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Fills the form from StaticInfo's overtime detail when one is set, otherwise from the current
     * time, then makes the controls editable or read-only according to the mode.
     */
    public void setDefaultValues(){
        if (staticInfo.getOvertimeDetail()!=null){
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");
            Date otDate = null;
            try {
                otDate = sdf1.parse(staticInfo.getOvertimeDetail().getOtDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The calendar cannot start before minOTDateFrom, so an older detail date is
            // preselected as today; the text field still shows the detail's own date.
            if(otDate.before(minOTDateFrom.getTime())){
                dtSelected = new Date();
            }else{
                dtSelected = otDate;
            }

            // Times are held in 24-hour form in the detail and shown in 12-hour form;
            // saveTransaction converts them back.
            txtDate.setText(staticInfo.convertFullDateToTemplateDate(staticInfo.getOvertimeDetail().getOtDate()));
            txtTimeFrom.setText(staticInfo.convert24HourTo12HourFormat(staticInfo.getOvertimeDetail().getStartTime()));
            txtTimeTo.setText(staticInfo.convert24HourTo12HourFormat(staticInfo.getOvertimeDetail().getEndTime()));
            txtOTHours.setText(String.format(Locale.US, "%.2f",staticInfo.getOvertimeDetail().getHourApply()));
            txtPurpose.setText(staticInfo.getOvertimeDetail().getWfRemarks());
        }else {
            // A new entry shows today in long form and puts both times at now, rounded down to
            // five minutes (14:37 becomes 02:35 PM). Hours start at 0.00, so saving without
            // changing a time fails validation.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");

            Calendar c = Calendar.getInstance();
            int minute = (c.get(Calendar.MINUTE) / 5) * 5;
            c.set(Calendar.MINUTE, minute);

            txtDate.setText(sdf.format(new Date()));
            txtTimeFrom.setText(stf.format(c.getTime().getTime()));
            txtTimeTo.setText(stf.format(c.getTime().getTime()));
            txtOTHours.setText("0.00");
            txtPurpose.setText("");
        }

        // Mode "0" is editable. Mode "2" is editable only when the requester number equals the
        // actual employee number. Any other mode makes the form read-only and hides Save and
        // Cancel.
        if(staticInfo.getStrMode().equalsIgnoreCase("0")){
            otTypeSpinner.setEnabled(true);
            otTypeSpinner.setClickable(true);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            btnSave.setClickable(true);
            btnDate.setEnabled(true);
            btnDate.setClickable(true);
            btnTimeFrom.setEnabled(true);
            btnTimeFrom.setClickable(true);
            btnTimeTo.setEnabled(true);
            btnTimeTo.setClickable(true);
            txtPurpose.setEnabled(true);
            txtPurpose.setFocusable(true);
        }else if(staticInfo.getStrMode().equalsIgnoreCase("2") &&
                staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo())){
            otTypeSpinner.setEnabled(true);
            otTypeSpinner.setClickable(true);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            btnSave.setClickable(true);
            btnDate.setEnabled(true);
            btnDate.setClickable(true);
            btnTimeFrom.setEnabled(true);
            btnTimeFrom.setClickable(true);
            btnTimeTo.setEnabled(true);
            btnTimeTo.setClickable(true);
            txtPurpose.setEnabled(true);
            txtPurpose.setFocusable(true);
        }else{
            otTypeSpinner.setEnabled(false);
            otTypeSpinner.setClickable(false);

            btnCancel.setVisibility(View.GONE);
            btnCancel.setEnabled(false);
            btnCancel.setClickable(false);
            btnSave.setVisibility(View.GONE);
            btnSave.setEnabled(false);
            btnSave.setClickable(false);
            btnDate.setEnabled(false);
            btnDate.setClickable(false);
            btnTimeFrom.setEnabled(false);
            btnTimeFrom.setClickable(false);
            btnTimeTo.setEnabled(false);
            btnTimeTo.setClickable(false);
            txtPurpose.setEnabled(false);
            txtPurpose.setFocusable(false);
        }
    }

    /**
     * Checks in order: a non-placeholder type, a non-empty purpose, then hours not equal to
     * "0.00". Only the first failure is reported as a toast, and the method returns true only if
     * all three pass.
     */
    public boolean validateInput(){
        boolean retVal = false;
        OvertimeType ot = (OvertimeType)otTypeSpinner.getSelectedItem();

        // No item at all when the type list could not be loaded.
        if(ot == null || ot.getOtType().isEmpty()){
            Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.validation_ot_type_is_required), Toast.LENGTH_LONG).show();
        }else if(txtPurpose.getText().toString().isEmpty()){
            Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.validation_purpose_of_work_required), Toast.LENGTH_LONG).show();
        } else if (txtOTHours.getText().toString().equals("0.00")){
            Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.validation_total_ot_hours_zero), Toast.LENGTH_LONG).show();
        }else{
            retVal = true;
        }

        return retVal;
    }

    /**
     * Runs only after validation passes; it fills params from the form and StaticInfo, then starts
     * the post.
     */
    public void saveTransaction(){
        boolean isReadyToSave = validateInput();

        if(isReadyToSave){
            params = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date otDate = null;
            try {
                // The date text is parsed back so it can also be sent split into day, month and
                // year.
                otDate = sdf.parse(txtDate.getText().toString());
            }catch (ParseException ex){
                ex.printStackTrace();
            }

            // Session identifiers come from StaticInfo; the employee number is sent both as userid
            // and as employee_no.
            params.add(new BasicNameValuePair("interid", staticInfo.getStrInterID()));
            params.add(new BasicNameValuePair("extid", staticInfo.getStrExtID()));
            params.add(new BasicNameValuePair("agentid", staticInfo.getStrAgentID()));
            params.add(new BasicNameValuePair("monitorid", staticInfo.getStrMonitorID()));
            params.add(new BasicNameValuePair("userid", staticInfo.getStrEmployeeNo()));
            params.add(new BasicNameValuePair("dataset", staticInfo.getStrDataset()));
            params.add(new BasicNameValuePair("employee_no", staticInfo.getStrEmployeeNo()));
            params.add(new BasicNameValuePair("overtime_date", txtDate.getText().toString()));
            calendar.setTime(otDate);
            params.add(new BasicNameValuePair("overtime_day", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
            // Calendar.MONTH counts from zero, so March gives 2 and is sent as "3".
            params.add(new BasicNameValuePair("overtime_month", Integer.toString(calendar.get(Calendar.MONTH)+1)));
            params.add(new BasicNameValuePair("overtime_year", Integer.toString(calendar.get(Calendar.YEAR))));
            // Converts the displayed 12-hour times back to the 24-hour form used when loading a
            // detail.
            params.add(new BasicNameValuePair("start_time", staticInfo.convert12HourTo24HourFormat(txtTimeFrom.getText().toString())));
            params.add(new BasicNameValuePair("end_time", staticInfo.convert12HourTo24HourFormat(txtTimeTo.getText().toString())));
            params.add(new BasicNameValuePair("hour_apply", txtOTHours.getText().toString()));
            params.add(new BasicNameValuePair("wf_remarks", txtPurpose.getText().toString()));
            // Reads the type that onItemSelected stored in StaticInfo, not the spinner itself;
            // validateInput checks the spinner.
            params.add(new BasicNameValuePair("ot_type", staticInfo.getOvertimeType().getOtType()));
            params.add(new BasicNameValuePair("status", "A"));
            params.add(new BasicNameValuePair("ext_status", "A"));
            // The same condition that keeps mode "2" editable in setDefaultValues chooses "P"
            // here; every other case sends "V".
            if(staticInfo.getStrMode().equalsIgnoreCase("2") &&
                    staticInfo.getStrRequesterNo().equalsIgnoreCase(staticInfo.getStrActualEmployeeNo())) {
                params.add(new BasicNameValuePair("wf_status", "P"));
            }else{
                params.add(new BasicNameValuePair("wf_status", "V"));
            }

            // The task reads the params field built above.
            new PostOvertimeInput().execute();
        }
    }

    /**
     * Posts the form to the web address plus "wsUpdateOvertimeDT" behind a progress dialog that
     * cannot be cancelled, then reports the reply and navigates on success.
     */
    private class PostOvertimeInput extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving Overtime Input...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String url = staticInfo.getStrWebAddress()+"wsUpdateOvertimeDT";

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, params);

            // Wrapping the raw reply as the value of a 'data' key lets JSONObject parse it;
            // org.json accepts the single-quoted key. The inner object is then taken back out.
            String tempJSONStr = "{ 'data':"+jsonStr+"}";

            try {
                data = new JSONObject(tempJSONStr);
                data = data.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Without a reply (an error page) the form stays for another try.
            if (data == null)
                return;

            try {
                // The server's message is shown for every parsed reply; only Code 0 counts as
                // success.
                Toast.makeText(getActivity(), data.getString("Message"), Toast.LENGTH_LONG).show();
                if(Integer.parseInt(data.getString("Code")) == 0){
                    // The server returns the ids of the saved record, which are kept in
                    // StaticInfo: "id" becomes the ext id.
                    staticInfo.setStrAgentID(data.getString("agentid"));
                    staticInfo.setStrExtID(data.getString("id"));
                    staticInfo.setStrInterID(data.getString("interid"));

                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // With flags 0, pops every entry above the stored stack id but keeps that
                    // entry. The details screen then replaces the container content and is added
                    // to the back stack.
                    fm.popBackStackImmediate(staticInfo.getStackId(), 0);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container, new OvertimeDetailsFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the date and time buttons and fields and registers this fragment as their click
     * listener; txtOTHours and txtPurpose are bound again to the same ids as in onCreateView.
     */
    public void populateInputTable(View rootView){
        btnDate = (Button)rootView.findViewById(R.id.btnDate);
        btnDate.setOnClickListener(this);
        txtDate = (TextView)rootView.findViewById(R.id.txtDate);
        btnTimeFrom = (Button)rootView.findViewById(R.id.btnFromTime);
        btnTimeFrom.setOnClickListener(this);
        btnTimeTo = (Button)rootView.findViewById(R.id.btnToTime);
        btnTimeTo.setOnClickListener(this);
        txtTimeFrom = (TextView) rootView.findViewById(R.id.txtFromTime);
        txtTimeTo = (TextView) rootView.findViewById(R.id.txtToTime);
        txtOTHours = (TextView) rootView.findViewById(R.id.txtOTHours);
        txtPurpose = (EditText) rootView.findViewById(R.id.txtPurpose);
    }

    /**
     * Whole hours between two dates, truncated toward zero by integer division: 90 minutes gives 1
     * and −90 minutes gives −1.
     */
    public long getTimeDifference(Date timeFrom, Date timeTo){
        long diff;
        diff = timeTo.getTime() - timeFrom.getTime(); //result in millis
        diff = diff / 1000 / 60 / 60;
        return diff;
    }

    /**
     * Whole days between two dates, truncated: a 36-hour gap gives 1.
     */
    public long getDateDifference(Date dateFrom, Date dateTo){
        long diff;
        diff = dateTo.getTime() - dateFrom.getTime(); //result in millis
        diff = diff / 1000 / 60 / 60 / 24;
        return diff;
    }

    /**
     * Inflates a new picker with no parent, so the dialog owns it. Select copies a non-null choice
     * into dtSelected and txtDate; Cancel only dismisses. The caller must call init on dialogView
     * after this returns.
     */
    private void showCalendarInDialog(String title, int layoutResID) {
        dialogView = (com.squareup.timessquare.CalendarPickerView) getActivity().getLayoutInflater()
                .inflate(layoutResID, null, false);

        theDialog = new AlertDialog.Builder(getActivity())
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

                        dtSelected = dialogView.getSelectedDate();
                        if(dtSelected!=null) {
                            txtDate.setText(formatter.format(dtSelected));
                        }
                        dialogInterface.dismiss();
                        dateChange = true;
                    }
                }).create();

        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Lets the picker adjust its size once the dialog is on screen.
                dialogView.fixDialogDimens();
            }
        });
        theDialog.show();
    }

    /**
     * Stores the chosen type in StaticInfo unless it is the placeholder; choosing the placeholder
     * leaves any earlier type in place.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.spinOTType) {
            OvertimeType otType = (OvertimeType)otTypeSpinner.getSelectedItem();

            if(!otType.getOtType().isEmpty()) {
                staticInfo.setOvertimeType(otType);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Fetches overtime types from the web address plus "GetOvertimeType" on a background thread,
     * builds otTypeList, then fills and preselects the spinner on the UI thread.
     */
    private class GetOtTypeListing extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String otTypeUrl = staticInfo.getStrWebAddress()+"GetOvertimeType";

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(otTypeUrl, 1);

            // The reply is wrapped so that a bare JSON array can be read as the 'data' array.
            String tempJSONStr = "{ 'data':"+jsonStr+"}";

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Getting JSON Array node
                    jsonArray = jsonObj.getJSONArray("data");
                    // The placeholder goes first, so position 0 means no type chosen;
                    // validateInput and onItemSelected detect it by its empty code.
                    OvertimeType ot = new OvertimeType();
                    ot.setOtTypeDesc("Select overtime type");
                    ot.setOtType("");
                    otTypeList.add(ot);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject o = jsonArray.getJSONObject(i);
                        OvertimeType ot1 = new OvertimeType();
                        ot1.setOtType(o.getString("ot_type"));
                        ot1.setOtTypeDesc(o.getString("ot_type_desc"));

                        otTypeList.add(ot1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen may have gone (rotated or left) while loading; its dialog went with it.
            if (!isAdded())
                return;
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // ArrayAdapter shows each item's toString() and is built over an array copy of
            // otTypeList.
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.overtime_simple_spinner_item, otTypeList.toArray());
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            otTypeSpinner.setAdapter(spinnerArrayAdapter);
            // Preselect the overtime type being edited or chosen earlier
            for (int i=0; i<spinnerArrayAdapter.getCount(); i++) {
                // Get the object at current position in the adapter
                OvertimeType otType = (OvertimeType) spinnerArrayAdapter.getItem(i);

                // Each item is tested against the edited detail's type, then against the type kept
                // in StaticInfo, and the first item matching either wins. So if the kept type
                // comes earlier in the list than the detail's type, the kept type is selected.
                // With no match, the placeholder stays selected.
                if(staticInfo.getOvertimeDetail()!=null && otType.getOtType().equals(staticInfo.getOvertimeDetail().getOtType())){
                    otTypeSpinner.setSelection(i);
                    break;
                }else if(staticInfo.getOvertimeType()!=null && otType.getOtType().equals(staticInfo.getOvertimeType().getOtType())){
                    otTypeSpinner.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Hides the keyboard when the spinner is touched; returning false lets the spinner still
     * handle the touch and open.
     */
    @Override
    public boolean onTouch( View v, MotionEvent event ) {

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        return false;
    }
}
