/*
 * Runs a leave request form that serves as an entry, approval or read-only screen, chosen by the
 * mode string in the StaticInfo singleton. Building the view starts DoAsyncTasks, which loads the
 * employee's entitled leave types and, outside mode "0", the first stored leave record;
 * setDefaultValues then fills the widgets and sets what the mode may edit. Leave type, date, time
 * and period changes each rebuild the shared params object and ask the server for the days
 * applied, and the balance shown is the chosen code's balance minus that figure. Submit posts
 * params as JSON, approve or reject posts form pairs, and the reply decides which screen comes
 * next.
 */
package com.minotor.uhcms.MyLeaveFlow;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minotor.uhcms.ClaimFlow.AttachmentMainFragment;
import com.minotor.uhcms.Dialog.CustomTimePickerDialog;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.fragments.HomeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.model.Leave.LeaveCode;
import com.minotor.uhcms.model.Leave.LeaveDetail;
import com.minotor.uhcms.model.Leave.LeaveType;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used Display the Leave Input of myleave.
 */
public class Leave1InputFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private RadioButton radioButton1, radioButton2, radioButton3,radioButton4;
    private RadioGroup radioGroup;
    InputMethodManager inputManager;
    DecimalFormat df;
    Button btnSave, btnCancel, btnFromDate, btnToDate, btnFromTime, btnToTime;
    /**
     * isLoadFromJson decides whether DoAsyncTasks also fetches the stored leave record;
     * onCreateView clears it only in mode "0".
     */
    boolean isViewOnly = true, isAvailable, isLoadFromJson = true, isBalance;
    /**
     * storeashour, setTimeNull and radiobuttonword hold flag text that later branches compare: the
     * code's store-as-hour flag, the record's store-as-hour flag and the record's period code.
     * setDefaultValues keeps all three invisible.
     */
    TextView txtDateFrom, txtDateTo, txtavailableTime, txtBalanceTime, txtTimeFrom,
            txtTimeTo, txtleavetype,lblApproverRemarkHeader,storeashour,setTimeNull,setBackAction,radiobuttonword;
    EditText txtPurpose, txtApproverRemark;
    /**
     * Leave codes grouped under their LEAVE_TYPE string. DoAsyncTasks replaces the whole map on
     * each load, and a type that appears twice in the reply keeps only the later group's list,
     * because put overwrites the key.
     */
    HashMap<String, List<LeaveCode>> leaveCodeHashMap;
    /**
     * Set when the leave-type picker opens, and cleared once onViewStateRestored has copied the
     * picked code into the form. A view rebuild without a visit to the picker therefore leaves the
     * shown type alone.
     */
    boolean isSelectleaveType;
    int viewId;
    boolean dateChange = false;
    /**
     * Static, so every instance shares it and it holds the manager of whichever activity built a
     * view last. onClick and PostLeave commit their transactions through it.
     */
    static FragmentManager fm;

    private List<LeaveType> leaveTypeList;
    List<LeaveCode> leaveCodeChild = new ArrayList<LeaveCode>();

    StaticInfo staticInfo = StaticInfo.getInstance();
    /**
     * The calendar's preselection. After a pick it holds exactly two dates, first and last, and a
     * half-day or hours choice cuts it to the first one.
     */
    ArrayList<Date> selectedDatesList;
    /**
     * PostLeave's parsed reply, set in the background and read in onPostExecute.
     */
    JSONObject data = null;

    JSONArray jsonArray = null;
    /**
     * PostLeaveApproval's parsed reply, set in the background and read in onPostExecute.
     */
    JSONObject dataObject;
    Date dtSelected;
    /**
     * Request body shared by CalculateBalance and saveTransaction. Each builds a new object here
     * just before starting its task, and that task's doInBackground reads this field directly.
     */
    JSONObject params;
    /**
     * Form pairs for wsSubmitLeave, filled by leaveApproval and read by PostLeaveApproval in the
     * background.
     */
    List<NameValuePair> approvalParams;

    // Calendar View Variables
    private CalendarPickerView dialogView;
    private AlertDialog theDialog;
    /**
     * Shared by DoAsyncTasks, PostLeave and PostLeaveApproval. Each onPreExecute puts a new dialog
     * here, and the matching onPostExecute dismisses whichever dialog the field then holds.
     */
    private ProgressDialog pDialog;
    /**
     * Year sent to GetLeaveTypeEntitled. It starts as the current year; after a calendar pick it
     * follows the first picked date and is copied into StaticInfo.
     */
    int leaveYear;
    /**
     * The calendar bounds span 365 days before and after the moment onCreateView ran.
     * setDefaultValues also treats a stored date earlier than the lower bound as out of range.
     */
    Calendar maxDateFrom;
    Calendar minDateFrom;
    private String url;
    /**
     * Balance of the chosen leave code, from which PostCalculateBalance subtracts the applied
     * figure. It survives an activity rebuild under the saved-state key "Available1".
     */
    double codeBalance;
    /**
     * PostCalculateBalance parses the GetLeaveDays reply into this object before reading its
     * "Applied" value.
     */
    JSONObject appliedJson = new JSONObject();
    /**
     * saveTransaction builds a one-item attachment list here, with every field an empty string,
     * when StaticInfo holds no attachment.
     */
    JSONObject tmpObj = new JSONObject();
    JSONArray tmpList = new JSONArray();
    int textColor = Color.parseColor("#060606");

    private static int RESULT_LOAD_GALLERY = 1;
    private static int RESULT_LOAD_CAMERA = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        fm = getActivity().getSupportFragmentManager();
        View rootView;
        rootView = inflater.inflate(R.layout.my_leave1_input_hd, container,
                false);

        // ============================================
        // SET ACTION BAR
        // ============================================
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();
        actionBar.show();
        actionBar.setTitle("MY LEAVE");

        // Keeps one decimal place for the day count shown after a calendar pick, so a three-day
        // range shows as "3.0".
        df = new DecimalFormat("0.0");

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // The first load of entitled types uses the current year; a later calendar pick changes it
        // to the year of its first date.
        leaveYear = cal.get(Calendar.YEAR);
        staticInfo.setLeaveYearFrom(leaveYear);

        inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Starts empty so the form has a map before DoAsyncTasks fills it in the background.
        leaveCodeHashMap = new HashMap<String, List<LeaveCode>>();
        firstBar = (ProgressBar) rootView.findViewById(R.id.firstBar);
        // ============================================
        // DEFINE BUTTONS AND ASSIGN LISTENERS
        // ============================================
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnFromDate = (Button) rootView.findViewById(R.id.btnFromDate);
        btnFromDate.setOnClickListener(this);

        btnToDate = (Button) rootView.findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(this);

        btnFromTime = (Button) rootView.findViewById(R.id.btnFromTime);
        btnFromTime.setOnClickListener(this);

        btnToTime = (Button) rootView.findViewById(R.id.btnToTime);
        btnToTime.setOnClickListener(this);

        setTimeNull = (TextView) rootView.findViewById(R.id.setTimeNull);
        setBackAction = (TextView) rootView.findViewById(R.id.setBackAction);

        txtDateFrom = (TextView) rootView.findViewById(R.id.txtDateFrom);
        txtDateTo = (TextView) rootView.findViewById(R.id.txtDateTo);
        txtTimeFrom = (TextView) rootView.findViewById(R.id.txtTimeFrom);
        txtTimeTo = (TextView) rootView.findViewById(R.id.txtTimeTo);
        txtavailableTime = (TextView) rootView.findViewById(R.id.txtavailableTime);
        txtBalanceTime = (TextView) rootView.findViewById(R.id.txtBalanceTime);
        radiobuttonword= (TextView) rootView.findViewById(R.id.radiobuttonword);
        storeashour = (TextView) rootView.findViewById(R.id.storeashour);
        txtPurpose = (EditText) rootView.findViewById(R.id.txtPurpose);
        txtPurpose.setOnFocusChangeListener(this);

        txtleavetype = (TextView) rootView.findViewById(R.id.txtleavetype);
        txtleavetype.setOnClickListener(this);

        lblApproverRemarkHeader = (TextView) rootView.findViewById(R.id.lblApproverRemarkHeader);
        txtApproverRemark = (EditText) rootView.findViewById(R.id.txtApproverRemark);

        // The remark box gets a click listener but stays disabled and unfocusable, so approvers'
        // remarks are shown, never edited, here.
        txtApproverRemark.setOnClickListener(this);
        txtApproverRemark.setEnabled(false);
        txtApproverRemark.setFocusable(false);

        // Only mode "1" shows the approver remark pair. setDefaultValues hides the pair and shows
        // it again for mode "1" once the record has loaded.
        if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
            lblApproverRemarkHeader.setVisibility(View.VISIBLE);
            txtApproverRemark.setVisibility(View.VISIBLE);
        } else {
            lblApproverRemarkHeader.setVisibility(View.INVISIBLE);
            txtApproverRemark.setVisibility(View.INVISIBLE);
        }

        // ============================================
        // Assign Date and Time
        // ============================================
        minDateFrom = Calendar.getInstance();

        // DateTime Min allowed is 1 year minus current year
        minDateFrom.add(Calendar.DATE, -365);
        maxDateFrom = Calendar.getInstance();
        // The upper bound lies 365 days ahead of now.
        maxDateFrom.add(Calendar.DATE, 365);

        // Kept when the view is rebuilt on return from the type picker or the attachments: a half
        // day or hours takes its first date.
        if (selectedDatesList == null) selectedDatesList = new ArrayList<Date>();

        // Starts empty; DoAsyncTasks replaces it with the loaded groups.
        leaveTypeList = new ArrayList<LeaveType>();

        radioButton1 = (RadioButton) rootView.findViewById(R.id.radioButton1);

        radioButton2 = (RadioButton) rootView.findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) rootView.findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) rootView.findViewById(R.id.radioButton4);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // The check is cleared before the listener is attached, so clearing does not run
        // onCheckedChanged or ask for a balance.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);

        // Mode "0" starts a blank entry with nothing to load. Mode "2", when the requester is the
        // logged-in employee, loads the record and can edit it. Every other case loads it for
        // viewing. Because equalsIgnoreCase is called on getStrMode(), the mode must not be null
        // here.
        if(staticInfo.getStrMode().equalsIgnoreCase("0")) {
            isViewOnly = false;
            isLoadFromJson = false;
            dateChange = false;
            // A blank entry starts with a one-day count, the same figure getDateDiff gives for a
            // single date.
            txtavailableTime.setText("1.0");
            // Cleared so that DoAsyncTasks sets the store-as-hour flag afresh from the loaded
            // groups before setDefaultValues reads it.
            StaticInfo.getInstance().setStoreAsHour(null);
        } else if (staticInfo.getStrMode().equalsIgnoreCase("2")
                && staticInfo.getStrRequesterNo().equalsIgnoreCase(
                staticInfo.getStrActualEmployeeNo())) {
            isViewOnly = false;
            isLoadFromJson = true;
            dateChange = false;
        } else {
            isViewOnly = true;
            isLoadFromJson = true;
            dateChange = false;
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle("Leave Request");

        // Every widget is bound before the load starts, because setDefaultValues writes to them
        // when the load finishes.
        new DoAsyncTasks().execute();
        staticInfo.showcaseView("pref_tut_leave_input", getActivity(),rootView.findViewById(R.id.txtMenuTarget), "Leave Input","Select Leave Type,Date and Leave Period to get Balance");
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (staticInfo.getStrMode().equalsIgnoreCase("0") || staticInfo.getStrMode().equalsIgnoreCase("4")) {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);

            // clearCheck reports an id of -1 and no button is found, so the period stays as it
            // was, though the balance is still asked for below.
            if (rb != null && checkedId > -1) {
                if (rb.getText().toString().equals("Full")) {
                    // Full leaves the date list untouched.
                    staticInfo.setStrLeaveType("F");
                }
                else if (rb.getText().toString().equals("1st Half")) {
                    staticInfo.setStrLeaveType("1");

                    // Half days and hours cover a single day. The To date copies the From date,
                    // and the list is cut down to its first date (today's until dates are picked).
                    txtDateTo.setText(txtDateFrom.getText());

                    ArrayList<Date> firstDateOnly = new ArrayList<>();
                    firstDateOnly.add(selectedDatesList.get(0));

                    selectedDatesList = firstDateOnly;
                }
                else if (rb.getText().toString().equals("2nd Half")) {
                    staticInfo.setStrLeaveType("2");

                    txtDateTo.setText(txtDateFrom.getText());

                    ArrayList<Date> firstDateOnly = new ArrayList<>();
                    firstDateOnly.add(selectedDatesList.get(0));

                    selectedDatesList = firstDateOnly;
                }
                else if (rb.getText().toString().equals("Hours")) {
                    staticInfo.setStrLeaveType("H");

                    txtDateTo.setText(txtDateFrom.getText());

                    ArrayList<Date> firstDateOnly = new ArrayList<>();
                    firstDateOnly.add(selectedDatesList.get(0));

                    selectedDatesList = firstDateOnly;
                }
            }

            // Called even when nothing is checked. CalculateBalance does nothing until a leave
            // type is shown.
            CalculateBalance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); /** to handle event in fragment **/
        isSelectleaveType = false;
        dateChange = false;
        // A rebuilt activity (e.g. after a rotation) gives back the chosen code's balance and the
        // picked dates.
        if (savedInstanceState != null) {
            codeBalance = savedInstanceState.getDouble("Available1");
            selectedDatesList = (ArrayList<Date>) savedInstanceState.getSerializable("selectedDatesList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("Available1", codeBalance);
        outState.putSerializable("selectedDatesList", selectedDatesList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attachment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.attachment:
                if (staticInfo.getStrMode().equalsIgnoreCase("0")
                        || staticInfo.getStrMode().equalsIgnoreCase("4")) {
                    staticInfo.setStrMode("3");
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container,
                            new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
                    staticInfo.setStrMode("5");
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container,
                            new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (staticInfo.getStrMode().equalsIgnoreCase("2")) {
                    staticInfo.setStrMode("6");
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container,
                            new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container,
                            new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isSelectleaveType == true && staticInfo.getLeaveCode() != null) {
            txtleavetype.setText(staticInfo.getLeaveCode().getDescription());
            codeBalance = new Double(staticInfo.getLeaveCode().getCcBalance());

            // The balance is asked for before the store-as-hour flag is shown. The request uses
            // the period and times already on the form.
            CalculateBalance();
            storeashour.setText(staticInfo.getStoreAsHour());
            // A code not kept in hours turns off both time buttons and the hours option. The
            // reverse case does not turn them on here. setDefaultValues, which runs when the load
            // finishes, applies the flag again in modes "0" and "4".
            if (storeashour.getText().toString().equals("N")) {
                btnFromTime.setEnabled(false);
                btnFromTime.setClickable(false);
                btnToTime.setEnabled(false);
                btnToTime.setClickable(false);
                radioButton4.setEnabled(false);
            }
            isSelectleaveType = false;

        }
    }

    @Override
    public void onClick(View v) {
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus() == null ? null
                : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String title;
        // Attaches the same listener again, so the period buttons stay wired to this instance
        // after any rebuild.
        radioGroup.setOnCheckedChangeListener(this);
        /** Get Date and Time Event */
        if (v.getId() == R.id.txtleavetype) {
            viewId = v.getId();
            // Tells onViewStateRestored to copy the picked code when this fragment's view comes
            // back.
            isSelectleaveType = true;
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, new MyLeaveTypeFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();

        } else if (v.getId() == R.id.btnFromDate) {
            title = "Select Dates";

            // The dialog is already showing when the picker is set up. Both date buttons open the
            // same range picker, preselected with selectedDatesList and bounded by minDateFrom and
            // maxDateFrom.
            showCalendarInDialog(title, R.layout.calendar_dialog);

            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minDateFrom.getTime(), maxDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);
        } else if (v.getId() == R.id.btnToDate) {
            title = "Select Dates";

            showCalendarInDialog(title, R.layout.calendar_dialog);

            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minDateFrom.getTime(), maxDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);
        } else if (v.getId() == R.id.btnFromTime) {

            Calendar mcurrentTime = Calendar.getInstance();
            // The picker starts from the time on screen, read with the "hh:mm a" pattern: "02:30
            // PM" gives hour 14 and minute 30. The text "--:--" does not parse.
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromTime = null;
            try {
                fromTime = stf.parse(txtTimeFrom.getText().toString());

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mcurrentTime.setTime(fromTime);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            CustomTimePickerDialog mTimePicker;
            mTimePicker = new CustomTimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                            String am_pm = "";

                            // Today's date carries the picked hour and minute only so Calendar can
                            // split them into a 12-hour clock. For 13:05 it gives HOUR 1, PM and
                            // minute "5", padded to "1:05 PM".
                            Calendar calFrom = Calendar.getInstance();
                            calFrom.set(Calendar.HOUR_OF_DAY, selectedHour);
                            calFrom.set(Calendar.MINUTE, selectedMinute);
                            calFrom.getTime();

                            if (calFrom.get(Calendar.AM_PM) == Calendar.AM) {
                                am_pm = "AM";
                            } else if (calFrom.get(Calendar.AM_PM) == Calendar.PM) {
                                am_pm = "PM";
                            }

                            // Calendar.HOUR reads 0 at noon and at midnight, so both show as 12,
                            // for example 00:10 becomes "12:10 AM".
                            String s = calFrom.get(Calendar.HOUR) == 0 ? "12" : "" + calFrom.get(Calendar.HOUR);
                            String strMinuteToShow = "" + calFrom.get(Calendar.MINUTE);
                            // ---display the selected time---
                            if (strMinuteToShow.length() == 1) {
                                strMinuteToShow = "0" + strMinuteToShow;
                            }

                            txtTimeFrom.setText(s + ":" + strMinuteToShow + " " + am_pm);
                            // Every time change asks the server for the applied figure again.
                            CalculateBalance();
                        }
                    }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        } else if (v.getId() == R.id.btnToTime) {

            Calendar mcurrentTime = Calendar.getInstance();
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromTo = null;
            try {
                fromTo = stf.parse(txtTimeTo.getText().toString());

            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mcurrentTime.setTime(fromTo);
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            CustomTimePickerDialog mTimePicker;
            mTimePicker = new CustomTimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            String am_pm ="";
                            // Formats the To time the same way as the From time: hour 0 shows as
                            // 12, and minutes are padded to two digits.
                            Calendar datetime = Calendar.getInstance();
                            datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            datetime.set(Calendar.MINUTE, selectedMinute);
                                if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                                    am_pm = "AM";
                                else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                                    am_pm = "PM";
                                String s = datetime.get(Calendar.HOUR) == 0 ? "12" : "" + datetime.get(Calendar.HOUR);
                                String strMinuteToShow = "" + datetime.get(Calendar.MINUTE);
                                // ---display the selected time---
                                if (strMinuteToShow.length() == 1) {
                                    strMinuteToShow = "0" + strMinuteToShow;
                                }
                                txtTimeTo.setText(s + ":" + strMinuteToShow + " " + am_pm);
                                CalculateBalance();
                        }
                    }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        }

        // Nothing is posted without confirmation: save only opens the dialog, and saveTransaction
        // runs from its Submit button.
        if (staticInfo.getStrMode().equalsIgnoreCase("0") || staticInfo.getStrMode().equalsIgnoreCase("4")) {
            if (v.getId() == R.id.btnCancel) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_container, new HomeFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            } else if (v.getId() == R.id.btnSave) {
                android.app.AlertDialog dialogBox = submitButtonTouched();
                dialogBox.show();
            }
        }

        if (staticInfo.getStrMode().equalsIgnoreCase("2")) {
            if (v.getId() == R.id.btnCancel) {
                // Cancel rejects and save approves. The letter becomes wf_status in leaveApproval.
                android.app.AlertDialog dialogBoxApproval = approvalButtonTouch("R");
                dialogBoxApproval.show();
            } else if (v.getId() == R.id.btnSave) {
                android.app.AlertDialog dialogBoxApproval = approvalButtonTouch("A");
                dialogBoxApproval.show();
            }
        }

        if (staticInfo.getStrMode().equalsIgnoreCase("1")
                || staticInfo.getStrMode().equalsIgnoreCase("5")) {
            if (v.getId() == R.id.btnCancel) {
                // This pops with the activity's own manager, not the static field.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }

        }
    }

    /**
     * Builds the confirmation but does not show it; the caller does that. Submit runs
     * saveTransaction, whose checks can still stop the post with a toast.
     */
    private android.app.AlertDialog submitButtonTouched() {
        android.app.AlertDialog submitDialog;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Confirmation")
                .setMessage(
                        getActivity().getString(
                                R.string.are_you_sure_want_proceed_with_selection))
                .setPositiveButton("Submit",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                saveTransaction();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }
        );

        submitDialog = builder.create();
        return submitDialog;
    }

    /**
     * Asks for remarks in a plain EditText. "A" labels the positive button Approve, and any other
     * code labels it Reject. The typed text, which may be empty, goes to leaveApproval with the
     * same code. Cancel only closes the dialog.
     */
    private android.app.AlertDialog approvalButtonTouch(final String approvalAction) {
        android.app.AlertDialog approvalDialog;

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Approval Action");
        builder.setMessage("Add Approver Remarks");

        // Set up the input
        final EditText input = new EditText(getActivity());
        builder.setView(input);

        String actionDescription;

        if (approvalAction.equalsIgnoreCase("A")) {
            actionDescription = "Approve";
        }
        else {
            actionDescription = "Reject";
        }

        // Set up the buttons
        builder.setPositiveButton(actionDescription, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();

                leaveApproval(approvalAction, value);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CLOSE DIALOG BOX
            }
        });

        approvalDialog = builder.create();
        return approvalDialog;
    }

    /**
     * Fills approvalParams for wsSubmitLeave and starts PostLeaveApproval, which reads the list in
     * the background. status is always "A", and wf_status carries the approve or reject letter.
     * employee_id and employee_no both carry the employee number, and mode sends the current mode
     * string.
     */
    private void leaveApproval(String approvalAction, String remarks) {
        approvalParams = new ArrayList<NameValuePair>();
        approvalParams.add(new BasicNameValuePair("agentid", StaticInfo.getInstance()
                .getStrAgentID()));
        approvalParams.add(new BasicNameValuePair("monitorid", StaticInfo.getInstance()
                .getStrMonitorID()));

        approvalParams.add(new BasicNameValuePair("employee_id", StaticInfo
                .getInstance().getStrEmployeeNo()));
        approvalParams.add(new BasicNameValuePair("employee_no", StaticInfo
                .getInstance().getStrEmployeeNo()));
        approvalParams.add(new BasicNameValuePair("status", "A"));

        approvalParams.add(new BasicNameValuePair("wf_status", approvalAction));
        approvalParams.add(new BasicNameValuePair("dataset", StaticInfo.getInstance()
                .getStrDataset()));
        approvalParams.add(new BasicNameValuePair("mode", StaticInfo
                .getInstance().getStrMode()));

        approvalParams.add(new BasicNameValuePair("wf_remarks",
                remarks));

        new PostLeaveApproval().execute();

    }

    /**
     * Asks for the applied figure for the current form. Nothing happens until a leave type is
     * shown, and a From or To text that does not parse as "EEEE, MMMM dd, yyyy" stops it with only
     * a stack trace. Dates go as separate year, month and day strings. Times pass through
     * StaticInfo's 12-to-24-hour conversion. The request also reads staticInfo.getLeaveCode(), so
     * a shown type needs a code in StaticInfo.
     */
    private void CalculateBalance() {
        if (!txtleavetype.getText().toString().isEmpty()) {

            params = new JSONObject();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEEE, MMMM dd, yyyy");
            Date dateFrom = null;
            Date dateTo = null;
            try {
                dateFrom = sdf.parse(txtDateFrom.getText().toString());
                dateTo = sdf.parse(txtDateTo.getText().toString());
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }

            try {
                StaticInfo s = StaticInfo.getInstance();
                params.put("sEmpNo", s.getStrEmployeeNo());
                params.put("sLeaveCode", staticInfo.getLeaveCode().getCode());
                params.put("sLeavePeriod", s.getStrLeaveType());
                calendar.setTime(dateFrom);
                params.put("sYearFrom", Integer.toString(calendar.get(Calendar.YEAR)));
                // Calendar.MONTH counts from zero, hence the +1: March is 2 in Calendar and is
                // sent as "3".
                params.put("sMonthFrom", Integer.toString(calendar.get(Calendar.MONTH) + 1));
                params.put("sDayFrom", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                params.put("sTimeFrom", staticInfo.convert12HourTo24HourFormat(txtTimeFrom.getText().toString()));
                calendar.setTime(dateTo);
                params.put("sYearTo", Integer.toString(calendar.get(Calendar.YEAR)));
                params.put("sMonthTo", Integer.toString(calendar.get(Calendar.MONTH) + 1));
                params.put("sDayTo", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                params.put("sTimeTo", staticInfo.convert12HourTo24HourFormat(txtTimeTo.getText().toString()));

            } catch (JSONException e) {
                // A JSON error is only logged, and the task still starts with whatever fields were
                // put before it.
                e.printStackTrace();
            }

            new PostCalculateBalance().execute();
        }
    }

    /**
     * Checks in order that a leave type is shown, that the purpose is not empty and that it is at
     * most 254 characters. The first failure shows a toast and nothing is posted. Otherwise it
     * builds the wsUpdateLeaveDT body in params, splitting the dates as CalculateBalance does, and
     * starts PostLeave.
     */
    private void saveTransaction() {
        if (txtleavetype.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.validation_leave_type_is_required),
                    Toast.LENGTH_LONG).show();
        } else if (txtPurpose.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.validation_purpose_desc_is_required),
                    Toast.LENGTH_LONG).show();
        } else if (txtPurpose.getText().toString().length() > 254) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.validation_desc_purpose_exceeded_max_length),
                    Toast.LENGTH_LONG).show();
        } else {
            params = new JSONObject();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEEE, MMMM dd, yyyy");
            Date dateFrom = null;
            Date dateTo = null;
            try {
                dateFrom = sdf.parse(txtDateFrom.getText().toString());
                dateTo = sdf.parse(txtDateTo.getText().toString());
            } catch (ParseException ex) {
                ex.printStackTrace();
                return;
            }

            try {
                StaticInfo s = StaticInfo.getInstance();
                params.put("hdid", s.getStrHdID());
                params.put("interid", s.getStrInterID());
                params.put("agentid", s.getStrAgentID());
                params.put("monitorid", s.getStrMonitorID());
                params.put("employee_id", s.getStrEmployeeID());
                params.put("employee_no", s.getStrEmployeeNo());
                // The dates are sent only in the split day, month and year fields below. These two
                // full-date fields go as empty strings.
                params.put("leave_date_from", "");
                params.put("leave_date_to", "");
                calendar.setTime(dateFrom);
                params.put("day_from", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                params.put("month_from", Integer.toString(calendar.get(Calendar.MONTH) + 1));
                params.put("year_from", Integer.toString(calendar.get(Calendar.YEAR)));
                calendar.setTime(dateTo);
                params.put("day_to", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                params.put("month_to", Integer.toString(calendar.get(Calendar.MONTH) + 1));
                params.put("year_to", Integer.toString(calendar.get(Calendar.YEAR)));
                params.put("start_time",staticInfo.convert12HourTo24HourFormat(txtTimeFrom.getText().toString()));
                params.put("end_time", staticInfo.convert12HourTo24HourFormat(txtTimeTo.getText().toString()));
                params.put("leave_code", staticInfo.getLeaveCode().getCode());
                params.put("leave_type",s.getStrLeaveType());

                // A record reopened by its own requester in mode "2" is sent with wf_status "A";
                // every other save is sent as "P".
                if (StaticInfo.getInstance().getStrMode()
                        .equalsIgnoreCase("2")
                        && StaticInfo
                        .getInstance()
                        .getStrRequesterNo()
                        .equalsIgnoreCase(
                                StaticInfo.getInstance()
                                        .getStrActualEmployeeNo())) {
                    params.put("wf_status", "A");
                } else {
                    params.put("wf_status", "P");
                }

                params.put("status", "A");
                // The purpose text goes as the workflow remark.
                params.put("wf_remarks", txtPurpose.getText().toString());
                params.put("actual_hour", "");
                params.put("dataset",s.getStrDataset());

                params.put("reason_code", "");
                params.put("illness_code", "");
                params.put("panel_clinic_code", "");
                params.put("illness_others","");
                params.put("panel_clinic_others", "");
                params.put("reliever_id", "");
                // Without a stored attachment, attach_items still goes as a one-item list with
                // empty id, file data and URL, so the key is always present.
                if (staticInfo.getFileAttachment1() == null) {
                    tmpList = new JSONArray();
                    tmpObj = new JSONObject();
                    tmpObj.put("id","");
                    tmpObj.put("file_data", "");
                    tmpObj.put("attach_url","");
                    tmpList.put(tmpObj);
                    params.put("attach_items", tmpList);
                } else {
                    params.put("attach_items", s.getFileAttachment1());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dates are stored in StaticInfo as the shown text, in the "EEEE, MMMM dd, yyyy"
            // form.
            staticInfo.setStrDateFrom(txtDateFrom.getText().toString());
            staticInfo.setStrDateTo(txtDateTo.getText().toString());

            new PostLeave().execute();
        }
    }

    /**
     * Inflates a CalendarPickerView into a dialog and shows it; the caller sets the picker up
     * after this returns. Select turns the picked range into a two-date list, updates the date
     * texts, StaticInfo's dates and the leave year, and then asks for the balance.
     */
    private void showCalendarInDialog(String title, int layoutResId) {
        dialogView = (CalendarPickerView) getActivity().getLayoutInflater()
                .inflate(layoutResId, null, false);
        theDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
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
                        String sDateFrom = "";
                        String sDateTo = "";
                        ArrayList<Date> twoSelectedDates = new ArrayList<>();
                        selectedDatesList = (ArrayList<Date>) dialogView
                                .getSelectedDates();

                        // A single picked date becomes both ends. Picking only the 5th gives the
                        // 5th twice and the same From and To text.
                        if (selectedDatesList.size() == 1) {
                            sDateFrom = formatter.format(new Date(selectedDatesList.get(0).getTime()));
                            sDateTo = sDateFrom;
                            twoSelectedDates.add(selectedDatesList.get(0));
                            twoSelectedDates.add(selectedDatesList.get(0));
                            selectedDatesList = twoSelectedDates;
                        } else if (selectedDatesList.size() > 1) {
                            sDateFrom = formatter.format(new Date(selectedDatesList.get(0).getTime()));

                            sDateTo = formatter.format(new Date(selectedDatesList.get(selectedDatesList.size() - 1).getTime()));
                            twoSelectedDates.add(selectedDatesList.get(0));
                            // In modes "0" and "4", any period other than "F" keeps only the first
                            // date. A pick from the 5th to the 7th with "1st Half" gives the 5th
                            // twice and To text equal to From. Other modes keep the first and last
                            // dates.
                            if (staticInfo.getStrMode().equalsIgnoreCase("0") ||
                                    staticInfo.getStrMode().equalsIgnoreCase("4")) {

                                if (staticInfo.getStrLeaveType().equalsIgnoreCase("F")) {
                                    twoSelectedDates.add(selectedDatesList.get(selectedDatesList.size() - 1));
                                } else {
                                    sDateTo = sDateFrom;
                                    twoSelectedDates.add(selectedDatesList.get(0));
                                }
                            } else {
                                twoSelectedDates.add(selectedDatesList.get(selectedDatesList.size() - 1));
                            }

                            selectedDatesList = twoSelectedDates;
                        }
                        // Leave year follows the first selected date
                        Calendar cal = Calendar.getInstance();
                        // The picked list has at least one entry on both branches above, and its
                        // first entry sets the leave year.
                        cal.setTime(selectedDatesList.get(0));
                        leaveYear = cal.get(Calendar.YEAR);
                        staticInfo.setLeaveYearFrom(leaveYear);

                        Date dtFrom = twoSelectedDates.get(0);
                        Date dtTo = twoSelectedDates.get(1);

                        // getDateDiff counts both ends, so the 5th to the 7th shows "3.0".
                        // PostCalculateBalance later replaces this text with the server's applied
                        // figure.
                        txtavailableTime.setText(df.format(getDateDiff(dtFrom,
                                dtTo, TimeUnit.DAYS))
                                + "");

                        txtDateFrom.setText(sDateFrom);
                        txtDateTo.setText(sDateTo);

                        staticInfo.setStrDateFrom(sDateFrom);
                        staticInfo.setStrDateTo(sDateTo);
                        CalculateBalance();

                        // After any pick the shared mode becomes "0". From then on, save and
                        // cancel in onClick and period changes in onCheckedChanged follow the mode
                        // "0" path.
                        StaticInfo.getInstance().setStrMode("0");
                        dialogInterface.dismiss();
                        dateChange = true;
                    }
                })
                .create();

        // The picker's size is fixed only once the dialog is on screen, which is why this waits
        // for the show event.
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(
                                                DialogInterface dialogInterface) {
                                            dialogView.fixDialogDimens();
                                        }
                                    }
        );
        theDialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();
        Toast.makeText(parent.getContext(), "Selected: " + item,
                Toast.LENGTH_LONG).show();
    }


    private android.widget.ProgressBar firstBar = null;

    /**
     * Loads the form's data off the main thread behind a progress dialog that cannot be cancelled.
     * It first loads the entitled leave types for the employee and leaveYear, then, when
     * isLoadFromJson is set, the first stored leave record. Results go into the fields and
     * StaticInfo, and onPostExecute hands them to setDefaultValues.
     */
    private class DoAsyncTasks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            // Making a request to url and getting response
            ServiceHandler sh = new ServiceHandler();

            // The path ends with the employee number and the leave year, for example
            // GetLeaveTypeEntitled/<employee>/<year>.
            String url = staticInfo.getStrWebAddress()
                    + "GetLeaveTypeEntitled/"
                    + staticInfo.getStrEmployeeNo() + "/"
                    + leaveYear;

            String jsonStr = sh.makeServiceCall(url, 1);
            // The reply is expected to be a JSON array. Wrapping it as the value of "data" lets
            // JSONObject parse it, and org.json accepts the single-quoted key. A null reply
            // becomes the text null inside the wrapper, so getJSONArray throws and the lists from
            // before are kept.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Getting JSON Array node
                    JSONArray leaveTypeGroupJson = jsonObj
                            .getJSONArray("data");

                    // Fresh lists are built on each load. An error partway through keeps the
                    // groups parsed up to that point.
                    leaveTypeList = new ArrayList<LeaveType>();
                    leaveCodeHashMap = new HashMap<String, List<LeaveCode>>();

                    for (int i = 0; i < leaveTypeGroupJson
                            .length(); i++) {

                        JSONObject leaveTypeGroupsJson = leaveTypeGroupJson
                                .getJSONObject(i);

                        LeaveType typeListGroup = new LeaveType(
                                leaveTypeGroupsJson
                                        .getString("LEAVE_TYPE")
                        );
                        // STORE_AS_HOUR is read only from the group of the chosen code; the
                        // existing comment below covers the case with no code.
                        StaticInfo s = StaticInfo.getInstance();
                        // The group of the chosen code sets STORE_AS_HOUR. While no code is
                        // chosen, each group sets it and the last one's remains.
                        if (s.getLeaveCode() == null || leaveTypeGroupsJson.getString("LEAVE_TYPE")
                                .equals(s.getLeaveCode().getLeaveType()))
                            s.setStoreAsHour(leaveTypeGroupsJson.getString("STORE_AS_HOUR"));
                        leaveTypeList.add(typeListGroup);

                        // LeaveCode - Child
                        JSONArray leaveCodeChildrenJson = leaveTypeGroupsJson
                                .getJSONArray("LEAVE_LIST");

                        // Each group gets its own list, which the map then holds under the group's
                        // type.
                        leaveCodeChild = new ArrayList<LeaveCode>();
                        for (int j = 0; j < leaveCodeChildrenJson
                                .length(); j++) {
                            JSONObject transaction = leaveCodeChildrenJson
                                    .getJSONObject(j);

                            leaveCodeChild.add(new LeaveCode(
                                    transaction.getString("CC_ADJUST"),
                                    transaction.getString("CC_APPLIED"),
                                    transaction.getString("CC_BALANCE"),
                                    transaction.getString("CC_TAKEN"),
                                    transaction.getString("CC_YEARLYBALANCE"),
                                    transaction.getString("CODE"),
                                    transaction.getString("DESCRIPTION"),
                                    transaction.getString("LEAVE_BF"),
                                    transaction.getString("LEAVE_CATEGORY"),
                                    transaction.getString("LEAVE_TYPE")
                            ));
                        }
                        leaveCodeHashMap.put(leaveTypeGroupsJson
                                .getString("LEAVE_TYPE"), leaveCodeChild);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            // Inner Try for Leave
            if (isLoadFromJson) {
                // Making a request to url and getting response

                url = staticInfo.getStrWebAddress() + "GetLeaveDetails/"
                        + staticInfo.getStrAgentID() + "/"
                        + staticInfo.getStrMonitorID();
                String jsonStr1 = sh
                        .makeServiceCall(url, 1);
                String tempJSONStr1 = "{ 'data':" + jsonStr1 + "}";

                if (tempJSONStr1 != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(tempJSONStr1);

                        // Getting JSON Array node
                        jsonArray = jsonObj.getJSONArray("data");

                        // Only the first record is used. An empty array leaves whatever
                        // LeaveDetail StaticInfo already held.
                        if (jsonArray.length() > 0) {

                            JSONObject o = jsonArray.getJSONObject(0);
                            LeaveDetail td = new LeaveDetail();
                            td.setStrAccID(o.getString("ACCOUNT_ID"));
                            td.setStrLeaveActualHour(o.getString("ACTUAL_HOUR"));
                            td.setStrAgentID(o.getString("AGENTID"));
                            td.setStrID(o.getString("ID"));
                            td.setStrAppID(o.getString("APPR_ID"));
                            td.setStrAppNo(o.getString("APPR_NO"));
                            td.setCCBalance(o.getDouble("CC_BALANCE"));
                            td.setStrStoreAsHour(o.getString("STORE_AS_HOUR"));
                            td.setStrCCTaken(o.getString("CC_TAKEN"));
                            td.setStrCCYear(o.getString("CC_YEAR"));
                            td.setStrCCYearBalance(o
                                    .getString("CC_YEARLYBALANCE"));
                            td.setStrLeaveType(o.getString("LEAVE_TYPE"));
                            td.setStrCode(o.getString("CODE"));
                            td.setStrEmployeeID(o.getString("EMPLOYEE_ID"));
                            td.setStrEmployeeNo(o.getString("EMPLOYEE_NO"));
                            td.setStrFileData(o.getString("FILE_DATA"));
                            td.setStrItemID(o.getString("ITEM_ID"));
                            td.setStrLeaveBF(o.getString("LEAVE_BF"));
                            td.setStrLeaveCategory(o
                                    .getString("LEAVE_CATEGORY"));
                            td.setStrLeaveDateFrom(o
                                    .getString("LEAVE_DATE_FROM"));
                            td.setStrLeaveDateTo(o.getString("LEAVE_DATE_TO"));
                            td.setStrDescription(o.getString("DESCRIPTION"));
                            td.setStrMonitorID(o.getString("MONITOR_ID"));
                            td.setStrRequestorID(o.getString("REQUESTOR_ID"));
                            td.setStrRequestorName(o
                                    .getString("REQUESTOR_NAME"));
                            td.setStrRequestorNo(o.getString("REQUESTOR_NO"));

                            td.setStrStatus(o.getString("STATUS"));

                            td.setStrWFItemID(o.getString("WF_ITEMID"));
                            td.setStrWFRemarks(o.getString("WF_REMARKS"));
                            td.setStrWFStatus(o.getString("WF_STATUS"));
                            td.setStrDescription(o.getString("DESCRIPTION"));
                            td.setStrApproverRemark(o.getString("APPROVER_REMARKS"));

                            // The detail reaches StaticInfo only after every key has been read. A
                            // missing key or a CC_BALANCE that is not numeric throws first, and
                            // StaticInfo is left unchanged.
                            staticInfo.setLeaveDetail(td);

                            // This code carries only CODE: no balance and no description.
                            // CalculateBalance needs only the code.
                            LeaveCode leaveC = new LeaveCode();
                            leaveC.setCode(o.getString("CODE"));
                            staticInfo.setLeaveCode(leaveC);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
            // Runs on the main thread after the dialog is gone, so setDefaultValues can touch the
            // widgets.
            setDefaultValues();
        }
    }

    /**
     * After filling the form, it sets what the mode may change. Modes "0" and "4" get an editable
     * form with SUBMIT and CANCEL. Mode "2" gets APPROVE and REJECT, with inputs off. Every other
     * mode is read-only, with a BACK button and no save.
     */
    public void setDefaultValues() {

        // Leave detail loaded by DoAsyncTasks fills the form. Without it, only an empty mode 0 form
        // gets today's date and time and Full leave.
        if (staticInfo.getLeaveDetail() != null) {
            // Stored dates are parsed with this pattern: a month name, a two-digit day, a year and
            // a 12-hour time with seconds and AM or PM.
            SimpleDateFormat sdf1 = new SimpleDateFormat(
                    "MMMM, dd, yyyy hh:mm:ss a"); // This is the input format

            try {
                Date newdatefrom = sdf1.parse(staticInfo.getLeaveDetail()
                        .getStrLeaveDateFrom());

                Date newdateto = sdf1.parse(staticInfo.getLeaveDetail()
                        .getStrLeaveDateTo());
                // The list is cleared first, so it holds exactly the two dates below.
                selectedDatesList.clear();

                // If either stored date is earlier than the calendar's lower bound, both
                // preselected dates become today, which keeps the picker's selection inside its
                // range. The date texts still show the stored dates.
                if (newdatefrom.before(minDateFrom.getTime()) || newdateto.before(minDateFrom.getTime())) {
                    selectedDatesList.add(new Date());
                    selectedDatesList.add(new Date());
                } else {
                    selectedDatesList.add(newdatefrom);
                    selectedDatesList.add(newdateto);
                }

                txtDateFrom.setText(staticInfo.convertFullDateToTemplateDate(staticInfo.getLeaveDetail().getStrLeaveDateFrom()));
                txtDateTo.setText(staticInfo.convertFullDateToTemplateDate(staticInfo.getLeaveDetail().getStrLeaveDateTo()));
                txtleavetype.setText(staticInfo.getLeaveDetail().getStrDescription());
                setBackAction.setText(staticInfo.getLeaveDetail().getStrWFStatus());
                setTimeNull.setText(staticInfo.getLeaveDetail().getStrStoreAsHour());
                // For a record not kept in hours, both times read "--:--".
                if (setTimeNull.getText().toString().equals("N")) {
                    txtTimeTo.setText("--:--");
                    txtTimeFrom.setText("--:--");
                } else {
                    txtTimeFrom.setText(StaticInfo.getInstance().convertFullDateToTime(StaticInfo.getInstance().getLeaveDetail().getStrLeaveDateFrom()));
                    txtTimeTo.setText(StaticInfo.getInstance().convertFullDateToTime(StaticInfo.getInstance().getLeaveDetail().getStrLeaveDateTo()));
                }
                txtPurpose.setText(StaticInfo.getInstance().getLeaveDetail().getStrLeaveWFRemarks());

                // The record's own balance is shown until a later balance request replaces it.
                txtBalanceTime.setText(String.valueOf(staticInfo.getLeaveDetail().getCCBalance()));

                staticInfo.convertFullDateStrToDate(staticInfo.getLeaveDetail().getStrLeaveDateFrom());

                staticInfo.convertFullDateStrToDate(staticInfo.getLeaveDetail().getStrLeaveDateTo());

                txtavailableTime.setText(staticInfo.getLeaveDetail().getStrLeaveActualHour());

                txtPurpose.setText(staticInfo.getLeaveDetail().getStrWFRemarks());
                radiobuttonword.setText(staticInfo.getLeaveDetail().getStrLeaveType());
                // The stored period picks the button: "F" the first, "1" the third, "2" the second
                // and "H" the fourth. In modes "0" and "4", checking one runs onCheckedChanged,
                // which sets the period from the button's label and asks for a balance.
                if (radiobuttonword.getText().toString().equals("F")) {
                    radioButton1.setChecked(true);
                } else if (radiobuttonword.getText().toString().equals("1")) {
                    radioButton3.setChecked(true);
                } else if (radiobuttonword.getText().toString().equals("2")) {
                    radioButton2.setChecked(true);
                } else if (radiobuttonword.getText().toString().equals("H")) {
                    radioButton4.setChecked(true);
                }
                if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
                    txtApproverRemark.setText(staticInfo.getLeaveDetail().getStrApproverRemark());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "EEEE, MMMM dd, yyyy");
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromDate = new Date();
            Date toDate = new Date();

            Calendar c = Calendar.getInstance();
            int i = ((c.get(Calendar.MINUTE) / 5) * 5);
            // Only an empty form starts from today. A rebuilt one (back from the type picker
            // without a pick, a rotation) keeps the dates and times it shows.
            if (staticInfo.getStrMode().equalsIgnoreCase("0") && txtDateFrom.getText().toString().isEmpty()) {
                txtDateFrom.setText(sdf.format(fromDate.getTime()));
                txtDateTo.setText(sdf.format(toDate.getTime()));
                // Only one date is added, which is the first date that the half-day and hours
                // choices read.
                selectedDatesList.add(fromDate);
                // Both times start at the current minute.
                txtTimeFrom.setText(stf.format(c.getTime().getTime()));
                txtTimeTo.setText(stf.format(c.getTime().getTime()));
                // This runs onCheckedChanged as well. Its balance request does nothing while no
                // leave type is shown.
                radioButton1.setChecked(true);
            }

        }

        // The remark pair is hidden first and shown again for mode "1" only.
        txtApproverRemark.setEnabled(false);
        txtApproverRemark.setFocusable(false);
        txtApproverRemark.setVisibility(View.INVISIBLE);
        lblApproverRemarkHeader.setVisibility(View.INVISIBLE);

        if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
            txtApproverRemark.setVisibility(View.VISIBLE);
            lblApproverRemarkHeader.setVisibility(View.VISIBLE);
        }

        /* Normal Mode */
        if (staticInfo.getStrMode().equalsIgnoreCase("0") || staticInfo.getStrMode().equalsIgnoreCase("4")) {

            txtleavetype.setClickable(true);
            btnFromDate.setEnabled(true);
            btnFromDate.setClickable(true);
            dateChange = false;
            btnToDate.setEnabled(true);
            btnToDate.setClickable(true);
            txtPurpose.setEnabled(true);
            txtPurpose.setFocusable(true);


            radiobuttonword.setEnabled(false);
            radiobuttonword.setFocusable(false);
            radiobuttonword.setVisibility(View.INVISIBLE);

            storeashour.setEnabled(false);
            storeashour.setFocusable(false);
            storeashour.setVisibility(View.INVISIBLE);

            setTimeNull.setEnabled(false);
            setTimeNull.setFocusable(false);
            setTimeNull.setVisibility(View.INVISIBLE);

            radioGroup.setEnabled(true);
            radioGroup.setFocusable(true);

            radioButton1.setEnabled(true);
            radioButton1.setFocusable(true);
            radioButton1.setClickable(true);

            radioButton2.setEnabled(true);
            radioButton2.setFocusable(true);
            radioButton2.setClickable(true);

            radioButton3.setEnabled(true);
            radioButton3.setFocusable(true);
            radioButton3.setClickable(true);

            radioButton4.setEnabled(true);
            radioButton4.setFocusable(true);
            radioButton4.setClickable(true);

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);

            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            btnSave.setClickable(true);
            btnSave.setText("SUBMIT");
            btnCancel.setText("CANCEL");

            // The flag comes from DoAsyncTasks or the type picker.
            storeashour.setText(staticInfo.getStoreAsHour());
            if (storeashour.getText().toString().equals("N")) {
                btnFromTime.setEnabled(false);
                btnFromTime.setClickable(false);
                btnToTime.setEnabled(false);
                btnToTime.setClickable(false);
                // Hours is unchecked before it is disabled, so the form cannot keep a period that
                // the code does not allow.
                radioButton4.setChecked(false);
                radioButton4.setEnabled(false);
                txtTimeTo.setText("--:--");
                txtTimeFrom.setText("--:--");
            } else if (txtTimeFrom.getText().toString().equals("--:--")) {
                // A code kept in hours chosen after one that is not: the times start again from
                // now, as on a new entry.
                txtTimeFrom.setText(new SimpleDateFormat("hh:mm a").format(new Date()));
                txtTimeTo.setText(txtTimeFrom.getText());
            }
        } else {
            // The approver can only read the request and act on it through the two buttons, which
            // onClick turns into "A" and "R".
            if (staticInfo.getStrMode().equalsIgnoreCase("2")) {

                btnSave.setText("APPROVE");
                btnCancel.setText("REJECT");

                txtPurpose.setEnabled(false);
                btnFromDate.setEnabled(false);
                btnToDate.setEnabled(false);
                btnFromTime.setEnabled(false);
                btnToTime.setEnabled(false);
                radioGroup.setEnabled(false);
                txtleavetype.setEnabled(false);

                radioGroup.setClickable(false);
                radioGroup.setEnabled(false);


                radiobuttonword.setEnabled(false);
                radiobuttonword.setFocusable(false);
                radiobuttonword.setVisibility(View.INVISIBLE);
                radioButton1.setClickable(false);
                radioButton2.setClickable(false);
                radioButton3.setClickable(false);
                radioButton4.setClickable(false);

                storeashour.setEnabled(false);
                storeashour.setFocusable(false);
                storeashour.setVisibility(View.INVISIBLE);

                setTimeNull.setEnabled(false);
                setTimeNull.setFocusable(false);
                setTimeNull.setVisibility(View.INVISIBLE);
            } else {
                // Read-only view: save is removed from the layout, and cancel, labelled BACK, pops
                // the back stack only in modes "1" and "5".
                txtleavetype.setClickable(false);
                btnCancel.setText("BACK");
                btnCancel.setEnabled(true);
                btnCancel.setClickable(true);
                btnSave.setEnabled(false);
                btnSave.setClickable(false);
                btnSave.setVisibility(View.GONE);
                btnFromDate.setEnabled(false);
                btnFromDate.setClickable(false);
                btnToDate.setEnabled(false);
                btnToDate.setClickable(false);
                btnFromTime.setEnabled(false);
                btnFromTime.setClickable(false);
                btnToTime.setEnabled(false);
                btnToTime.setClickable(false);
                txtPurpose.setEnabled(false);
                txtPurpose.setFocusable(false);
                radioGroup.setEnabled(false);
                radioGroup.setFocusable(false);
                radioGroup.setClickable(false);
                radiobuttonword.setEnabled(false);
                radiobuttonword.setFocusable(false);
                radiobuttonword.setVisibility(View.INVISIBLE);
                radioButton1.setClickable(false);
                radioButton2.setClickable(false);
                radioButton3.setClickable(false);
                radioButton4.setClickable(false);
                storeashour.setEnabled(false);
                storeashour.setFocusable(false);
                storeashour.setVisibility(View.INVISIBLE);

                setTimeNull.setEnabled(false);
                setTimeNull.setFocusable(false);
                setTimeNull.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus() == null ? null
                : getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Posts params as JSON to GetLeaveDays and stores the "Applied" number of the reply in
     * StaticInfo. The main thread then shows that number and the chosen code's balance minus it.
     */
    private class PostCalculateBalance extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            firstBar = new ProgressBar(getActivity());
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String url = staticInfo.getStrWebAddress()
                    + "GetLeaveDays";

            // The JSON body is the params object that CalculateBalance built just before starting
            // this task.
            String jsonStr = sh.makeServiceCallForJSONArray(url,
                    ServiceHandler.POST, params);

            try {

                appliedJson = new JSONObject(jsonStr);

                // An empty reply object leaves the applied value that StaticInfo held before.
                if (appliedJson.length() > 0) {
                    StaticInfo s = StaticInfo.getInstance();
                    s.setApplied(appliedJson.getDouble("Applied"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This reads the value last stored in StaticInfo, which is the previous request's
            // value if this reply gave none.
            double Applied = staticInfo.getApplied();

            // BigDecimal.valueOf uses each double's shortest decimal form, so a balance of 1.0
            // with 0.9 applied shows 0.1, not the 0.09999999999999998 that double subtraction
            // gives. 10.0 less 1.5 shows 8.5.
            BigDecimal total = BigDecimal.valueOf(codeBalance)
                    .subtract((BigDecimal.valueOf(Applied)));
            txtBalanceTime.setText(String.valueOf(total));
            txtavailableTime.setText(Applied + "");
        }
    }

    /**
     * Counts both ends: the difference is cut to whole units, toward zero, and then 1 is added.
     * Two equal dates give 1. Dates two days apart give 3, and 2 days 23 hours apart also gives 3.
     * A date2 one day before date1 gives 0.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS) + 1;
    }

    /**
     * Saves the form: posts params as JSON to wsUpdateLeaveDT behind a dialog, then shows the
     * reply's Message. A reply with Code 0 stores the returned agent id, clears the attachment and
     * opens MyRequestFragment. Any other code leaves the form in place.
     */
    private class PostLeave extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving Leave Input...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String url = staticInfo.getStrWebAddress()
                    + "wsUpdateLeaveDT";

            String jsonStr = sh.makeServiceCallForJSONArray(url,
                    ServiceHandler.POST, params);
            // The same wrapper as the type load, here around a reply that is expected to be an
            // object, which is then taken out of "data".
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            // A reply that does not parse leaves none, not the previous one.
            data = null;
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

            if (pDialog.isShowing())
                pDialog.dismiss();
            // Without a reply (no connection, an error page) the form stays as it is.
            if (data == null)
                return;

            try {
                Toast.makeText(getActivity(), (data.getString("Message")),
                        Toast.LENGTH_LONG).show();

                // Code is sent as a string and read as an integer, so "0" counts as success.
                if (Integer.parseInt(data.getString("Code")) == 0) {
                    staticInfo.setStrAgentID(data.getString("agentid"));
                    staticInfo.setFileAttachment1(null);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container,
                            new MyRequestFragment());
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
     * Posts approve or reject form pairs to wsSubmitLeave behind a dialog. Any reply that parses
     * shows its Message and opens MyActionsFragment, whatever its status.
     */
    private class PostLeaveApproval extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Submitting Leave Request...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String postleaveApproval = staticInfo.getStrWebAddress()
                    + "wsSubmitLeave";

            // Approval posts form pairs from approvalParams, not the JSON body that PostLeave and
            // PostCalculateBalance send.
            String jsonStr = sh.makeServiceCall(postleaveApproval,
                    ServiceHandler.POST, approvalParams);
            Log.d("Response: ", "> " + jsonStr);

            // A reply that does not parse leaves none, not the previous one.
            dataObject = null;
            if (jsonStr != null) {
                try {
                    // This reply is parsed directly as an object, with no "data" wrapper.
                    dataObject = new JSONObject(jsonStr);
                } catch (JSONException e) {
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

            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Without a reply (no connection, an error page) this screen stays.
            if (dataObject == null)
                return;
            try {
                // There is no check of a code here; any parsed reply with a Message moves on to
                // the actions list.
                Toast.makeText(getActivity(), dataObject.getString("Message"), Toast.LENGTH_LONG).show();

                // This uses the activity's current manager rather than the static field.
                FragmentManager fm = getActivity()
                        .getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_container, new MyActionsFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
