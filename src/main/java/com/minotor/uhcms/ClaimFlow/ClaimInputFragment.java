/*
 * Android fragment that edits one claim line. It builds the input rows for the active dataset
 * (entertainment, travel or others, read from StaticInfo) and fills them either from a stored
 * claim being edited or with today's defaults. It then loads from the web service the claim types
 * valid for the chosen from date. Picking a type, a date range, times or mileage values feeds
 * derived amounts and a GST share back into the amount fields. Saving runs the dataset's
 * validator, posts the fields as name–value pairs, stores the returned ids in StaticInfo and opens
 * either the participant screen or the claim details fragment. The progress tasks share one
 * pDialog field, and all the code shares the StaticInfo singleton.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minotor.uhcms.Dialog.CustomTimePickerDialog;
import com.minotor.uhcms.ParticipantActivity;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Claim.ClaimType;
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
 * The fragment is its own listener for clicks, focus changes, spinner selection and touches. Each
 * handler therefore switches on the view id to find which control fired, and any new control wired
 * to this must be given a branch in the matching handler.
 */
public class ClaimInputFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {
    /**
     * From date last parsed by populateClaimType and passed to GetClaimTypeListing. When the
     * from-date text fails to parse, it keeps the value it had before, and that older date is used
     * for the request.
     */
    Date startDate = new Date();

    /**
     * Calendar view of the date dialog most recently built. showCalendarInDialog replaces it, and
     * onClick initialises it right after that call, so the Select handler always reads the dates
     * of the latest dialog.
     */
    private CalendarPickerView dialogView;
    private AlertDialog theDialog;

    /**
     * Spinner source rebuilt by populateClaimType before each load. The UI thread creates the
     * empty list, and GetClaimTypeListing appends to it from its background thread: first a
     * placeholder with an empty code, then one entry per type returned.
     */
    private List<ClaimType> claimTypeList;

    Spinner claimTypeSpinner;
    TextView txtDateFrom = null;
    TextView txtDateTo = null;
    Button btnDateFrom = null;
    Button btnDateTo = null;
    EditText txtAmount = null;
    EditText txtReceiptNo = null;
    EditText txtGSTAmount;
    TextView txtTimeFrom;
    TextView txtTimeTo;
    Button btnTimeFrom;
    Button btnTimeTo;
    EditText txtQuantity;
    EditText txtFromPlace;
    EditText txtToPlace;
    EditText txtKM;
    EditText txtToll;
    EditText txtParking;
    EditText txtPetrol;
    EditText txtDesc;
    EditText txtBpoRemark;
    TextView lblParticipants;

    /**
     * Table that receives the inflated rows. Which rows it holds depends on the dataset, the mode
     * and, for travel, the selected claim code.
     */
    TableLayout tblClaimInput;

    /**
     * Request body built by saveTransaction and read by PostClaimInput on its background thread,
     * so it must be complete before the task is executed.
     */
    List<NameValuePair> params;

    /**
     * Progress dialog shared by PostClaimInput, GetGSTRate, GetPetrolListing and
     * GetClaimTypeListing. GetGSTRate and GetClaimTypeListing dismiss whichever dialog is still
     * held before replacing it.
     */
    private ProgressDialog pDialog;
    /**
     * Reply object of the last save, set in PostClaimInput.doInBackground and read in its
     * onPostExecute; it is null after a reply that is absent or does not parse.
     */
    JSONObject data = null;
    /**
     * Array of claim types from the last GetClaimTypeListing reply.
     */
    JSONArray jsonArray = null;
    /**
     * Range shown preselected in the calendar dialog: index 0 holds the from date and the last
     * index the to date. The Select handler replaces the list with the dialog's own list.
     */
    ArrayList<Date> selectedDatesList;

    InputMethodManager inputManager;
    /**
     * Static, so it is shared by every instance and holds the manager of the activity that created
     * the latest view. It is used to pop back on Cancel and to open the details fragment after a
     * save.
     */
    static FragmentManager fm;

    Button btnSave;
    Button btnCancel;

    /**
     * Rows inflated once per view by populateClaimInputTable. The quantity, place and mileage rows
     * are inflated only for the travel dataset and stay null for the others.
     */
    TableRow dateRow;
    TableRow timeRow;
    TableRow receiptRow;
    TableRow amountRow;
    TableRow descRow;
    TableRow quantityRow;
    TableRow placeRow;
    TableRow kmTollRow;
    TableRow parkingPetrolRow;
    /**
     * GST part of the amount row, made visible by onItemSelected only when the selected type has a
     * positive GST rate.
     */
    ViewGroup frmGST;
    /**
     * Participant count area, visible only for the entertainment dataset.
     */
    LinearLayout participantLayout;

    /**
     * One-letter dataset code (E, T or O) that GetClaimTypeListing places in its URL.
     */
    String strClaimType;

    Calendar minClaimDateFrom; //today - 90 days
    Calendar maxClaimDateFrom; //today + 1 day
    /**
     * Start of GST charging: calculateClaimGSTAmount writes 0.00 for any from date earlier than
     * this instant.
     */
    Calendar calGst;

    /**
     * Set to true once a date range has been accepted in the calendar dialog.
     */
    boolean dateChange = false;

    /**
     * Builds the view in a fixed order. The rows must be inflated by populateClaimInputTable
     * before setDefaultValues writes into their fields, and setDefaultValues ends by starting the
     * claim type load, whose reply selects a type and triggers onItemSelected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView");
        View rootView = inflater.inflate(R.layout.my_claim_input, container, false);

        // Kept for the many keyboard-hiding calls in the handlers below.
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("CLAIM INPUT");

        // Taken from the activity, so this fragment can replace itself with the details fragment
        // and pop the back stack.
        fm = getActivity().getSupportFragmentManager();

        calGst = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the set below gives exactly
        // midnight of that day in the default time zone and the millisecond comparison in
        // calculateClaimGSTAmount has no leftover time of day.
        calGst.clear();
        calGst.set(2015, Calendar.APRIL, 1, 0, 0, 0);

        tblClaimInput = (TableLayout) rootView.findViewById(R.id.tableLayout1);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        lblParticipants = (TextView) rootView.findViewById(R.id.lblParticipants);

        claimTypeSpinner = (Spinner) rootView.findViewById(R.id.spinClaimType);
        participantLayout = (LinearLayout) rootView.findViewById(R.id.participantLayout);
        // Only entertainment claims show the participant area. Its click listener is wired either
        // way and leads to participantOnClick.
        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
            participantLayout.setVisibility(View.VISIBLE);
        } else {
            participantLayout.setVisibility(View.GONE);
        }
        participantLayout.setOnClickListener(this);

        //Claim From date: not earlier than 90 days ago
        minClaimDateFrom = Calendar.getInstance();
        // Both bounds keep the current time of day; they are used only as the selectable range of
        // the calendar dialog.
        minClaimDateFrom.add(Calendar.DATE, -90);
        //Claim dates: up to one day after today
        maxClaimDateFrom = Calendar.getInstance();
        maxClaimDateFrom.add(Calendar.DATE, 1);
        // Starts empty; setDefaultValues fills it for a stored claim, and for a new claim it stays
        // empty until the first date pick.
        selectedDatesList = new ArrayList<Date>();

        claimTypeSpinner.setOnItemSelectedListener(this);
        // The touch listener only hides the keyboard; onTouch returns false so the spinner still
        // opens its list.
        claimTypeSpinner.setOnTouchListener(this);

        // The letter chosen here goes into the claim type listing URL. Any dataset other than
        // entertainment and travel is treated as others, both here and for the title.
        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
            strClaimType = "E";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Entertainment Claim");
        } else if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
            strClaimType = "T";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Travel Claim");
        } else {
            strClaimType = "O";
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Others Claim");
        }

        // Rows must exist before setDefaultValues writes into them.
        populateClaimInputTable(rootView);
        setDefaultValues();

        return rootView;
    }

    /**
     * Runs on every return to the screen, including coming back from the participant activity, so
     * the participant count label is refetched each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The task sends no request while no claim id is stored in StaticInfo.
        new GetTotalParticipantValue().execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only entertainment claims get the options menu, which carries the participant item
        // handled in onOptionsItemSelected.
        super.onCreate(savedInstanceState);
        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the items of the main menu, among them the participant item.
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The participant item is handled here; every other item goes to the default handler.
        boolean handled;
        switch (item.getItemId()) {
            case R.id.participant:
                participantOnClick();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * In add mode (mode "0") the claim must exist on the server before participants can be added.
     * The flag set here tells PostClaimInput to open the participant activity after a successful
     * save instead of the details fragment. In the other modes the flag is cleared and the
     * activity opens at once without saving.
     */
    private void participantOnClick() {
        isParticipantPressed = true;

        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
            saveTransaction();
        } else {
            isParticipantPressed = false;
            Intent i = new Intent(getActivity(), ParticipantActivity.class);
            startActivity(i);
        }
    }

    /**
     * Fills every field from StaticInfo's claim details when a stored claim is being edited,
     * otherwise with today and zero amounts. It then enables or locks the controls by mode and
     * finally reloads the claim types for the from date shown. It must run after
     * populateClaimInputTable, since the travel fields it writes are inflated there.
     */
    public void setDefaultValues() {
        // Edit Claim Transaction
        if (StaticInfo.getInstance().getClaimDetails() != null) {
            Log.d("DigiHR", "Edit Claim Transaction");

            // The GST field is editable only when the stored claim carries a positive GST rate;
            // otherwise it is locked at 0.00.
            if (StaticInfo.getInstance().getClaimDetails().getClaimGstRate() > 0) {
                txtGSTAmount.setEnabled(true);
                txtGSTAmount.setFocusable(true);
                txtGSTAmount.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getClaimGstAmount()));
            } else {
                txtGSTAmount.setEnabled(false);
                txtGSTAmount.setFocusable(false);
                txtGSTAmount.setText("0.00");
            }

            //Date and time: MMMM, dd, yyyy hh:mm:ss AM/PM
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");

            // Both stay null if the stored text does not match the pattern, since the catch only
            // prints the stack trace.
            Date newdatefrom = null;
            Date newdateto = null;
            try {
                newdatefrom = sdf1.parse(StaticInfo.getInstance().getClaimDetails().getFromDate());
                newdateto = sdf1.parse(StaticInfo.getInstance().getClaimDetails().getToDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The list is cleared first so the preselection holds exactly two dates: from, then
            // to.
            selectedDatesList.clear();
            // The calendar dialog only offers dates from minClaimDateFrom to maxClaimDateFrom, so
            // a stored range with either end more than 90 days back is replaced by today for both
            // ends of the preselection. The labels below still show the stored dates. Example: a
            // stored from date 120 days ago makes the dialog preselect today twice.
            if (newdatefrom.before(minClaimDateFrom.getTime()) || newdateto.before(minClaimDateFrom.getTime())) {
                selectedDatesList.add(new Date());
                selectedDatesList.add(new Date());
            } else {
                selectedDatesList.add(newdatefrom);
                selectedDatesList.add(newdateto);
            }

            //Convert from FullDate to Template date shown
            txtDateFrom.setText(StaticInfo.getInstance().convertFullDateToTemplateDate(StaticInfo.getInstance().getClaimDetails().getFromDate()));
            txtDateTo.setText(StaticInfo.getInstance().convertFullDateToTemplateDate(StaticInfo.getInstance().getClaimDetails().getToDate()));
            //Convert from 24 hours to 12 hours template time shown
            txtTimeFrom.setText(StaticInfo.getInstance().convert24HourTo12HourFormat(StaticInfo.getInstance().getClaimDetails().getStartTime()));
            txtTimeTo.setText(StaticInfo.getInstance().convert24HourTo12HourFormat(StaticInfo.getInstance().getClaimDetails().getEndTime()));
            // Amounts are written with two decimals, the form GenericTextWatcher leaves unchanged.
            txtAmount.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getClaimAmount()));
            txtGSTAmount.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getClaimGstAmount()));
            txtReceiptNo.setText(StaticInfo.getInstance().getClaimDetails().getInvoiceID());
            txtDesc.setText(StaticInfo.getInstance().getClaimDetails().getWfRemarks());
            // The quantity, place and mileage fields exist only for the travel dataset, so they
            // are filled only there.
            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                txtQuantity.setText(String.valueOf(StaticInfo.getInstance().getClaimDetails().getQuantity()));
                txtFromPlace.setText(StaticInfo.getInstance().getClaimDetails().getFromPlace());
                txtToPlace.setText(StaticInfo.getInstance().getClaimDetails().getToPlace());
                txtKM.setText(String.valueOf(StaticInfo.getInstance().getClaimDetails().getMileage()));
                txtToll.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getToll()));
                txtParking.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getParking()));
                txtPetrol.setText(String.format("%.2f", StaticInfo.getInstance().getClaimDetails().getPetrol()));

            }

            // Rebuilds a ClaimType from the stored claim and makes it StaticInfo's selected type.
            // The claim type listing then reselects the spinner entry by this code, and the
            // validators and calculators can read its rates before the user touches the spinner.
            ClaimType ct = new ClaimType();
            ct.setClaimCode(StaticInfo.getInstance().getClaimDetails().getClaimCode());
            ct.setClaimDescription(StaticInfo.getInstance().getClaimDetails().getClaimDescription());
            StaticInfo.getInstance().setClaimType(ct);

            // Copies every rate, limit and travel field of the stored claim into the selected
            // type, so the per-code calculations work as they do for a freshly chosen type.
            StaticInfo.getInstance().getClaimType().setAttachFlag(StaticInfo.getInstance().getClaimDetails().getAttachFlag());
            StaticInfo.getInstance().getClaimType().setCategoryCode(StaticInfo.getInstance().getClaimDetails().getCategoryCode());
            StaticInfo.getInstance().getClaimType().setCcCarAmount(StaticInfo.getInstance().getClaimDetails().getCcCarAmount());
            StaticInfo.getInstance().getClaimType().setCcClaimAmount(StaticInfo.getInstance().getClaimDetails().getCcClaimAmount());
            StaticInfo.getInstance().getClaimType().setCcClaimRate(StaticInfo.getInstance().getClaimDetails().getCcClaimRate());
            StaticInfo.getInstance().getClaimType().setCcFixedMeal(StaticInfo.getInstance().getClaimDetails().getCcFixedMeal());
            StaticInfo.getInstance().getClaimType().setCcMotorAmount(StaticInfo.getInstance().getClaimDetails().getCcMotorAmount());
            StaticInfo.getInstance().getClaimType().setCcQuantity(StaticInfo.getInstance().getClaimDetails().getCcQuantity());
            StaticInfo.getInstance().getClaimType().setCcTravelFrom(StaticInfo.getInstance().getClaimDetails().getCcTravelFrom());
            StaticInfo.getInstance().getClaimType().setCcTravelTo(StaticInfo.getInstance().getClaimDetails().getCcTravelTo());
            StaticInfo.getInstance().getClaimType().setClaimCategory(StaticInfo.getInstance().getClaimDetails().getClaimCategory());
            StaticInfo.getInstance().getClaimType().setClaimCode(StaticInfo.getInstance().getClaimDetails().getClaimCode());
            StaticInfo.getInstance().getClaimType().setClaimDescription(StaticInfo.getInstance().getClaimDetails().getClaimDescription());
            StaticInfo.getInstance().getClaimType().setClaimGstRate(StaticInfo.getInstance().getClaimDetails().getClaimGstRate());
            StaticInfo.getInstance().getClaimType().setClaimGstDiscrepencyRate(StaticInfo.getInstance().getClaimDetails().getClaimGstDiscrepencyRate());

        } else {
            // The label patterns used here match what the rest of the class parses: the day-name
            // date pattern and the 12-hour "hh:mm a" time pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date fromDate = new Date();
            Date toDate = new Date();
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Calendar c = Calendar.getInstance();
            // Integer division rounds the minute down to a multiple of five, e.g. 37 becomes 35,
            // and both default times use that value.
            int minute = c.get(Calendar.MINUTE) / 5 * 5;
            c.set(Calendar.MINUTE, minute);

            //Set from dates to current date
            txtDateFrom.setText(sdf.format(fromDate.getTime()));
            txtDateTo.setText(sdf.format(toDate.getTime()));
            txtTimeFrom.setText(stf.format(c.getTime().getTime()));
            txtTimeTo.setText(stf.format(c.getTime().getTime()));

            // Zero amounts are written as 0.00, the two-decimal form that GenericTextWatcher
            // leaves as it is.
            txtAmount.setText("0.00");
            txtGSTAmount.setText("0.00");

            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {

                // Quantity starts at 0.00 here; it is rewritten as a whole number when the
                // quantity calculations run.
                txtQuantity.setText("0.00");
                txtFromPlace.setText("");
                txtToPlace.setText("");
                txtKM.setText("0.00");
                txtToll.setText("0.00");
                txtParking.setText("0.00");
                txtPetrol.setText("0.00");
            }
            // Starts at zero for a new claim; onResume replaces it once a claim id exists.
            lblParticipants.setText("0");
        }

        // Current Mode : Add Transaction mode
        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
            //==========================
            // [Start] Enabled all
            //==========================
            claimTypeSpinner.setEnabled(true);
            // Mode "0" adds a new claim, so every control is enabled and both buttons are shown.
            claimTypeSpinner.setClickable(true);

            btnCancel.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);

            btnSave.setEnabled(true);
            btnSave.setClickable(true);

            btnDateFrom.setEnabled(true);
            btnDateFrom.setClickable(true);

            btnDateTo.setEnabled(true);
            btnDateTo.setClickable(true);

            btnTimeFrom.setEnabled(true);
            btnTimeFrom.setClickable(true);

            btnTimeTo.setEnabled(true);
            btnTimeTo.setClickable(true);

            txtAmount.setEnabled(true);
            txtAmount.setFocusable(true);

            txtGSTAmount.setEnabled(true);
            txtGSTAmount.setFocusable(true);

            txtReceiptNo.setEnabled(true);
            txtReceiptNo.setFocusable(true);

            txtDesc.setEnabled(true);
            txtDesc.setFocusable(true);

            // Travel fields exist only for the travel dataset, so they are touched only there.
            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                txtQuantity.setEnabled(true);
                txtQuantity.setFocusable(true);

                txtFromPlace.setEnabled(true);
                txtFromPlace.setFocusable(true);

                txtToPlace.setEnabled(true);
                txtToPlace.setFocusable(true);

                txtKM.setEnabled(true);
                txtKM.setFocusable(true);

                txtToll.setEnabled(true);
                txtToll.setFocusable(true);

                txtPetrol.setEnabled(true);
                txtPetrol.setFocusable(true);

                txtParking.setEnabled(true);
                txtParking.setFocusable(true);
            }
            //==========================
            // [Finish] Enabled all
            //==========================
        } else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")
                && StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) { // BPO claim
            //==========================
            // [Start] Enabled all
            //==========================
            claimTypeSpinner.setEnabled(true);
            // Mode "2" is editable only when the requester number equals the actual employee
            // number; it enables the same controls as add mode.
            claimTypeSpinner.setClickable(true);

            btnCancel.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setEnabled(true);
            btnCancel.setClickable(true);

            btnSave.setEnabled(true);
            btnSave.setClickable(true);

            btnDateFrom.setEnabled(true);
            btnDateFrom.setClickable(true);

            btnDateTo.setEnabled(true);
            btnDateTo.setClickable(true);

            btnTimeFrom.setEnabled(true);
            btnTimeFrom.setClickable(true);

            btnTimeTo.setEnabled(true);
            btnTimeTo.setClickable(true);

            txtAmount.setEnabled(true);
            txtAmount.setFocusable(true);

            txtGSTAmount.setEnabled(true);
            txtGSTAmount.setFocusable(true);

            txtReceiptNo.setEnabled(true);
            txtReceiptNo.setFocusable(true);

            txtDesc.setEnabled(true);
            txtDesc.setFocusable(true);

            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                txtQuantity.setEnabled(true);
                txtQuantity.setFocusable(true);

                txtFromPlace.setEnabled(true);
                txtFromPlace.setFocusable(true);

                txtToPlace.setEnabled(true);
                txtToPlace.setFocusable(true);

                txtKM.setEnabled(true);
                txtKM.setFocusable(true);

                txtToll.setEnabled(true);
                txtToll.setFocusable(true);

                txtPetrol.setEnabled(true);
                txtPetrol.setFocusable(true);

                txtParking.setEnabled(true);
                txtParking.setFocusable(true);
            }
            //==========================
            // [Finish] Enabled all
            //==========================
        } else { //View Request
            // Every other case shows the claim read-only: Save and Cancel are hidden and all
            // inputs are locked.
            System.out.println("View Request");
            claimTypeSpinner.setEnabled(false);
            claimTypeSpinner.setClickable(false);

            btnCancel.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnCancel.setEnabled(false);
            btnCancel.setClickable(false);

            btnSave.setEnabled(false);
            btnSave.setClickable(false);

            btnDateFrom.setEnabled(false);
            btnDateFrom.setClickable(false);

            btnDateTo.setEnabled(false);
            btnDateTo.setClickable(false);

            btnTimeFrom.setEnabled(false);
            btnTimeFrom.setClickable(false);

            btnTimeTo.setEnabled(false);
            btnTimeTo.setClickable(false);

            txtAmount.setEnabled(false);
            txtAmount.setFocusable(false);

            txtGSTAmount.setEnabled(false);
            txtGSTAmount.setFocusable(false);

            txtReceiptNo.setEnabled(false);
            txtReceiptNo.setFocusable(false);

            txtDesc.setEnabled(false);
            txtDesc.setFocusable(false);

            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                txtQuantity.setEnabled(false);
                txtQuantity.setFocusable(false);

                txtFromPlace.setEnabled(false);
                txtFromPlace.setFocusable(false);

                txtToPlace.setEnabled(false);
                txtToPlace.setFocusable(false);

                txtKM.setEnabled(false);
                txtKM.setFocusable(false);

                txtToll.setEnabled(false);
                txtToll.setFocusable(false);

                txtPetrol.setEnabled(false);
                txtPetrol.setFocusable(false);

                txtParking.setEnabled(false);
                txtParking.setFocusable(false);
            }
        }
        // Runs last so the types load for the from date just written. The selection restored when
        // they arrive makes onItemSelected copy the spinner's enabled state, set above, to the
        // amount field.
        populateClaimType();
    }

    private void populateClaimType() {
        // A fresh list is created before the task starts, because the task appends to
        // claimTypeList from its background thread.
        claimTypeList = new ArrayList<ClaimType>();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

        try {
            // If the label does not parse, startDate keeps its previous value and that date is
            // sent in the request.
            startDate = sdf.parse(txtDateFrom.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        new GetClaimTypeListing().execute(startDate);
    }

    /**
     * Writes only the dates and times, from the stored claim or from now. Unlike setDefaultValues
     * it keeps the stored dates in the calendar preselection even when they lie before
     * minClaimDateFrom, and its default times are not rounded to five minutes.
     */
    public void setDateTime() {
        if (StaticInfo.getInstance().getClaimDetails() != null) {
            Log.d("DigiHR", "Edit Claim Transaction");

            //Date and time: MMMM, dd, yyyy hh:mm:ss AM/PM
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");

            Date newdatefrom = null;
            Date newdateto = null;
            try {
                newdatefrom = sdf1.parse(StaticInfo.getInstance().getClaimDetails().getFromDate());
                newdateto = sdf1.parse(StaticInfo.getInstance().getClaimDetails().getToDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The stored range becomes the preselection of the next calendar dialog.
            selectedDatesList.clear();
            selectedDatesList.add(newdatefrom);
            selectedDatesList.add(newdateto);

            //Convert from FullDate to Template date shown
            txtDateFrom.setText(StaticInfo.getInstance().convertFullDateToTemplateDate(StaticInfo.getInstance().getClaimDetails().getFromDate()));
            txtDateTo.setText(StaticInfo.getInstance().convertFullDateToTemplateDate(StaticInfo.getInstance().getClaimDetails().getToDate()));
            //Convert from 24 hours to 12 hours template time shown
            txtTimeFrom.setText(StaticInfo.getInstance().convert24HourTo12HourFormat(StaticInfo.getInstance().getClaimDetails().getStartTime()));
            txtTimeTo.setText(StaticInfo.getInstance().convert24HourTo12HourFormat(StaticInfo.getInstance().getClaimDetails().getEndTime()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date fromDate = new Date();
            Date toDate = new Date();
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromTime = new Date();
            Date toTime = new Date();

            txtDateFrom.setText(sdf.format(fromDate.getTime()));
            txtDateTo.setText(sdf.format(toDate.getTime()));
            txtTimeFrom.setText(stf.format(fromTime.getTime()));
            txtTimeTo.setText(stf.format(toTime.getTime()));
        }

    }

    /**
     * True from a participant press in add mode until the save it triggered succeeds or the next
     * Save press clears it.
     */
    boolean isParticipantPressed = false;

    /**
     * Runs for every input row. Gaining focus on an amount-like field attaches a
     * GenericTextWatcher and moves the cursor to the end of the text. Losing focus recomputes the
     * values that depend on that field: GST from the amount, the travel total from toll, parking,
     * petrol or mileage, and the quantity-based amount.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText && hasFocus) {
            //verify claim code not empty
            ClaimType ct = (ClaimType) claimTypeSpinner.getSelectedItem();
            // Typing is blocked until a real type is chosen: focus is cleared and the keyboard
            // hidden, which leaves the user at the spinner.
            if (ct.getClaimCode().isEmpty()) {
                Toast.makeText(getActivity(), "Select Claim Code first", Toast.LENGTH_SHORT).show();
                //Dismiss keyboard
                v.clearFocus();
                inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }
        }


        if (v.getId() == R.id.txtAmount) {
            if (hasFocus) {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    // Derived amounts are written when the amount field gains focus, from the
                    // dates and times shown. O044, O015, O054, O055 and O056 multiply a daily rate
                    // by an inclusive day count: from the 3rd to the 5th gives getDateDifference
                    // 2, plus 1 is 3 days, so O044 gives 3 × 660.00 = 1980.00.
                    if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O044")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 660
                        Double amount = (getDateDifference(dateFrom, dateTo) + 1) * 660.00;
                        txtAmount.setText(String.format("%.2f", amount));
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O015")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 30
                        Double amount = (getDateDifference(dateFrom, dateTo) + 1) * 30.00;
                        txtAmount.setText(String.format("%.2f", amount));
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O054")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 30
                        Double amount = (getDateDifference(dateFrom, dateTo) + 1) * 30.00;
                        txtAmount.setText(String.format("%.2f", amount));



                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O055")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 35
                        Double amount = (getDateDifference(dateFrom, dateTo) + 1) * 35.00;
                        txtAmount.setText(String.format("%.2f", amount));



                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O056")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 40
                        Double amount = (getDateDifference(dateFrom, dateTo) + 1) * 40.00;
                        txtAmount.setText(String.format("%.2f", amount));



                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O038")) {
                        // O038 is banded by hours between the two time labels rather than by days.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

                        Date timeFrom = null;
                        Date timeTo = null;
                        try {
                            timeFrom = sdf.parse(txtTimeFrom.getText().toString());
                            timeTo = sdf.parse(txtTimeTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        //Claim Amount format: X.XX, up to 4 hours is 30, up to 8 hours is 60 and more than 8 hours is 90
                        long timeDiff = getTimeDifference(timeFrom, timeTo);
                        // getTimeDifference truncates to whole hours, so 9:00 AM to 1:59 PM counts
                        // 4 and gives 30.00, while 9:00 AM to 2:00 PM counts 5 and gives 60.00.
                        // The times are parsed without a date, so an end time earlier than the
                        // start gives a negative count and falls in the lowest band.
                        if (timeDiff <= 4) {
                            txtAmount.setText("30.00");
                        } else if (timeDiff <= 8) {
                            txtAmount.setText("60.00");
                        } else {
                            txtAmount.setText("90.00");
                        }
                        //Call Back Allowance
                        txtAmount.setFocusable(false);
                        // The O038 amount comes from the band alone, so the field is locked;
                        // onItemSelected enables it again when another type is chosen.
                        txtAmount.setFocusableInTouchMode(false);
                        txtAmount.setEnabled(false);
                    } else {
                        // Any other code leaves the amount free to type.
                        txtAmount.setFocusable(true);
                        txtAmount.setFocusableInTouchMode(true);
                        txtAmount.setEnabled(true);
                    }
                }

                // A new watcher is attached on each gain of focus. Its regex check leaves text
                // already in 0.00 form untouched, which keeps the extra watchers from rewriting
                // each other.
                txtAmount.addTextChangedListener(new GenericTextWatcher(txtAmount));
                txtAmount.setSelection(txtAmount.getText().length());
                txtAmount.append("");//this to set the text and cursor position without infinite loop
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    // Losing focus recomputes the GST share from the amount. The Save button
                    // clears focus before saving, so this also runs just before the values are
                    // read.
                    calculateClaimGSTAmount();
                }
            }
        } else if (v.getId() == R.id.txtGSTAmount) {
            if (hasFocus) {
                // The GST field is only kept in two-decimal form; leaving it recalculates nothing.
                txtGSTAmount.addTextChangedListener(new GenericTextWatcher(txtGSTAmount));
                txtGSTAmount.setSelection(txtGSTAmount.getText().length());
                txtGSTAmount.append("");//this to set the text and cursor position without infinite loop
            }
        } else if (v.getId() == R.id.txtToll) {
            if (hasFocus) {
                // Toll, petrol and parking are all part of the travel total, so leaving any of
                // them recomputes the amount and then GST.
                txtToll.addTextChangedListener(new GenericTextWatcher(txtToll));
                txtToll.setSelection(txtToll.getText().length());
                txtToll.append("");//this to set the text and cursor position without infinite loop
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    recalculateClaimAmountFromParkingPetrol();
                }
            }
        } else if (v.getId() == R.id.txtPetrol) {
            if (hasFocus) {
                txtPetrol.addTextChangedListener(new GenericTextWatcher(txtPetrol));
                txtPetrol.setSelection(txtPetrol.getText().length());
                txtPetrol.append("");//this to set the text and cursor position without infinite loop
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    recalculateClaimAmountFromParkingPetrol();
                }
            }
        } else if (v.getId() == R.id.txtParking) {
            if (hasFocus) {
                txtParking.addTextChangedListener(new GenericTextWatcher(txtParking));
                txtParking.setSelection(txtParking.getText().length());
                txtParking.append("");//this to set the text and cursor position without infinite loop
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    recalculateClaimAmountFromParkingPetrol();
                }
            }
        } else if (v.getId() == R.id.txtKM) {
            if (hasFocus) {
                // Mileage is kept in two-decimal form by the same watcher as the money fields.
                txtKM.addTextChangedListener(new GenericTextWatcher(txtKM));
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    // The recalculation runs only when text is present, since Double.parseDouble
                    // throws NumberFormatException on an empty string.
                    if (txtKM.getText().length() > 0 && !txtKM.getText().toString().equalsIgnoreCase("")) {
                        recalculateClaimAmountFromKM();
                    }
                }
            }
        } else if (v.getId() == R.id.txtQuantity) {
            if (hasFocus) {
                // The watcher attached to quantity does not rewrite it; only focus loss matters
                // here.
                txtQuantity.addTextChangedListener(new GenericTextWatcher(txtQuantity));
            } else {
                if (StaticInfo.getInstance().getClaimType() != null) {
                    // Leaving the quantity field reapplies the quantity-based amount, which can
                    // overwrite what was typed.
                    recalculateClaimAmountFromQuantity();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Any click first hides the keyboard, so dialogs and pickers open over the whole form.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Every control except the spinner, Save and Cancel requires a real type; the placeholder
        // entry has an empty code.
        if (v.getId() != R.id.spinClaimType && v.getId() != R.id.btnSave && v.getId() != R.id.btnCancel) {
            //verify claim code not empty
            ClaimType ct = (ClaimType) claimTypeSpinner.getSelectedItem();
            if (ct.getClaimCode().isEmpty()) {
                Toast.makeText(getActivity(), "Select Claim Code first", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (v.getId() == R.id.btnFromDate) {

            String title = "Select Dates";
            // The dialog must be built before dialogView is initialised, since
            // showCalendarInDialog creates dialogView.
            showCalendarInDialog(title, R.layout.calendar_dialog);
            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            // Selection is limited to minClaimDateFrom through maxClaimDateFrom and starts from
            // the current range. Both date buttons open this same range dialog, so either one sets
            // both ends.
            dialogView.init(minClaimDateFrom.getTime(), maxClaimDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);
        } else if (v.getId() == R.id.btnToDate) {

            String title = "Select Dates";
            // Same range dialog as the from-date button.
            showCalendarInDialog(title, R.layout.calendar_dialog);
            dialogView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
            dialogView.init(minClaimDateFrom.getTime(), maxClaimDateFrom.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDatesList);
        } else if (v.getId() == R.id.btnFromTime) {
            Calendar mcurrentTime = Calendar.getInstance();
            // The picker starts at the time shown, read back through the same "hh:mm a" pattern
            // the label is written in.
            final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date fromTime = null;
            try {
                fromTime = stf.parse(txtTimeFrom.getText().toString());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mcurrentTime.setTime(fromTime);

            // HOUR_OF_DAY gives the 0–23 hour the picker is started with.
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // Builds the label by hand in 12-hour form. Calendar.HOUR is 0 at both
                    // midnight and noon, so 0 is shown as 12, and a one-digit minute gets a
                    // leading zero. Example: 13:05 gives HOUR 1, PM and "1:05 PM"; 0:30 gives
                    // "12:30 AM".
                    String am_pm = "";
                    Calendar datetime = Calendar.getInstance();
                    datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    datetime.set(Calendar.MINUTE, selectedMinute);

                    if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                        am_pm = "AM";
                    else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                        am_pm = "PM";

                    String s;
                    if (datetime.get(Calendar.HOUR) == 0) {
                        s = "12";
                    } else {
                        s = "" + datetime.get(Calendar.HOUR);
                    }
                    String strMinuteToShow = "" + datetime.get(Calendar.MINUTE);
                    if (strMinuteToShow.length() == 1) {
                        strMinuteToShow = "0" + strMinuteToShow;
                    }

                    txtTimeFrom.setText(s + ":" + strMinuteToShow + " " + am_pm);
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        } else if (v.getId() == R.id.btnToTime) {
            Calendar mcurrentTime = Calendar.getInstance();
            // Same as the from-time picker, but reading and writing the to-time label.
            final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            Date toTime = null;
            try {
                toTime = stf.parse(txtTimeTo.getText().toString());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mcurrentTime.setTime(toTime);

            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // Same 12-hour formatting as the from-time picker: hour 0 shown as 12, minutes
                    // padded to two digits.
                    String am_pm = "";
                    Calendar datetime = Calendar.getInstance();
                    datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    datetime.set(Calendar.MINUTE, selectedMinute);

                    if (datetime.get(Calendar.AM_PM) == Calendar.AM)
                        am_pm = "AM";
                    else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
                        am_pm = "PM";

                    String s;
                    if (datetime.get(Calendar.HOUR) == 0) {
                        s = "12";
                    } else {
                        s = "" + datetime.get(Calendar.HOUR);
                    }
                    String strMinuteToShow = "" + datetime.get(Calendar.MINUTE);
                    if (strMinuteToShow.length() == 1) {
                        strMinuteToShow = "0" + strMinuteToShow;
                    }

                    txtTimeTo.setText(s + ":" + strMinuteToShow + " " + am_pm);
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        } else if (v.getId() == R.id.btnSave) {
            // A participant press whose save failed is over: this save opens the details.
            isParticipantPressed = false;

            // Clearing focus fires onFocusChange for the focused field, so pending recalculations
            // of the amount, GST and travel total reach the fields before saveTransaction reads
            // them. The travel fields are null for the other datasets, hence the checks.
            txtAmount.clearFocus();
            if (txtKM != null) {
                txtKM.clearFocus();
            }

            if (txtToll != null) {
                txtToll.clearFocus();
            }

            if (txtParking != null) {
                txtParking.clearFocus();
            }

            if (txtPetrol != null) {
                txtPetrol.clearFocus();
            }

            saveTransaction();
        } else if (v.getId() == R.id.btnCancel) {
            // Cancel asks for confirmation; nothing is saved on either answer.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Claim Input");
            builder.setMessage("Are you sure you want to Cancel?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Yes forgets the selected type, so the next form starts without one, then
                    // returns to the previous fragment.
                    StaticInfo.getInstance().setClaimType(null);
                    fm.popBackStack();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else if (v.getId() == R.id.btnClaimType) {
            // nothing to do for the claim type button
        } else if (v.getId() == R.id.txtAmount) {
            // A tap on a field that already has focus moves the cursor to the end, so typed digits
            // are appended to the two-decimal value.
            txtAmount.setSelection(txtAmount.getText().length());
            txtAmount.append("");
        } else if (v.getId() == R.id.txtGSTAmount) {
            txtGSTAmount.setSelection(txtGSTAmount.getText().length());
            txtGSTAmount.append("");//this to set the text and cursor position without infinite loop
        } else if (v.getId() == R.id.txtToll) {
            txtToll.setSelection(txtToll.getText().length());
            txtToll.append("");//this to set the text and cursor position without infinite loop
        } else if (v.getId() == R.id.txtPetrol) {
            txtPetrol.setSelection(txtPetrol.getText().length());
            txtPetrol.append("");//this to set the text and cursor position without infinite loop
        } else if (v.getId() == R.id.txtParking) {
            txtParking.setSelection(txtParking.getText().length());
            txtParking.append("");//this to set the text and cursor position without infinite loop
        } else if (v.getId() == R.id.txtKM) {
            txtKM.setSelection(txtKM.getText().length());
            txtKM.append("");//this to set the text and cursor position without infinite loop
        } else if (v.getId() == R.id.participantLayout) {
            // The participant area behaves like the participant menu item.
            participantOnClick();
        }
    }

    /**
     * Fetches the price per km for the from date. Only the car codes T001 and T007 and the motor
     * codes T002 and T008 send a request; any other code does nothing. It reads StaticInfo's
     * selected type without a null check, so a type must already be stored.
     */
    public void updatePetrolPricing() {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        Date dateFrom = null;
        try {
            // If the label does not parse, dateFrom stays null and is passed to the task as it is.
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")) {
            new GetPetrolListing().execute(dateFrom);
        }
    }

    /**
     * Fetches the GST rate valid on the from date; GetGSTRate writes it into StaticInfo's selected
     * type and recomputes the GST field.
     */
    public void updateGSTRate() {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        Date dateFrom = null;
        try {
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        new GetGSTRate().execute(dateFrom);
    }

    public void saveTransaction() {
        // The validator is chosen by dataset. An unrecognised dataset leaves this false and
        // nothing is sent; the validators' toasts are the only feedback when a check fails.
        boolean isReadyToSave = false;
        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
            isReadyToSave = validateOnSavingEntertainment();
        } else if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimotherapplication")) {
            isReadyToSave = validateOnSavingOthers();
        } else if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
            isReadyToSave = validateOnSavingTravels();
        }

        if (isReadyToSave) {
            // Building Parameters
            params = new ArrayList<NameValuePair>();

            Calendar calendar = Calendar.getInstance();
            final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
            Date dateFrom = null;
            Date dateTo = null;
            try {
                dateFrom = sdf.parse(txtDateFrom.getText().toString());
                dateTo = sdf.parse(txtDateTo.getText().toString());
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            // The identity values come from StaticInfo; after a successful save PostClaimInput
            // stores the ids the service returned, and later saves send those.
            params.add(new BasicNameValuePair("interid", StaticInfo.getInstance().getStrInterID()));
            params.add(new BasicNameValuePair("extid", StaticInfo.getInstance().getStrExtID()));
            params.add(new BasicNameValuePair("agentid", StaticInfo.getInstance().getStrAgentID()));
            params.add(new BasicNameValuePair("monitorid", StaticInfo.getInstance().getStrMonitorID()));
            params.add(new BasicNameValuePair("employee_id", StaticInfo.getInstance().getStrEmployeeNo()));
            params.add(new BasicNameValuePair("employee_no", StaticInfo.getInstance().getStrEmployeeNo())); // Employee No
            // Dates are sent both as the label text and, further down, split into day, month and
            // year; times are converted to 24-hour form.
            params.add(new BasicNameValuePair("date_from", txtDateFrom.getText().toString()));
            params.add(new BasicNameValuePair("date_to", txtDateTo.getText().toString()));
            params.add(new BasicNameValuePair("start_time", StaticInfo.getInstance().convert12HourTo24HourFormat(txtTimeFrom.getText().toString())));
            params.add(new BasicNameValuePair("end_time", StaticInfo.getInstance().convert12HourTo24HourFormat(txtTimeTo.getText().toString())));
            params.add(new BasicNameValuePair("interid", StaticInfo.getInstance().getStrInterID()));

            // Calendar.MONTH counts from 0, hence the +1: a date in April gives month_from 4.
            calendar.setTime(dateFrom);
            params.add(new BasicNameValuePair("day_from", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
            params.add(new BasicNameValuePair("month_from", Integer.toString(calendar.get(Calendar.MONTH) + 1)));
            params.add(new BasicNameValuePair("year_from", Integer.toString(calendar.get(Calendar.YEAR))));

            calendar.setTime(dateTo);
            params.add(new BasicNameValuePair("day_to", Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))));
            params.add(new BasicNameValuePair("month_to", Integer.toString(calendar.get(Calendar.MONTH) + 1)));
            params.add(new BasicNameValuePair("year_to", Integer.toString(calendar.get(Calendar.YEAR))));

            // The code sent is StaticInfo's selected type, which onItemSelected keeps in step with
            // the spinner for any real type.
            params.add(new BasicNameValuePair("claim_code", StaticInfo.getInstance().getClaimType().getClaimCode()));
            params.add(new BasicNameValuePair("claim_amount", txtAmount.getText().toString()));
            params.add(new BasicNameValuePair("invoice_no", txtReceiptNo.getText().toString()));
            params.add(new BasicNameValuePair("wf_remarks", txtDesc.getText().toString()));

            // Tax and supplier values come from the stored claim only when its code still matches
            // the selected type. A new claim, or a changed type, sends the type's default tax code
            // and invoice with empty supplier details.
            if (StaticInfo.getInstance().getClaimDetails() != null) {
                if (StaticInfo.getInstance().getClaimDetails().getClaimCode().equalsIgnoreCase(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                    params.add(new BasicNameValuePair("gst_tax_code", StaticInfo.getInstance().getClaimDetails().getGstTaxCode()));
                    params.add(new BasicNameValuePair("gst_tax_invoice", StaticInfo.getInstance().getClaimDetails().getGstTaxInvoice()));
                    params.add(new BasicNameValuePair("supplier_gst_no", StaticInfo.getInstance().getClaimDetails().getSupplierGSTNo()));
                    params.add(new BasicNameValuePair("supplier_name", StaticInfo.getInstance().getClaimDetails().getSupplierName()));
                    params.add(new BasicNameValuePair("supplier_brn", StaticInfo.getInstance().getClaimDetails().getSupplierBrn()));
                } else {
                    params.add(new BasicNameValuePair("gst_tax_code", StaticInfo.getInstance().getClaimType().getDefaultGSTTaxCode()));
                    params.add(new BasicNameValuePair("gst_tax_invoice", StaticInfo.getInstance().getClaimType().getDefaultGSTTaxInvoice()));
                    params.add(new BasicNameValuePair("supplier_gst_no", ""));
                    params.add(new BasicNameValuePair("supplier_name", ""));
                    params.add(new BasicNameValuePair("supplier_brn", ""));
                }
            } else {
                params.add(new BasicNameValuePair("gst_tax_code", StaticInfo.getInstance().getClaimType().getDefaultGSTTaxCode()));
                params.add(new BasicNameValuePair("gst_tax_invoice", StaticInfo.getInstance().getClaimType().getDefaultGSTTaxInvoice()));
                params.add(new BasicNameValuePair("supplier_gst_no", ""));
                params.add(new BasicNameValuePair("supplier_name", ""));
                params.add(new BasicNameValuePair("supplier_brn", ""));
            }

            // GST is sent as typed or as calculated, in two-decimal form.
            params.add(new BasicNameValuePair("gst_amount", txtGSTAmount.getText().toString()));
            params.add(new BasicNameValuePair("status", "A"));
            params.add(new BasicNameValuePair("ext_status", "A"));

            // wf_status is P only in mode 2 when the requester number equals the actual employee
            // number; every other case sends V.
            if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
                if (StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                    params.add(new BasicNameValuePair("wf_status", "P"));
                } else {
                    params.add(new BasicNameValuePair("wf_status", "V"));
                }
            } else {
                params.add(new BasicNameValuePair("wf_status", "V"));
            }

            params.add(new BasicNameValuePair("dataset", StaticInfo.getInstance().getStrDataset()));
            params.add(new BasicNameValuePair("attach", ""));
            params.add(new BasicNameValuePair("trav_agentid", StaticInfo.getInstance().getStrTravelID()));
            params.add(new BasicNameValuePair("cost_center", ""));

            // Datasets without travel rows send empty places and 0.0 values, so every request
            // carries the same keys.
            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                params.add(new BasicNameValuePair("from_place", txtFromPlace.getText().toString()));
                params.add(new BasicNameValuePair("to_place", txtToPlace.getText().toString()));
                params.add(new BasicNameValuePair("milage", txtKM.getText().toString()));
                params.add(new BasicNameValuePair("quantity", txtQuantity.getText().toString()));
                params.add(new BasicNameValuePair("toll", txtToll.getText().toString()));
                params.add(new BasicNameValuePair("parking", txtParking.getText().toString()));
                params.add(new BasicNameValuePair("petrol", txtPetrol.getText().toString()));
            } else {
                params.add(new BasicNameValuePair("from_place", ""));
                params.add(new BasicNameValuePair("to_place", ""));
                params.add(new BasicNameValuePair("milage", "0.0"));
                params.add(new BasicNameValuePair("quantity", "0.0"));
                params.add(new BasicNameValuePair("toll", "0.0"));
                params.add(new BasicNameValuePair("parking", "0.0"));
                params.add(new BasicNameValuePair("petrol", "0.0"));
            }

            // The task reads params and isParticipantPressed when it finishes, so both are set
            // before this point.
            new PostClaimInput().execute();
        }
    }

    /**
     * Returns true only after every check passes; each failed check shows one toast and returns
     * false at once. The order is: type chosen, from date not in the future and not after the to
     * date, GST within tolerance, non-zero amount, receipt, description, then the O016 and M001
     * rules.
     */
    public boolean validateOnSavingEntertainment() {
        boolean valid = false;
        //verify claim code not empty
        ClaimType ct = (ClaimType) claimTypeSpinner.getSelectedItem();
        if (ct.getClaimCode().isEmpty()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_type_is_required), Toast.LENGTH_LONG).show();
            return valid;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

        try {
            // If either label fails to parse, the catch skips both date checks and validation
            // continues.
            Date dateFrom = sdf.parse(txtDateFrom.getText().toString());
            Date dateTo = sdf.parse(txtDateTo.getText().toString());
            //Disallow future date for claim.
            if (dateFrom.after(new Date())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_future_date_not_allowed), Toast.LENGTH_LONG).show();
                return valid;
            }
            //Date from should not be later than date to.
            if (dateFrom.after(dateTo)) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_date_invalid), Toast.LENGTH_LONG).show();
                return valid;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The GST entered may exceed the GST of the amount at the type's rate (as
        // calculateClaimGSTAmount gives it, to the cent) by the type's discrepancy share at most.
        double gstRate = StaticInfo.getInstance().getClaimType().getClaimGstRate();
        double gstCalculated = Math.round(Double.parseDouble(txtAmount.getText().toString()) / (100 + gstRate) * gstRate * 100) / 100.0;
        // Example: amount 106.00 at rate 6 gives 106 / 106 × 6 = 6.00 after rounding to cents;
        // with a discrepancy rate of 0.1 the tolerance is 0.60, so a GST of up to 6.60 passes and
        // 6.61 fails. A rate of 0 allows only 0.00.
        double gstDiscrepency = gstCalculated * StaticInfo.getInstance().getClaimType().getClaimGstDiscrepencyRate();
        if (gstCalculated + gstDiscrepency < Double.parseDouble(txtGSTAmount.getText().toString())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_gst_amount_not_match_gst_percent), Toast.LENGTH_LONG).show();
            return valid;
        }

        // A zero amount is refused; the default 0.00 parses to 0, so an untouched amount fails
        // here.
        if (Double.parseDouble(txtAmount.getText().toString()) != 0 && !txtAmount.getText().toString().equalsIgnoreCase("")) {
            // M001 is the one code here that needs no receipt; any receipt given is still capped
            // at 20 characters.
            if (!StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M001")
                    && txtReceiptNo.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_number_is_required), Toast.LENGTH_LONG).show();
                return valid;
            } else if (txtReceiptNo.getText().toString().length() > 20) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_exceeded_max_length), Toast.LENGTH_LONG).show();
                return valid;
            }

            // A description is required and capped at 254 characters; the type rules below run
            // only once it passes.
            if (!txtDesc.getText().toString().equalsIgnoreCase("")) {
                if (txtDesc.getText().toString().length() > 254) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_desc_purpose_exceeded_max_length), Toast.LENGTH_LONG).show();
                    return valid;
                } else {
                    //validation for Claim Allowance
                    if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O016")) {
                        //Only applicable for category EXP
                        if (!StaticInfo.getInstance().getClaimType().getCategoryCode().equalsIgnoreCase("EXP")) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_only_applicable_to_category_exp), Toast.LENGTH_LONG).show();
                            return valid;
                        }
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M001")) {
                        //Only applicable for FCT and FCT1
                        if (!(StaticInfo.getInstance().getClaimType().getCategoryCode().equalsIgnoreCase("FCT") || StaticInfo.getInstance().getClaimType().getCategoryCode().equalsIgnoreCase("FCT1"))) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_only_applicable_to_category_fct_and_fct1), Toast.LENGTH_LONG).show();
                            return valid;
                        }
                        //Can only be claimed once, by new joiners
                        if (Integer.parseInt(StaticInfo.getInstance().getClaimType().getCcFixedMeal()) > 0) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_fixed_meal_allowance_usable_once_only), Toast.LENGTH_LONG).show();
                            return valid;
                        } else if (Integer.parseInt(StaticInfo.getInstance().getClaimType().getCcFixedMeal()) < 0) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_fixed_meal_allowance_only_applicable_new_joiner), Toast.LENGTH_LONG).show();
                            return valid;
                        } else if (Double.parseDouble(txtAmount.getText().toString()) > 2100) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_exceeded_fixed_meal_allowance_limit), Toast.LENGTH_LONG).show();
                            return valid;
                        }
                    }
                    valid = true;
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_purpose_desc_is_required), Toast.LENGTH_LONG).show();
                return valid;
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_amount_is_required), Toast.LENGTH_LONG).show();

            return valid;
        }
        return valid;
    }

    /**
     * Same leading checks as the entertainment validator, but here the GST, receipt and
     * description checks come after the non-zero amount check, and code-specific limits follow.
     * O044 needs no receipt; every other code needs one of at most 20 characters.
     */
    public boolean validateOnSavingOthers() {
        boolean valid = false;
        //verify claim code not empty
        ClaimType ct = (ClaimType) claimTypeSpinner.getSelectedItem();
        if (ct.getClaimCode().isEmpty()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_type_is_required), Toast.LENGTH_LONG).show();
            return valid;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

        Date dateFrom = null;
        Date dateTo = null;
        try {
            // Parse failure leaves the dates null and skips both date checks.
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
            dateTo = sdf.parse(txtDateTo.getText().toString());
            //Disallow future date for claim.
            if (dateFrom.after(new Date())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_future_date_not_allowed), Toast.LENGTH_LONG).show();
                return valid;
            }
            //Date from should not be later than date to.
            if (dateFrom.after(dateTo)) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_date_invalid), Toast.LENGTH_LONG).show();
                return valid;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Only a non-zero amount reaches the GST check; zero falls to the final else.
        if (Double.parseDouble(txtAmount.getText().toString()) != 0 && !txtAmount.getText().toString().equalsIgnoreCase("")) {
            //Validation for GST Amount
            double gstRate = StaticInfo.getInstance().getClaimType().getClaimGstRate();
            // Same GST tolerance as in the entertainment validator: the inclusive GST at the
            // type's rate, rounded to cents, plus its discrepancy share.
            double gstCalculated = Math.round(Double.parseDouble(txtAmount.getText().toString()) / (100 + gstRate) * gstRate * 100) / 100.0;
            double gstDiscrepency = gstCalculated * StaticInfo.getInstance().getClaimType().getClaimGstDiscrepencyRate();
            if (gstCalculated + gstDiscrepency < Double.parseDouble(txtGSTAmount.getText().toString())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_gst_amount_not_match_gst_percent), Toast.LENGTH_LONG).show();
                return valid;
            } else {
                //Receipt not required for Per Diem claim
                if (!StaticInfo.getInstance().getClaimType().getClaimCode().equals("O044")) {
                    if (txtReceiptNo.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_number_is_required), Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (txtReceiptNo.getText().toString().length() > 20) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_exceeded_max_length), Toast.LENGTH_LONG).show();
                        return valid;
                    }
                }

                if (txtDesc.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_purpose_desc_is_required), Toast.LENGTH_LONG).show();
                    return valid;
                } else if (txtDesc.getText().toString().length() > 254) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_desc_purpose_exceeded_max_length), Toast.LENGTH_LONG).show();
                    return valid;
                }
            }

            //validation for Claim Allowance
            if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O044")) {
                // Caps O044 at the daily rate the amount field fills in: 3 inclusive days allow at
                // most 1980.00, so a typed 1980.01 is refused.
                Double dcAmnt = (getDateDifference(dateFrom, dateTo) + 1) * 660.00;

                if (Double.parseDouble(txtAmount.getText().toString()) > dcAmnt) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_per_diem_claim_exceeds_allowed_amount), Toast.LENGTH_LONG).show();
                    return valid;
                }
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O042")) {
                // O042 is capped at 1000; exactly 1000 passes.
                if (Double.parseDouble(txtAmount.getText().toString()) > 1000) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_accomodation_claim_exceed_limit), Toast.LENGTH_LONG).show();
                    return valid;
                }
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O015")) {
                // Years are read from the parsed dates. A range starting in 2014 may not end in a
                // later year, any range starting after 2014 is refused, and earlier years pass.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFrom);
                int yearFrom = calendar.get(Calendar.YEAR);
                calendar.setTime(dateTo);
                int yearTo = calendar.get(Calendar.YEAR);

                //Only applicable in year 2014 and cannot cross over year.
                if (yearFrom == 2014 && yearTo > 2014) {
                    Toast.makeText(getActivity(), "Standby Allowance cannot crossover year!", Toast.LENGTH_LONG).show();
                    return valid;
                } else if (yearFrom > 2014) {
                    Toast.makeText(getActivity(), "Standby Allowance only applicable in year 2014!", Toast.LENGTH_LONG).show();
                    return valid;
                }
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O054") ||
                    StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O055") ||
                    StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O056")) {
                // O054, O055 and O056 are refused for a from date before 2015; only the from year
                // is checked.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFrom);

                //Only applicable from year 2015 onward.
                if (calendar.get(Calendar.YEAR) < 2015) {
                    Toast.makeText(getActivity(), "Standby Allowance (working day/off/public holiday) only applicable from year 2015 onward!", Toast.LENGTH_LONG).show();
                    return valid;
                }
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O038")) {
                // O038 needs both time labels, since its amount is banded by the hours between
                // them.
                if (txtTimeFrom.getText().toString().equalsIgnoreCase("")
                        || txtTimeTo.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Start Time and End Time cannot be empty for call back allowance!", Toast.LENGTH_LONG).show();
                    return valid;
                }
            }
            valid = true;
            return valid;
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_amount_is_required), Toast.LENGTH_LONG).show();
            return valid;
        }
    }

    /**
     * Same leading checks as the other validators, then receipt and description rules for listed
     * codes, required times, and a quantity limit. Returns true only when every check passes.
     */
    public boolean validateOnSavingTravels() {
        boolean valid = false;
        //verify claim code not empty
        ClaimType ct = (ClaimType) claimTypeSpinner.getSelectedItem();
        if (ct.getClaimCode().isEmpty()) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_type_is_required), Toast.LENGTH_LONG).show();
            return valid;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

        Date dateFrom = null;
        Date dateTo = null;
        try {
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
            dateTo = sdf.parse(txtDateTo.getText().toString());
            //Disallow future date for claim.
            if (dateFrom.after(new Date())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_future_date_not_allowed), Toast.LENGTH_LONG).show();
                return valid;
            }
            //Date from should not be later than date to.
            if (dateFrom.after(dateTo)) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_date_invalid), Toast.LENGTH_LONG).show();
                return valid;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if (Double.parseDouble(txtAmount.getText().toString()) != 0 && !txtAmount.getText().toString().equalsIgnoreCase("")) {
            //Validation for GST Amount
            double gstRate = StaticInfo.getInstance().getClaimType().getClaimGstRate();
            // Same GST tolerance as the other validators.
            double gstCalculated = Math.round(Double.parseDouble(txtAmount.getText().toString()) / (100 + gstRate) * gstRate * 100) / 100.0;
            double gstDiscrepency = gstCalculated * StaticInfo.getInstance().getClaimType().getClaimGstDiscrepencyRate();
            if (gstCalculated + gstDiscrepency < Double.parseDouble(txtGSTAmount.getText().toString())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.validation_gst_amount_not_match_gst_percent), Toast.LENGTH_LONG).show();
                return valid;
            } else {
                // The code lists are comma-joined strings tested with contains, a substring test:
                // a code matches when its text appears anywhere in the string. Codes in this list
                // need a receipt of at most 20 characters; others need none.
                if ("A003,O026,O025,T008,T007,T001,T002,T003,T009,O039,M002,O047,O021,O009".contains(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                    if (txtReceiptNo.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_number_is_required), Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (txtReceiptNo.getText().toString().length() > 20) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.validation_receipt_exceeded_max_length), Toast.LENGTH_LONG).show();
                        return valid;
                    }
                }

                // A description is required for every travel code and capped at 254 characters.
                if (txtDesc.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_purpose_desc_is_required), Toast.LENGTH_LONG).show();
                    return valid;
                } else if (txtDesc.getText().toString().length() > 254) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.validation_desc_purpose_exceeded_max_length), Toast.LENGTH_LONG).show();
                    return valid;
                }
            }

            //validation for Claim Allowance
            if ("M003,M005,M004,A003,O026,O025,T008,T007,T001,T002,T003,T009".contains(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                if (txtTimeFrom.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Start time is required!", Toast.LENGTH_LONG).show();
                    return valid;
                } else if (txtTimeTo.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "End time is required!", Toast.LENGTH_LONG).show();
                    return valid;
                }
            }

            if ("M003,M004,M005,O039,A003".contains(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                // The allowed quantity is the inclusive day count, or the type's ccQuantity when
                // the claim is linked to a travel request (travel id not "0"). Example: from the
                // 3rd to the 5th unlinked allows 3, so a quantity of 4 is refused and 3 passes.
                Double dcQuantity = Double.parseDouble(txtQuantity.getText().toString());
                Double dcCalcQty = Double.parseDouble(String.valueOf(getDateDifference(dateFrom, dateTo) + 1));
                if (!StaticInfo.getInstance().getStrTravelID().equalsIgnoreCase("0")) {
                    dcCalcQty = StaticInfo.getInstance().getClaimType().getCcQuantity();
                }

                // The message names the meal or allowance for the known codes and falls back to
                // the type's description otherwise.
                if (dcCalcQty < dcQuantity) {
                    //Exception for Daily Allowance, need to provide detailed text message
                    if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O040")
                            || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O051")
                            || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O052")) {
                        Toast.makeText(getActivity(), "Daily Allowance not entitled / exceeded claimable amount. Please make sure that all meal provided in the travel request", Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O039")) {
                        Toast.makeText(getActivity(), "Oversea allowance not entitled/exceeded claimable amount!", Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M003")) {
                        Toast.makeText(getActivity(), "Breakfast claim not entitled/exceeded claimable amount!", Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M004")) {
                        Toast.makeText(getActivity(), "Lunch claim not entitled/exceeded claimable amount!", Toast.LENGTH_LONG).show();
                        return valid;
                    } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M005")) {
                        Toast.makeText(getActivity(), "Dinner claim not entitled/exceeded claimable amount!", Toast.LENGTH_LONG).show();
                        return valid;
                    } else {
                        Toast.makeText(getActivity(), StaticInfo.getInstance().getClaimType().getClaimDescription() + " claim not entitled/exceeded claimable amount!", Toast.LENGTH_LONG).show();
                        return valid;
                    }
                }
            }

            valid = true;
            return valid;
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.validation_claim_amount_is_required), Toast.LENGTH_LONG).show();
            return valid;
        }
    }

    /**
     * Inflates every row once and keeps the references in fields. Only some rows are added here:
     * travel starts with the date and time rows alone, leaving the others to onItemSelected once a
     * code is known; the other datasets get date, amount, receipt and description, with time for
     * entertainment only.
     */
    public void populateClaimInputTable(View rootView) {
        dateRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.date_row, null);
        btnDateFrom = (Button) dateRow.findViewById(R.id.btnFromDate);
        btnDateFrom.setOnClickListener(this);
        btnDateTo = (Button) dateRow.findViewById(R.id.btnToDate);
        btnDateTo.setOnClickListener(this);
        txtDateFrom = (TextView) dateRow.findViewById(R.id.txtFromDate);
        txtDateTo = (TextView) dateRow.findViewById(R.id.txtToDate);

        timeRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.time_row, null);
        btnTimeFrom = (Button) timeRow.findViewById(R.id.btnFromTime);
        btnTimeFrom.setOnClickListener(this);
        btnTimeTo = (Button) timeRow.findViewById(R.id.btnToTime);
        btnTimeTo.setOnClickListener(this);
        txtTimeFrom = (TextView) timeRow.findViewById(R.id.txtFromTime);
        txtTimeTo = (TextView) timeRow.findViewById(R.id.txtToTime);

        amountRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.amount_row, null);
        txtAmount = (EditText) amountRow.findViewById(R.id.txtAmount);
        // Amount and GST listen to focus for recalculation and to clicks for cursor placement.
        txtAmount.setOnFocusChangeListener(this);
        txtAmount.setOnClickListener(this);

        txtGSTAmount = (EditText) amountRow.findViewById(R.id.txtGSTAmount);
        txtGSTAmount.setOnFocusChangeListener(this);
        txtGSTAmount.setOnClickListener(this);
        frmGST = (ViewGroup) amountRow.findViewById(R.id.frmGST);

        receiptRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.receipt_row, null);
        txtReceiptNo = (EditText) receiptRow.findViewById(R.id.txtReceipt);
        txtReceiptNo.setOnFocusChangeListener(this);

        descRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.desc_row, null);
        txtDesc = (EditText) descRow.findViewById(R.id.txtDesc);
        txtDesc.setOnFocusChangeListener(this);

        // Travel rows are inflated only for the travel dataset; for the others these fields stay
        // null.
        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
            quantityRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.quantity_row, null);
            txtQuantity = (EditText) quantityRow.findViewById(R.id.txtQuantity);
            txtQuantity.setOnFocusChangeListener(this);

            placeRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.place_row, null);
            txtFromPlace = (EditText) placeRow.findViewById(R.id.txtFromPlace);
            txtFromPlace.setOnFocusChangeListener(this);
            txtToPlace = (EditText) placeRow.findViewById(R.id.txtToPlace);
            txtToPlace.setOnFocusChangeListener(this);

            kmTollRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.km_toll_row, null);
            txtKM = (EditText) kmTollRow.findViewById(R.id.txtKM);
            txtKM.setOnFocusChangeListener(this);
            txtKM.setOnClickListener(this);
            txtToll = (EditText) kmTollRow.findViewById(R.id.txtToll);
            txtToll.setOnFocusChangeListener(this);
            txtToll.setOnClickListener(this);

            parkingPetrolRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.parking_petrol_row, null);
            txtParking = (EditText) parkingPetrolRow.findViewById(R.id.txtParking);
            txtParking.setOnFocusChangeListener(this);
            txtParking.setOnClickListener(this);
            txtPetrol = (EditText) parkingPetrolRow.findViewById(R.id.txtPetrol);
            txtPetrol.setOnFocusChangeListener(this);
            txtPetrol.setOnClickListener(this);

            // Only date and time are shown until a travel code is picked.
            tblClaimInput.addView(dateRow);
            tblClaimInput.addView(timeRow);
        } else {
            tblClaimInput.addView(dateRow);
            if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
                tblClaimInput.addView(timeRow);
            }
            tblClaimInput.addView(amountRow);
            tblClaimInput.addView(receiptRow);
            tblClaimInput.addView(descRow);
        }

        //BPO remark row
        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
            if (StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                TableRow bpoRemarkRow = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.bpo_remark_row, null);
                txtBpoRemark = (EditText) bpoRemarkRow.findViewById(R.id.txtBpoRemark);
                tblClaimInput.addView(bpoRemarkRow);
            }
        }
    }

    /**
     * Whole hours between two instants, truncated toward zero by integer division: a span of 3 h
     * 59 min gives 3, and a span where the end is before the start gives a negative count.
     */
    public long getTimeDifference(Date timeFrom, Date timeTo) {
        long hours = (timeTo.getTime() - timeFrom.getTime()) / 1000 / 60 / 60;
        return hours;
    }

    /**
     * Whole 24-hour periods between two instants, truncated toward zero; the callers add 1 so both
     * end days count. Two labels for the same day give 0, adjacent days give 1.
     */
    public long getDateDifference(Date dateFrom, Date dateTo) {
        long days = (dateTo.getTime() - dateFrom.getTime()) / 1000 / 60 / 60 / 24;
        return days;
    }

    /**
     * Show a dialog with a {@link com.squareup.timessquare.CalendarPickerView}.
     */
    private void showCalendarInDialog(final String title, int layoutResId) {
        // The dialog gets a fresh calendar view each time, so no selection carries over except
        // what the caller passes in.
        dialogView = (CalendarPickerView) getActivity().getLayoutInflater().inflate(layoutResId, null, false);
        theDialog = new AlertDialog.Builder(getActivity()).setTitle(title).setView(dialogView).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel closes the dialog and leaves dates and amounts unchanged.
                dialogInterface.dismiss();
            }
        }).setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Select takes the first and last selected dates as from and to, so a single-day
                // pick sets both to that day; an empty selection leaves the labels as they were.
                // The petrol price (travel only), the GST rate and the claim type list are then
                // refreshed, since each depends on the from date.
                final SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
                // The returned list replaces selectedDatesList, so the next dialog opens with this
                // range preselected.
                selectedDatesList = (ArrayList<Date>) dialogView.getSelectedDates();

                if (selectedDatesList.size() > 0) {
                    txtDateFrom.setText(formatter.format(new Date(selectedDatesList.get(0).getTime())));
                    txtDateTo.setText(formatter.format(new Date(selectedDatesList.get(selectedDatesList.size() - 1).getTime())));
                }

                dialogInterface.dismiss();

                dateChange = true;

                if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                    updatePetrolPricing();
                }

                // Runs for every dataset; the rate is looked up for the selected type's code.
                updateGSTRate();

                // Reloading types for the new date rebuilds the spinner list. GetClaimTypeListing
                // then reselects the stored type by code, and onItemSelected keeps the entered
                // values because the code is unchanged.
                populateClaimType();
            }
        }).create();

        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs once the dialog is displayed and its window exists.
                dialogView.fixDialogDimens();
            }
        });

        theDialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on any touch of the spinner; returning false lets the spinner handle
        // the touch as usual.
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Keeps money-like fields in two-decimal form while the user types. Each instance is bound to
     * one field, and the switch on its id picks which field to touch.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Moves the cursor to the end before each change, so typed digits land after the last
            // one.
            switch (view.getId()) {
                case R.id.txtAmount:
                    txtAmount.setSelection(txtAmount.getText().length());
                    txtAmount.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtGSTAmount:
                    txtGSTAmount.setSelection(txtGSTAmount.getText().length());
                    txtGSTAmount.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtToll:
                    txtToll.setSelection(txtToll.getText().length());
                    txtToll.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtPetrol:
                    txtPetrol.setSelection(txtPetrol.getText().length());
                    txtPetrol.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtParking:
                    txtParking.setSelection(txtParking.getText().length());
                    txtParking.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtKM:
                    txtKM.setSelection(txtKM.getText().length());
                    txtKM.append("");//this to set the text and cursor position without infinite loop
                    break;
                // Quantity is left as typed.
                case R.id.txtQuantity:
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that already ends in a point and two digits after digits (optionally grouped by
            // commas in threes) is left alone, which ends the repeat caused by the setText calls
            // below. Otherwise every non-digit is dropped and the digits are read as cents.
            if (!s.toString().matches("^(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})")) {
                String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                // Leading zeros are trimmed while more than three digits remain, short input is
                // left-padded to three digits, and a point goes before the last two. Examples:
                // typing 5 after 12.34 gives 12345 and so 123.45; deleting from 0.05 leaves 00,
                // padded to 000, giving 0.00.
                while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                    cashAmountBuilder.deleteCharAt(0);
                }
                while (cashAmountBuilder.length() < 3) {
                    cashAmountBuilder.insert(0, '0');
                }
                cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');

                switch (view.getId()) {
                    case R.id.txtAmount:
                        txtAmount.setText(cashAmountBuilder.toString());
                        break;
                    case R.id.txtGSTAmount:
                        txtGSTAmount.setText(cashAmountBuilder.toString());
                        break;
                    case R.id.txtToll:
                        txtToll.setText(cashAmountBuilder.toString());
                        break;
                    case R.id.txtPetrol:
                        txtPetrol.setText(cashAmountBuilder.toString());
                        break;
                    case R.id.txtParking:
                        txtParking.setText(cashAmountBuilder.toString());
                        break;
                    case R.id.txtKM:
                        txtKM.setText(cashAmountBuilder.toString());
                        break;
                    // Quantity is never rewritten here, so it can hold whole numbers such as the
                    // day counts written by the quantity calculation.
                    case R.id.txtQuantity:
                        if (txtQuantity.getText().length() > 0 && !txtQuantity.getText().toString().equalsIgnoreCase("")) {
                        }
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // After the change the cursor is moved back to the end again.
            switch (view.getId()) {
                case R.id.txtAmount:
                    txtAmount.setSelection(txtAmount.getText().length());
                    txtAmount.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtGSTAmount:
                    txtGSTAmount.setSelection(txtGSTAmount.getText().length());
                    txtGSTAmount.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtToll:
                    txtToll.setSelection(txtToll.getText().length());
                    txtToll.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtPetrol:
                    txtPetrol.setSelection(txtPetrol.getText().length());
                    txtPetrol.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtParking:
                    txtParking.setSelection(txtParking.getText().length());
                    txtParking.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtKM:
                    txtKM.setSelection(txtKM.getText().length());
                    txtKM.append("");//this to set the text and cursor position without infinite loop
                    break;
                case R.id.txtQuantity:
                    break;
            }
        }
    }

    /**
     * Mileage total for the car codes T001 and T007 and the motor codes T002 and T008: km times
     * the type's per-km amount plus toll, parking and petrol. Example: 100 km at a car amount of
     * 0.50 with 5.00 toll and 3.00 parking gives 58.00. T003 and T009 zero the mileage fields and
     * quantity instead. Unlike the parking and petrol variant, this does not recompute GST.
     */
    private void recalculateClaimAmountFromKM() {
        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T003")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T009")) {
            if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")) {

                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcCarAmount();
                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                txtAmount.setText(String.format("%.2f", cAmount));
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")) {
                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcMotorAmount();
                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                txtAmount.setText(String.format("%.2f", cAmount));
            } else {
                txtKM.setText("0.00");
                txtToll.setText("0.00");
                txtParking.setText("0.00");
                txtPetrol.setText("0.00");
                txtQuantity.setText("0.00");
            }
        }
    }

    private void recalculateClaimAmountFromQuantity() {
        // Amount from quantity times the type's claim rate, for the codes listed below.
        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
        Date dateFrom = null;
        Date dateTo = null;
        try {
            // Parse failure leaves the dates null; the time results are not kept.
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
            dateTo = sdf.parse(txtDateTo.getText().toString());
            stf.parse(txtTimeFrom.getText().toString());
            stf.parse(txtTimeTo.getText().toString());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        //Update claim amount by quantity claim rate
        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O040")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M003")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M004")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M005")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O051")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O052")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O053")) {

            //update when linked with travel request
            if (!StaticInfo.getInstance().getStrTravelID().equalsIgnoreCase("0")) {
                txtQuantity.setText(String.valueOf(StaticInfo.getInstance().getClaimType().getCcQuantity()));
                txtAmount.setText(String.format("%.2f", Double.parseDouble(txtQuantity.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcClaimRate()));
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M003")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M004")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M005")) {

                txtQuantity.setText(String.valueOf(getDateDifference(dateFrom, dateTo) + 1));
                txtAmount.setText(String.format("%.2f", Double.parseDouble(txtQuantity.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcClaimRate()));
            }

            // The quantity codes have no mileage, so those fields are zeroed before GST is
            // recomputed.
            txtKM.setText("0.00");
            txtToll.setText("0.00");
            txtParking.setText("0.00");
            txtPetrol.setText("0.00");

            calculateClaimGSTAmount();
        }
    }

    private void recalculateClaimAmountFromParkingPetrol() {
        // Same travel total as the mileage calculation, applied when toll, parking or petrol loses
        // focus; for the listed travel codes GST is then recomputed from the new amount.
        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T003")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")
                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T009")) {
            if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")) {

                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcCarAmount();
                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                txtAmount.setText(String.format("%.2f", cAmount));
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")) {
                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcMotorAmount();
                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                txtAmount.setText(String.format("%.2f", cAmount));
            } else {
                txtKM.setText("0.00");
                txtToll.setText("0.00");
                txtParking.setText("0.00");
                txtPetrol.setText("0.00");
                txtQuantity.setText("0.00");
            }

            calculateClaimGSTAmount();
        }
    }

    /**
     * Treats the amount as GST-inclusive and extracts the tax: amount / (100 + rate) × rate.
     * Example: 212.00 at rate 6 gives 212 / 106 × 6 = 12.00. A from date before calGst, no
     * selected type or a rate of 0 writes 0.00; if the from date does not parse, the GST field is
     * left as it was.
     */
    private void calculateClaimGSTAmount() {
        double claimGSTAmount = 0;

        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
        Calendar calDateFrom = Calendar.getInstance();
        Date dateFrom;

        try {
            dateFrom = sdf.parse(txtDateFrom.getText().toString());
            calDateFrom.setTime(dateFrom);

            //As of 01 Apr 2015 need GST amount considerations
            if (calDateFrom.getTimeInMillis() >= calGst.getTimeInMillis()) { //treat as GST == 0 for date before 01 Apr 2015
                if (StaticInfo.getInstance().getClaimType() != null) {
                    if (StaticInfo.getInstance().getClaimType().getClaimGstRate() > 0) {
                        claimGSTAmount = Double.parseDouble(txtAmount.getText().toString()) / (100 + StaticInfo.getInstance().getClaimType().getClaimGstRate()) * StaticInfo.getInstance().getClaimType().getClaimGstRate();
                    } else { //claim not applicable for GST
                        claimGSTAmount = 0;
                    }
                }
            }
            // The value is written with two decimals, the form GenericTextWatcher leaves as it is.
            txtGSTAmount.setText(String.format("%.2f", claimGSTAmount));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking another type resets the amount, description and receipt, and stores the type in
     * StaticInfo. It then prefills derived amounts, rebuilds the rows for that code and recomputes
     * GST.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinClaimType) {
            // The spinner item is compared with StaticInfo's stored type before the stored type is
            // replaced below.
            ClaimType claimType = (ClaimType) claimTypeSpinner.getSelectedItem();
            // Only a change of type clears these; the same type selected again (the list reloaded
            // for a line being edited, or after a date pick) keeps what was entered.
            if (StaticInfo.getInstance().getClaimType() == null
                    || !claimType.getClaimCode().equals(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                txtAmount.setText("0.00");
                txtDesc.setText("");
                txtReceiptNo.setText("");
            }

            // The placeholder leaves StaticInfo's type as it was, so the validators' spinner check
            // is what stops a save with no type.
            if (!claimType.getClaimCode().isEmpty()) {
                StaticInfo.getInstance().setClaimType(claimType);
                StaticInfo.getInstance().setFromClaimType(true);

                //Set up amount fields only if the claim type is selected.
                if (StaticInfo.getInstance().getClaimType() != null) {
                    txtAmount.setFocusable(true);
                    // Undoes an earlier O038 lock where the form may be edited.
                    txtAmount.setEnabled(claimTypeSpinner.isEnabled());
                    txtAmount.setClickable(true);

                    // INVISIBLE keeps the space of the GST part, so the amount row keeps its
                    // layout whether or not GST applies.
                    if (StaticInfo.getInstance().getClaimType().getClaimGstRate() > 0) {
                        frmGST.setVisibility(View.VISIBLE);
                    } else {
                        frmGST.setVisibility(View.INVISIBLE);
                    }

                    // For the others dataset the derived amounts are prefilled with the same rates
                    // as onFocusChange uses; only O038 locks the field here.
                    if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimotherapplication")) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
                        final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
                        Date dateFrom = null;
                        Date dateTo = null;
                        Date timeFrom = null;
                        Date timeTo = null;
                        try {
                            // A label that does not parse leaves its variable null.
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                            timeFrom = stf.parse(txtTimeFrom.getText().toString());
                            timeTo = stf.parse(txtTimeTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Claim Amount format: X.XX, current rate is 660
                        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O044")) {
                            txtAmount.setText(String.format("%.2f", (getDateDifference(dateFrom, dateTo) + 1) * 660.00));
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O015")) {
                            //Claim Amount format: X.XX, current rate is 30
                            txtAmount.setText(String.format("%.2f", (getDateDifference(dateFrom, dateTo) + 1) * 30.00));
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O054")) {
                            //Claim Amount format: X.XX, current rate is 30
                            txtAmount.setText(String.format("%.2f", (getDateDifference(dateFrom, dateTo) + 1) * 30.00));
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O055")) {
                            //Claim Amount format: X.XX, current rate is 35
                            txtAmount.setText(String.format("%.2f", (getDateDifference(dateFrom, dateTo) + 1) * 35.00));
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O056")) {
                            //Claim Amount format: X.XX, current rate is 40
                            txtAmount.setText(String.format("%.2f", (getDateDifference(dateFrom, dateTo) + 1) * 40.00));
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O038")) {
                            //Claim Amount format: X.XX, up to 4 hours is 30, up to 8 hours is 60 and more than 8 hours is 90
                            long timeDiff = getTimeDifference(timeFrom, timeTo);
                            if (timeDiff <= 4) {
                                txtAmount.setText("30.00");
                            } else if (timeDiff <= 8) {
                                txtAmount.setText("60.00");
                            } else {
                                txtAmount.setText("90.00");
                            }
                            // The O038 amount stays locked until another type is chosen, which
                            // enables it again above.
                            txtAmount.setEnabled(false);
                            txtAmount.setClickable(false);
                            //Call Back Allowance
                        }
                    } else if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimtravelapplication")) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
                        final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            dateFrom = sdf.parse(txtDateFrom.getText().toString());
                            dateTo = sdf.parse(txtDateTo.getText().toString());
                            stf.parse(txtTimeFrom.getText().toString());
                            stf.parse(txtTimeTo.getText().toString());
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        //Use the travel request dates and lock the date buttons when linked with a travel request
                        if (!StaticInfo.getInstance().getStrTravelID().equalsIgnoreCase("0")) {
                            // Travel request dates are stored with a time of day in the "MMMM, dd,
                            // yyyy hh:mm:ss a" pattern; reformatting them to the label pattern
                            // drops the time. If a parse fails, the date read from the label is
                            // kept and written back.
                            final SimpleDateFormat sdfTravelReqDate = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");
                            try {
                                dateFrom = sdfTravelReqDate.parse(StaticInfo.getInstance().getClaimType().getCcTravelFrom());
                                dateTo = sdfTravelReqDate.parse(StaticInfo.getInstance().getClaimType().getCcTravelTo());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            txtDateFrom.setText(sdf.format(dateFrom));
                            txtDateTo.setText(sdf.format(dateTo));

                            // The dates come from the travel request, so both date buttons are
                            // locked while it is linked.
                            btnDateFrom.setClickable(false);
                            btnDateFrom.setEnabled(false);
                            btnDateTo.setClickable(false);
                            btnDateTo.setEnabled(false);

                        }

                        if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O039")) {
                            // O039 takes its amount from the type alone, ccQuantity times
                            // ccClaimRate, and clears the place and mileage fields.
                            txtAmount.setText(String.format("%.2f", StaticInfo.getInstance().getClaimType().getCcQuantity() * StaticInfo.getInstance().getClaimType().getCcClaimRate()));
                            txtFromPlace.setText("");
                            txtToPlace.setText("");
                            txtKM.setText("0.00");
                            txtToll.setText("0.00");
                            txtParking.setText("0.00");
                            txtPetrol.setText("0.00");
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T003")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T009")) {
                            // Same mileage formula as recalculateClaimAmountFromKM, applied to
                            // whatever the mileage fields hold at the moment (zeros on a fresh
                            // form).
                            if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")) {

                                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcCarAmount();
                                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                                txtAmount.setText(String.format("%.2f", cAmount));
                            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")) {
                                Double cAmount = Double.parseDouble(txtKM.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcMotorAmount();
                                cAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());
                                txtAmount.setText(String.format("%.2f", cAmount));
                            } else {
                                txtKM.setText("0.00");
                                txtToll.setText("0.00");
                                txtParking.setText("0.00");
                                txtPetrol.setText("0.00");
                                txtQuantity.setText("0.00");
                            }

                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O040")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M003")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M004")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M005")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O051")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O052")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O053")
                                ) {

                            //update when linked with travel request
                            if (!StaticInfo.getInstance().getStrTravelID().equalsIgnoreCase("0")) {
                                // Same quantity rules as recalculateClaimAmountFromQuantity: the
                                // travel request's quantity when linked, the inclusive day count
                                // for M003 to M005 otherwise.
                                txtQuantity.setText(String.valueOf(StaticInfo.getInstance().getClaimType().getCcQuantity()));
                                txtAmount.setText(String.format("%.2f", Double.parseDouble(txtQuantity.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcClaimRate()));
                            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M003")
                                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M004")
                                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M005")) {

                                txtQuantity.setText(String.valueOf(getDateDifference(dateFrom, dateTo) + 1));
                                txtAmount.setText(String.format("%.2f", Double.parseDouble(txtQuantity.getText().toString()) * StaticInfo.getInstance().getClaimType().getCcClaimRate()));
                            }

                            // Quantity-priced codes have no mileage, so those fields are zeroed.
                            txtKM.setText("0.00");
                            txtToll.setText("0.00");
                            txtParking.setText("0.00");
                            txtPetrol.setText("0.00");
                        } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("M002")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("A003")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("A004")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O009")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O021")
                                || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("O022")
                                ) {
                            // These codes use a typed amount; only the mileage fields are zeroed.
                            txtKM.setText("0.00");
                            txtToll.setText("0.00");
                            txtParking.setText("0.00");
                            txtPetrol.setText("0.00");
                        }
                    }

                    //remove all rows, then add back the ones for this claim type
                    tblClaimInput.removeView(timeRow);
                    // Every optional row is detached first, because adding a view that still has a
                    // parent throws IllegalStateException. The branches below then re-add the set
                    // for the code in display order, after the rows that stay: the date row and,
                    // when present, the BPO remark row.
                    tblClaimInput.removeView(amountRow);
                    tblClaimInput.removeView(quantityRow);
                    tblClaimInput.removeView(receiptRow);
                    tblClaimInput.removeView(descRow);
                    tblClaimInput.removeView(placeRow);
                    tblClaimInput.removeView(kmTollRow);
                    tblClaimInput.removeView(parkingPetrolRow);

                    // The first branch whose list contains the code wins; contains is a substring
                    // test, as in the travel validator.
                    if ("M003,M005,M004".contains(claimType.getClaimCode())) {
                        tblClaimInput.addView(timeRow);
                        tblClaimInput.addView(quantityRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(descRow);
                    } else if ("A003".contains(claimType.getClaimCode())) {
                        tblClaimInput.addView(timeRow);
                        tblClaimInput.addView(quantityRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(receiptRow);
                        tblClaimInput.addView(descRow);
                    } else if ("O026,O025".contains(claimType.getClaimCode())) {
                        tblClaimInput.addView(timeRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(receiptRow);
                        tblClaimInput.addView(descRow);
                    } else if ("T008,T007,T001,T002".contains(claimType.getClaimCode())) {
                        tblClaimInput.addView(timeRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(receiptRow);
                        tblClaimInput.addView(descRow);
                        tblClaimInput.addView(placeRow);
                        tblClaimInput.addView(kmTollRow);
                        tblClaimInput.addView(parkingPetrolRow);
                    } else if ("T003,T009".contains(claimType.getClaimCode())) {
                        tblClaimInput.addView(timeRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(receiptRow);
                        tblClaimInput.addView(descRow);
                        tblClaimInput.addView(placeRow);
                    } else if ("O039".contains(claimType.getClaimCode())) {
                        // O039 has no time or receipt row; its amount is set from the type.
                        tblClaimInput.addView(quantityRow);
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(descRow);
                    } else if ("O044".contains(claimType.getClaimCode())) {
                        //Per Diem: no receipt number
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(descRow);
                    } else {
                        // Entertainment keeps the time row it starts with.
                        if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
                            tblClaimInput.addView(timeRow);
                        }
                        tblClaimInput.addView(amountRow);
                        tblClaimInput.addView(receiptRow);
                        tblClaimInput.addView(descRow);
                    }

                    // When editing, GST is recomputed only if the type differs from the stored
                    // claim's, so the saved GST amount survives the reselection that follows each
                    // type reload.
                    if (StaticInfo.getInstance().getClaimDetails() != null) {
                        if (!StaticInfo.getInstance().getClaimDetails().getClaimCode()
                                .equalsIgnoreCase(StaticInfo.getInstance().getClaimType().getClaimCode())) {
                            calculateClaimGSTAmount();
                        }
                    } else {
                        calculateClaimGSTAmount();
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds the spinner adapter from an array copy of the list and installs it. The adapter is
     * returned so the caller can search its items to restore a selection.
     */
    private ArrayAdapter setClaimTypeSpinnerAdapterList(List<ClaimType> list) {
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.my_pay_simple_spinner_item, list.toArray());
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        claimTypeSpinner.setAdapter(spinnerArrayAdapter);
        return spinnerArrayAdapter;
    }

    /**
     * Posts params to the wsUpdateClaimDT endpoint. The progress dialog cannot be cancelled, so
     * the form stays blocked until onPostExecute.
     */
    private class PostClaimInput extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving Claim Input...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            final String postClaimInput = StaticInfo.getInstance().getStrWebAddress() + "wsUpdateClaimDT";
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postClaimInput, ServiceHandler.POST, params);

            // The reply is wrapped as the value of a "data" key so one JSONObject parse handles
            // it; org.json accepts the single quotes. A null reply turns into the text null, which
            // getJSONObject refuses with a JSONException.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            Log.d("Response: ", "> " + tempJSONStr);
            try {
                data = new JSONObject(tempJSONStr);
                data = data.getJSONObject("data");
            } catch (JSONException e) {
                // No reply, or one that does not parse, leaves no earlier reply behind.
                data = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                // The service's Message is shown whatever its Code; only Code 0 goes on to store
                // ids and navigate.
                Toast.makeText(getActivity(), data == null ? "Couldn't get any data from the service." : data.getString("Message"), Toast.LENGTH_LONG).show();
                if (data != null && Integer.parseInt(data.getString("Code")) == 0) {
                    // Stores the ids the service returned. Later saves send them back as agentid,
                    // extid and interid, and GetTotalParticipantValue uses the extid.
                    StaticInfo.getInstance().setStrAgentID(data.getString("agentid"));
                    StaticInfo.getInstance().setStrExtID(data.getString("id"));
                    StaticInfo.getInstance().setStrInterID(data.getString("interid"));

                    // A participant press that started this save opens the participant activity
                    // and clears the flag.
                    if (isParticipantPressed) {
                        isParticipantPressed = false;
                        Intent i = new Intent(getActivity(), ParticipantActivity.class);
                        startActivity(i);
                    } else {
                        // Otherwise the details fragment replaces this one on the back stack, so
                        // back returns to this form.
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.frame_container, new ClaimDetailsFragment());
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the participants saved for the current claim id. No request is made while the id is
     * null, empty or "0".
     */
    private class GetTotalParticipantValue extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String extID = StaticInfo.getInstance().getStrExtID();

            if (extID != null) {
                if (!extID.isEmpty() && !extID.equals("0")) {
                    // Making a request to url and getting response
                    final String getTotalParticipantValue = StaticInfo.getInstance().getStrWebAddress() + "GetDigiSavedParticipants/" + extID;
                    System.out.println(getTotalParticipantValue);
                    String jsonStr = sh.makeServiceCall(getTotalParticipantValue, 1);
                    String tempJSONStr = "{ 'data':" + jsonStr + "}";
                    return tempJSONStr;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means no request was made, so the label keeps its value.
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray dataArray = jobj.getJSONArray("data");
                    // The count shown is the length of the returned array.
                    lblParticipants.setText("" + dataArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the GST rate for the selected code on a given date and writes it into StaticInfo's
     * selected type.
     */
    private class GetGSTRate extends AsyncTask<Date, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if (pDialog != null) {
                pDialog.dismiss();
            }

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating GST Rate...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Date... date) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // The date goes into the URL as yyyyMMdd, e.g. 20150401 for the calGst date.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            Date tmpDate = date[0];

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tmpDate);

            // Making a request to url and getting response
            final String getGSTRate = StaticInfo.getInstance().getStrWebAddress()
                    + "/GetGstRates/" + StaticInfo.getInstance().getClaimType().getClaimCode()
                    + "/" + sdf.format(calendar.getTime());

            String jsonStr = sh.makeServiceCall(getGSTRate, 1);
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            return tempJSONStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                JSONObject jobj = new JSONObject(result);
                JSONArray dataArray = jobj.getJSONArray("data");
                // Only the first row counts; an empty array leaves the rate, the tax code and the
                // GST field unchanged.
                if (dataArray.length() > 0) {
                    JSONObject c = dataArray.getJSONObject(0);
                    StaticInfo.getInstance().getClaimType().setClaimGstRate(c.getDouble("cc_gst_rate"));
                    StaticInfo.getInstance().getClaimType().setDefaultGSTTaxCode(c.getString("cc_tax_code"));
                    // The new rate takes effect at once on the GST field.
                    calculateClaimGSTAmount();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the price per km for the from date and recomputes the travel total with it.
     */
    private class GetPetrolListing extends AsyncTask<Date, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Petrol Price...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Date... date) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            Date tmpDate = date[0];

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tmpDate);

            // Making a request to url and getting response
            String getPetrolPrice = null;
            if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T001")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T007")) {
                // Month and day are not zero-padded: 1 April 2015 gives .../2015/4/1/C for the car
                // codes; the motor codes end in /M instead.
                getPetrolPrice = StaticInfo.getInstance().getStrWebAddress() + "GetPetrolListing/" + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/C";
            } else if (StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T002")
                    || StaticInfo.getInstance().getClaimType().getClaimCode().equalsIgnoreCase("T008")) {
                getPetrolPrice = StaticInfo.getInstance().getStrWebAddress() + "GetPetrolListing/" + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/M";
            }

            System.out.println(getPetrolPrice);
            String jsonStr = sh.makeServiceCall(getPetrolPrice, 1);
            String tempJSONStr = "{ 'data':" + jsonStr + "}";
            return tempJSONStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                JSONObject jobj = new JSONObject(result);
                JSONArray dataArray = jobj.getJSONArray("data");

                JSONObject c = dataArray.getJSONObject(0);
                // The fetched price replaces the type's stored per-km amount for this total: km ×
                // price + toll + parking + petrol, written with two decimals. GST is not
                // recomputed here.
                Double claimAmount = Double.parseDouble(txtKM.getText().toString()) * Double.parseDouble(c.getString("amount"));
                claimAmount += Double.parseDouble(txtToll.getText().toString()) + Double.parseDouble(txtParking.getText().toString()) + Double.parseDouble(txtPetrol.getText().toString());

                txtAmount.setText(String.format("%.2f", claimAmount));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the claim types the employee may use for the dataset letter, date and travel request,
     * then rebuilds the spinner and restores the stored selection.
     */
    private class GetClaimTypeListing extends AsyncTask<Date, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            if (pDialog != null) {
                // Any dialog still held is dismissed first, so only this one stays on screen.
                pDialog.dismiss();
            }

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Date... date) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            String travelID = StaticInfo.getInstance().getStrTravelID();

            if (travelID == null || travelID.isEmpty()) {
                // A missing travel id is sent as "0", the same value the rest of the class treats
                // as not linked.
                travelID = "0";
            }

            Date tmpDate = date[0];

            // Making a request to url and getting response
            final String getClaimTypeURL = StaticInfo.getInstance().getStrWebAddress() + "GetClaimTypeList/" + StaticInfo.getInstance().getStrEmployeeNo() + "/" + strClaimType + "/" + sdf.format(tmpDate) + "/" + travelID;
            String jsonStr = sh.makeServiceCall(getClaimTypeURL, 1);
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    // Getting JSON Array node
                    jsonArray = jsonObj.getJSONArray("data");
                    // The placeholder with an empty code comes first, so position 0 means no type;
                    // the guards in onClick, onFocusChange and the validators test for that empty
                    // code.
                    ClaimType ct = new ClaimType();
                    ct.setClaimDescription("Select claim type");
                    ct.setClaimCode("");
                    claimTypeList.add(ct);
                    // looping through all claim types
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        ClaimType ct1 = new ClaimType();
                        ct1.setAttachFlag(o.getString("attach_flag"));
                        ct1.setCategoryCode(o.getString("category_code"));
                        ct1.setCcCarAmount(Double.parseDouble(o.getString("cc_car_amount")));
                        ct1.setCcClaimAmount(Double.parseDouble(o.getString("cc_claim_amount")));
                        ct1.setCcClaimRate(Double.parseDouble(o.getString("cc_claim_rate")));
                        ct1.setCcFixedMeal(o.getString("cc_fixed_meal"));
                        ct1.setCcMotorAmount(Double.parseDouble(o.getString("cc_motor_amount")));
                        ct1.setCcQuantity(Double.parseDouble(o.getString("cc_quantity")));
                        ct1.setCcTravelFrom(o.getString("cc_travel_from"));
                        ct1.setCcTravelTo(o.getString("cc_travel_to"));
                        ct1.setClaimCategory(o.getString("claim_category"));
                        ct1.setClaimCode(o.getString("claim_code"));
                        ct1.setClaimDescription(o.getString("claim_description"));
                        ct1.setClaimGstRate(Double.parseDouble(o.getString("cc_gst_rate")));
                        ct1.setClaimGstDiscrepencyRate(Double.parseDouble(o.getString("cc_gst_discrepancy")));
                        ct1.setDefaultGSTTaxCode(o.getString("cc_gst_tax_code"));
                        ct1.setDefaultGSTTaxInvoice(o.getString("cc_gst_tax_invoice"));
                        claimTypeList.add(ct1);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler",
                        "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The spinner is given the list built in the background; the task runs on the UI
            // thread from here on.
            ArrayAdapter spinnerArrayAdapter = setClaimTypeSpinnerAdapterList(claimTypeList);

            ClaimType selectedType = StaticInfo.getInstance().getClaimType();
            if (selectedType != null) {
                // Restores the selection by code. setSelection leads to onItemSelected, which
                // reapplies the type's prefills and rows; with no stored type the placeholder at
                // position 0 stays shown.
                for (int i = 0; i < spinnerArrayAdapter.getCount(); i++) {
                    ClaimType thisClaimType = (ClaimType) spinnerArrayAdapter.getItem(i);
                    if (thisClaimType.getClaimCode().equals(selectedType.getClaimCode())) {
                        claimTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }

            //Showcase the participants menu in add mode
            if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
                // In add mode for entertainment claims, the showcase points at the participant
                // menu item.
                if (StaticInfo.getInstance().getStrDataset().equalsIgnoreCase("claimentapplication")) {
                    //Entertainment Claim
                    StaticInfo.getInstance().showcaseActionbar("pref_tut_claim_input", getActivity(), R.id.participant, "Participants", "Click here to add participants");
                }
            }
        }
    }
}
