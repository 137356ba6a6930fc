/*
 * Shows the legs of one travel request fetched from a web service and, depending on the mode
 * string held in the shared StaticInfo singleton, lets the user add, open, delete, reorder and
 * submit legs, or approve or reject the request. Mode "0", and mode "2" when the requester is the
 * actual employee, are editable; mode "1" and mode "2" for anyone else are view-only. onResume
 * calls loadData, which fetches the rows, rebuilds listTravelDetail through
 * populateDetailsListing, sorts it and fills the header totals from the first row. Taps store the
 * chosen leg in StaticInfo before TravelInputDtFragment opens. Submit and approval fill the params
 * field and then run PostRequest or PostApproval, which share pDialog and dataObject with the
 * fragment.
 */
package com.minotor.uhcms.MyTravelFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.ClaimFlow.AdditionalInfoFragment;
import com.minotor.uhcms.Extended.DynamicListView;
import com.minotor.uhcms.Extended.ExtendedHttp;
import com.minotor.uhcms.NonOfficialDateActivity;
import com.minotor.uhcms.PassengerActivity;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.TravelDetailsAdapter;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.model.Travel.TravelDestination;
import com.minotor.uhcms.model.Travel.TravelDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own item-click, click and long-click listener, so one instance handles the
 * list and every button; onClick dispatches first on view id for the sort footer and then on the
 * mode string.
 */
public class TravelDetailsFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Process-wide session state: mode, agent, monitor and inter ids, dates and the selected leg.
     * It is read here and written for the screens this fragment opens.
     */
    private StaticInfo staticInfo = StaticInfo.getInstance();
    /**
     * Backing list shared with the adapter. It is mutated in place, never replaced, so the adapter
     * keeps seeing it. Its order is the sequence that saveSequence sends.
     */
    private List<TravelDetail> listTravelDetail;
    DynamicListView lvDetails;
    /**
     * Written by GetDetailsListing; loadData's reply handler uses a local of the same name.
     */
    JSONArray data = null;

    TravelDetailsAdapter adapter;
    /**
     * One progress dialog shared by every request. loadData, deleteTransaction and saveSequence
     * start their request only when it is not already showing, so a second call during a request
     * is dropped. The AsyncTasks replace it with a fresh instance.
     */
    private ProgressDialog pDialog;
    TextView lblTotalPassenger, lblTotalNonOfficial, lblAgentID, lblStatus;
    Button btnSubmit, btnReturn, btnNew, btnSave, btnCancel;
    /**
     * Static, so every instance shares the field; it holds the activity's fragment manager from
     * the latest onCreateView and is used by onClick and PostRequest.
     */
    static FragmentManager fm;
    private View footerPassenger, footerNonOfficialDate;
    /**
     * Filled by submitTransaction or approval just before a task is executed; the task reads it on
     * its background thread.
     */
    List<NameValuePair> params;
    /**
     * Parsed reply of the last post. PostRequest and PostApproval reset it to null before parsing,
     * so a failed call is seen as no reply.
     */
    JSONObject dataObject = null;
    View footer, sortFooter;
    private String url;
    /**
     * isNew is mode "0"; isResubmit is mode "2" with the requester equal to the actual employee.
     * Either one permits long-click deletion, and isResubmit changes the submitted wf_status.
     */
    boolean isNew, isResubmit;

    /**
     * False exactly when isNew or isResubmit would be true. It decides whether the options menu is
     * built and whether loaded rows prefill the next destination and date.
     */
    boolean isViewOnly;
    boolean sortEnabled;

    /**
     * Kept from onCreateOptionsMenu so the sort toggles can rebuild it later; it stays null until
     * the system calls that method.
     */
    Menu menu;

    /**
     * Wires views and listeners and sets button labels from the mode. The list starts empty; rows
     * arrive when onResume calls loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.travel_details, container,
                false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("TRAVEL DETAILS");
        // Created before the adapter so both share the same list instance.
        listTravelDetail = new ArrayList<TravelDetail>();

        adapter = new TravelDetailsAdapter(getActivity(), listTravelDetail);

        footer = rootView.findViewById(R.id.footer);
        sortFooter = rootView.findViewById(R.id.sort_footer);

        lvDetails = (DynamicListView) rootView.findViewById(R.id.lvDetails);
        lvDetails.setOnItemClickListener(this);
        lvDetails.setRemoveListener(this);
        // Drag sorting stays off until the sort menu item sets sortEnabled.
        lvDetails.setChoiceMode(DynamicListView.CHOICE_MODE_SINGLE);
        sortEnabled = false;
        lvDetails.setAdapter(adapter);
        fm = getActivity().getSupportFragmentManager();

        lblAgentID = (TextView) rootView.findViewById(R.id.lblAgentID);
        lblStatus = (TextView) rootView.findViewById(R.id.lblStatus);
        lblTotalNonOfficial = (TextView) rootView
                .findViewById(R.id.lblTotalNonOfficial);
        lblTotalPassenger = (TextView) rootView
                .findViewById(R.id.lblTotalPassenger);

        footerNonOfficialDate = rootView.findViewById(R.id.footerNonOfficialDate);
        footerNonOfficialDate.setOnClickListener(this);
        footerPassenger = rootView.findViewById(R.id.footerPassenger);
        footerPassenger.setOnClickListener(this);

        lblAgentID.setText("AGENT ID: " + staticInfo.getStrAgentID());
        lblStatus.setText(staticInfo.getStrStatus());

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnNew = (Button) rootView.findViewById(R.id.btnNew);
        btnNew.setOnClickListener(this);
        btnReturn = (Button) rootView.findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(this);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // Mode is compared case-insensitively with "0", "1" and "2"; any other value leaves the
        // buttons as the layout defines them, and isViewOnly becomes true.
        isNew = staticInfo.getStrMode().equalsIgnoreCase("0");
        isResubmit = staticInfo.getStrMode().equalsIgnoreCase("2")
                && staticInfo.getStrRequesterNo().equalsIgnoreCase(
                staticInfo.getStrActualEmployeeNo());

        // Mode "0" shows NEW, SUBMIT and return. For example, mode "2" with requester "E1" and
        // actual employee "E1" gives the same labels, while actual employee "E2" turns the two
        // buttons into APPROVE and REJECT and hides return.
        if (staticInfo.getStrMode().equalsIgnoreCase("0")) {
            StaticInfo.getInstance().showcaseView("pref_tut_travel_detail", getActivity(),
                    rootView.findViewById(R.id.txtBtnNewPlaceholder), "Next Destination",
                    "Click to add the next destination or return trip");
            btnNew.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);

            btnNew.setEnabled(true);
            btnNew.setClickable(true);
            btnSubmit.setEnabled(true);
            btnSubmit.setClickable(true);
            btnNew.setText("NEW");
            btnSubmit.setText("SUBMIT");
        } else if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
            btnNew.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnReturn.setVisibility(View.INVISIBLE);

            btnNew.setEnabled(true);
            btnNew.setClickable(true);
            btnSubmit.setEnabled(false);
            btnSubmit.setClickable(false);
            btnNew.setText("CANCEL");
            // Opens the additional-info panel beside the list in the view-only and approval modes.
            showAdditionalInfo();
        } else if (staticInfo.getStrMode().equalsIgnoreCase("2")) {
            btnNew.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);

            btnNew.setEnabled(true);
            btnNew.setClickable(true);
            btnSubmit.setEnabled(true);
            btnSubmit.setClickable(true);

            if (staticInfo.getStrRequesterNo().equalsIgnoreCase(
                    staticInfo.getStrActualEmployeeNo())) {
                btnReturn.setVisibility(View.VISIBLE);
                btnNew.setText("NEW");
                btnSubmit.setText("SUBMIT");
            } else {
                btnReturn.setVisibility(View.INVISIBLE);
                btnNew.setText("APPROVE");
                btnSubmit.setText("REJECT");
            }
            showAdditionalInfo();
        }

        // Hides the soft keyboard left over from the previous screen. When nothing has focus, a
        // null token is passed.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (staticInfo.getStrMode().equalsIgnoreCase("0")) {
            isViewOnly = false;
        } else if (staticInfo.getStrMode().equalsIgnoreCase("2")
                && staticInfo.getStrRequesterNo().equalsIgnoreCase(
                staticInfo.getStrActualEmployeeNo())) {
            isViewOnly = false;
        } else {
            isViewOnly = true;
        }

        // Created here, non-cancelable, so that loadData in onResume can show it. onCreateView
        // runs before onResume.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * In view-only modes no items are added and sort mode can never be entered.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;

        if (!isViewOnly) invalidateOptionsMenu();
    }

    /**
     * Rebuilds the menu from sortEnabled. Sort mode enables drag sorting, swaps the normal footer
     * for the save/cancel footer and leaves the menu empty. Otherwise sorting is disabled and
     * travel_detail_menu is inflated again.
     */
    private void invalidateOptionsMenu() {
        menu.clear();

        if (sortEnabled) {
            lvDetails.enableSort(true);
            footer.setVisibility(View.INVISIBLE);
            sortFooter.setVisibility(View.VISIBLE);
        } else {
            lvDetails.enableSort(false);
            footer.setVisibility(View.VISIBLE);
            sortFooter.setVisibility(View.INVISIBLE);
            getActivity().getMenuInflater().inflate(R.menu.travel_detail_menu, menu);
        }
    }

    /**
     * The sort item enters sort mode; every other item goes to the superclass, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.menu_action_sort:
                sortEnabled = true;
                invalidateOptionsMenu();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Uses the child fragment manager so the panel lives inside this fragment. replace, rather
     * than add, means a repeated call swaps the panel instead of stacking a second one. The tag
     * reads "TravelDetailsFragment_to_AdditionalInfoFragment".
     */
    private void showAdditionalInfo() {
        Fragment fragment = new AdditionalInfoFragment();
        Bundle args = new Bundle();
        args.putString("module", "TRV");
        fragment.setArguments(args);

        String fragmentTag = getClass().getSimpleName() + "_to_"
                + fragment.getClass().getSimpleName();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right,
                R.anim.slide_in_from_right,
                R.anim.slide_out_right,
                R.anim.slide_out_right);
        ft.replace(R.id.side_fragment_container, fragment, fragmentTag);
        ft.commit();
    }

    /**
     * The base URL is read here, before onResume runs loadData with it. The totals start at "0"
     * until a load fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        url = staticInfo.getStrWebAddress();
        lblTotalNonOfficial.setText("0");
        lblTotalPassenger.setText("0");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads whenever the fragment becomes visible again, for example after returning from
     * TravelInputDtFragment, so edits made there show up.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Stores the tapped leg and its ids in StaticInfo, which TravelInputDtFragment then reads. The
     * transaction goes on the back stack, so back returns here and onResume reloads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        TravelDetail td = listTravelDetail.get(position);
        staticInfo.setTravelDetail(td);
        staticInfo.setStrInterID(td.getInterId());
        staticInfo.setStrMonitorID(td.getMonitorId());
        staticInfo.setStrHdID(staticInfo.getStrHdID());
        staticInfo.setStrDataset(td.getDataset());

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, new TravelInputDtFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Deletion needs more than one row and an editable mode, so the last leg cannot be removed.
     * The event is consumed in every case.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (lvDetails.getCount() > 1) {
            if (isResubmit || isNew) {
                final TravelDetail td = listTravelDetail.get(position);

                Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The row leaves the list once the slide-out ends, without waiting for the
                        // server reply. If the delete request was skipped because the dialog was
                        // showing, the row still disappears locally until the next load.
                        deleteTransaction(td.getInterId(), staticInfo.getStrDataset());
                        listTravelDetail.remove(td);
                        adapter.notifyDataSetChanged();
                        lvDetails.invalidateViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(animation);
            }
        }
        return true;
    }

    /**
     * The sort footer buttons are handled first in every mode. Save clears sortEnabled, posts the
     * current order through saveSequence, and then restores the normal menu.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnCancel) {
            sortEnabled = false;
            invalidateOptionsMenu();
        } else if (v.getId() == R.id.btnSave) {
            sortEnabled = false;
            saveSequence();
            invalidateOptionsMenu();
        }

        // NEW and return behave alike: a null travel detail tells the input screen to start a
        // blank leg.
        if (staticInfo.getStrMode().equalsIgnoreCase("0")) {
            if (v.getId() == R.id.btnNew || v.getId() == R.id.btnReturn) {
                staticInfo.setTravelDetail(null);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_container, new TravelInputDtFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            } else if (v.getId() == R.id.btnSubmit) {

                AlertDialog dialogBox = submitButtonTouched();
                dialogBox.show();

            } else if (v.getId() == R.id.footerNonOfficialDate) {
                Intent intent = new Intent(getActivity(),
                        NonOfficialDateActivity.class);
                startActivityForResult(intent, 1234);
            } else if (v.getId() == R.id.footerPassenger) {
                Intent intent = new Intent(getActivity(),
                        PassengerActivity.class);
                startActivityForResult(intent, 1234);
            }
        } else if (staticInfo.getStrMode().equalsIgnoreCase("1")) {
            if (v.getId() == R.id.btnNew) {
                // Pops back to the entry whose id StaticInfo holds. Flag 0 keeps that entry and
                // removes everything above it.
                fm.popBackStackImmediate(staticInfo.getStackId(), 0);
            } else if (v.getId() == R.id.footerNonOfficialDate) {
                Intent intent = new Intent(getActivity(),
                        NonOfficialDateActivity.class);
                startActivityForResult(intent, 1234);
            } else if (v.getId() == R.id.footerPassenger) {
                Intent intent = new Intent(getActivity(),
                        PassengerActivity.class);
                startActivityForResult(intent, 1234);
            }
        } else if (staticInfo.getStrMode().equalsIgnoreCase("2")) {
            if (staticInfo.getStrRequesterNo().equalsIgnoreCase(
                    staticInfo.getStrActualEmployeeNo())) {
                // For the requester this mode acts as mode "0".
                if (v.getId() == R.id.btnNew || v.getId() == R.id.btnReturn) {
                    staticInfo.setTravelDetail(null);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container, new TravelInputDtFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (v.getId() == R.id.btnSubmit) {
                    AlertDialog dialogBox = submitButtonTouched();
                    dialogBox.show();
                } else if (v.getId() == R.id.footerNonOfficialDate) {
                    Intent intent = new Intent(getActivity(),
                            NonOfficialDateActivity.class);
                    startActivityForResult(intent, 1234);
                } else if (v.getId() == R.id.footerPassenger) {
                    Intent intent = new Intent(getActivity(),
                            PassengerActivity.class);
                    startActivityForResult(intent, 1234);
                }
            } else {
                // The approver reuses the two buttons: NEW approves with "A" and SUBMIT rejects
                // with "R".
                if (v.getId() == R.id.btnNew) {
                    AlertDialog dialogBoxApproval = approvalButtonTouch("A");
                    dialogBoxApproval.show();
                } else if (v.getId() == R.id.btnSubmit) {
                    AlertDialog dialogBoxApproval = approvalButtonTouch("R");
                    dialogBoxApproval.show();
                } else if (v.getId() == R.id.footerNonOfficialDate) {
                    Intent intent = new Intent(getActivity(),
                            NonOfficialDateActivity.class);
                    startActivityForResult(intent, 1234);
                } else if (v.getId() == R.id.footerPassenger) {
                    Intent intent = new Intent(getActivity(),
                            PassengerActivity.class);
                    startActivityForResult(intent, 1234);
                }
            }
        }
    }

    /**
     * The dialog is returned unshown, so callers show it. Only the Submit button runs
     * submitTransaction.
     */
    private AlertDialog submitButtonTouched() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Confirmation")
                .setMessage(
                        getActivity().getString(
                                R.string.are_you_sure_want_proceed_with_selection))
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        submitTransaction();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        AlertDialog submitDialog = builder.create();
        return submitDialog;
    }

    /**
     * "A" is labelled Approve and any other value Reject. The remarks are read from the EditText
     * when the positive button is pressed, so an empty field sends an empty wf_remarks. Cancel
     * does nothing.
     */
    private AlertDialog approvalButtonTouch(final String approvalAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Approval Action");

        builder.setMessage("Add Approver Remarks");

        final EditText input = new EditText(getActivity());
        builder.setView(input);

        String actionDescription;
        if (approvalAction.equalsIgnoreCase("A")) {
            actionDescription = "Approve";
        } else {
            actionDescription = "Reject";
        }
        builder.setPositiveButton(actionDescription, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                approval(approvalAction, value);

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        AlertDialog approvalDialog = builder.create();
        return approvalDialog;
    }

    /**
     * wf_status is "P" for a new request and "A" for a requester's resubmission in mode "2".
     * employee_id and employee_no both carry the employee number. The list is kept in the field
     * because PostRequest reads it in the background.
     */
    private void submitTransaction() {
        String wfStatus = "P";

        if (isResubmit) {
            wfStatus = "A";
        }
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("agentid", staticInfo.getStrAgentID()));
        params.add(new BasicNameValuePair("monitorid", staticInfo.getStrMonitorID()));
        params.add(new BasicNameValuePair("employee_id", staticInfo.getStrEmployeeNo()));
        params.add(new BasicNameValuePair("employee_no", staticInfo.getStrEmployeeNo()));
        params.add(new BasicNameValuePair("status", "A"));
        params.add(new BasicNameValuePair("wf_status", wfStatus));
        params.add(new BasicNameValuePair("dataset", staticInfo.getStrDataset()));
        params.add(new BasicNameValuePair("mode", staticInfo.getStrMode()));


        new PostRequest().execute();
    }

    /**
     * Same fields as submitTransaction, except that wf_status carries the action letter and
     * wf_remarks the approver's text.
     */
    private void approval(String approvalAction, String remarks) {

        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("agentid", staticInfo.getStrAgentID()));
        params.add(new BasicNameValuePair("monitorid", staticInfo.getStrMonitorID()));
        params.add(new BasicNameValuePair("employee_id", staticInfo.getStrEmployeeNo()));
        params.add(new BasicNameValuePair("employee_no", staticInfo.getStrEmployeeNo()));
        params.add(new BasicNameValuePair("status", "A"));
        params.add(new BasicNameValuePair("wf_status", approvalAction));
        params.add(new BasicNameValuePair("dataset", staticInfo.getStrDataset()));
        params.add(new BasicNameValuePair("mode", staticInfo.getStrMode()));
        params.add(new BasicNameValuePair("wf_remarks", remarks));

        new PostApproval().execute();
    }

    /**
     * Sends a JSON body with extid and dataset to wsDeleteRecord. The whole request is skipped
     * when the progress dialog is already showing.
     */
    private void deleteTransaction(String strExtID, String strDataset) {
        String deleteRecordUrl = url + "wsDeleteRecord";
        JSONObject params = new JSONObject();

        try {
            params.put("extid", strExtID);
            params.put("dataset", strDataset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!pDialog.isShowing()) {
            pDialog.setMessage("Deleting claim transaction ...");
            pDialog.show();

            new ExtendedHttp() {
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);

                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    try {
                        JSONObject data = result.getJSONObject("data");
                        // The server's text is found under data.Message in the reply.
                        Toast.makeText(getActivity(), data.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.load(deleteRecordUrl, ExtendedHttp.POST, params);
        }
    }

    /**
     * Posts the params field to wsDeleteRecord with its own new progress dialog, stores the parsed
     * reply in dataObject and toasts its Message.
     */
    private class DeleteTransactions extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Deleting claim transaction ...");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String deleteRecordUrl = url + "wsDeleteRecord";
            String jsonStr = sh.makeServiceCall(deleteRecordUrl,
                    ServiceHandler.POST, params);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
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

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {

                Toast.makeText(getActivity(), dataObject.getString("Message"), Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the approval params to wsSubmitTravelRequest. The base address is taken from
     * StaticInfo when the task runs rather than from the url field.
     */
    private class PostApproval extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Submitting Travel Request...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String postTravelApproval = staticInfo.getStrWebAddress()
                    + "wsSubmitTravelRequest";
            String jsonStr = sh.makeServiceCall(postTravelApproval,
                    ServiceHandler.POST, params);

            // A failed call leaves no reply, not an earlier one.
            dataObject = null;

            if (jsonStr != null) {
                try {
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

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Without a reply the screen stays as it is.
            if (dataObject == null) {
                return;
            }

            try {

                Toast.makeText(getActivity(), dataObject.getString("Message"), Toast.LENGTH_LONG).show();

                // A Code of 0 counts as success; the screen is then replaced by MyActionsFragment
                // and this screen stays on the back stack. Any other code only shows the message.
                if (dataObject.getInt("Code") == 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_container, new MyActionsFragment());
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
     * Posts the submission params to wsSubmitTravelRequest and, on success, returns to the stack
     * entry StaticInfo recorded.
     */
    private class PostRequest extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Submitting Travel Request...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String postRequest = url + "wsSubmitTravelRequest";
            String jsonStr = sh.makeServiceCall(postRequest,
                    ServiceHandler.POST, params);

            // A failed call leaves no reply, not an earlier one.
            dataObject = null;

            if (jsonStr != null) {
                try {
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

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Without a reply the screen stays as it is.
            if (dataObject == null) {
                return;
            }

            try {

                Toast.makeText(getActivity(), dataObject.getString("Message"), Toast.LENGTH_LONG).show();

                if (dataObject.getInt("Code") == 0) {
                    // Asynchronous pop, unlike the immediate pop in onClick; flag 0 keeps the
                    // recorded entry on top.
                    fm.popBackStack(staticInfo.getStackId(), 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the same details URL as loadData, but appends rows without clearing or sorting the
     * list and parses them on the background thread.
     */
    private class GetDetailsListing extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String getDetailsURL = url
                    + "GetTravelRequestDetails/%s/%s/%s/0/A";
            getDetailsURL = String.format(getDetailsURL, StaticInfo
                            .getInstance().getStrAgentID(),
                    staticInfo.getStrMonitorID(), staticInfo.getStrInterID());
            // request method 1 is a GET
            String jsonStr = sh.makeServiceCall(getDetailsURL,
                    1);

            // Wraps the raw reply so that a bare array parses as an object: "[{...},{...}]"
            // becomes "{ 'data':[{...},{...}]}", which org.json accepts with its single-quoted
            // key.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            if (tempJSONStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Getting JSON Array node
                    data = jsonObj.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        populateDetailsListing(c);


                    }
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

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The header totals and the inter id come from the first row.
            TravelDetail td = listTravelDetail.get(0);
            lblTotalPassenger.setText(td.getCcCountPassengers());
            lblTotalNonOfficial.setText(td.getCcCountNoOff());
            staticInfo.setStrInterID(td.getInterId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getString throws when a key is absent. A row missing any key read before the add is dropped
     * entirely; a row missing "to_dest_desc" is kept but leaves the date prefill unchanged.
     */
    public void populateDetailsListing(JSONObject o) {
        TravelDetail td = new TravelDetail();

        try {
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
            td.setMonitorId(o.getString("monitor_id"));
            td.setPreferredTime(o.getString("preferred_time"));
            td.setRemarks(o.getString("remarks"));
            td.setSeqNo(o.getString("seq_no"));
            td.setToCountry(o.getString("to_country"));
            td.setToDest(o.getString("to_dest"));
            td.setTransMode(o.getString("trans_mode"));
            td.setWfItemId(o.getString("wf_itemid"));
            td.setWfRemarks(o.getString("wf_remarks"));
            td.setWfStatus(o.getString("wf_status"));

            // The server's seq_no is replaced by the row's position at insertion: the first row
            // gets "0" and the second "1".
            td.setSeqNo("" + listTravelDetail.size());

            listTravelDetail.add(td);

            // Editable modes only. Each row overwrites the next destination and departure date in
            // StaticInfo, so the row processed last decides them. The next destination starts from
            // this row's destination.
            if (!isViewOnly) {
                TravelDestination dest = new TravelDestination();
                dest.setDestCode(o.getString("to_dest"));
                dest.setDestDescription(o.getString("to_dest_desc"));
                dest.setCountryCode(o.getString("to_country"));

                staticInfo.setTravelDestination(dest);

                // The same full-date pattern is used to parse the trip's end date and to write the
                // proposed departure date.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

                Calendar calNextDay = Calendar.getInstance();
                Calendar calTo = Calendar.getInstance();

                try {
                    calTo.setTime(sdf.parse(staticInfo.getStrDateTo()));
                    calNextDay.setTime(staticInfo.convertFullDateStrToDate(o.getString("departure_date")));

                    // A departure on day 3 with the trip ending on day 7 proposes day 4. A
                    // departure on or after the end date keeps that day, so the proposal never
                    // passes the end.
                    if (calNextDay.before(calTo)) {
                        calNextDay.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    staticInfo.setStrDepartureDate(sdf.format(calNextDay.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        } catch (final JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three %s slots take the agent, monitor and inter ids, and "0/A" is fixed. For example,
     * agent "AG1", monitor "M9" and inter "I2" give url + "GetTravelRequestDetails/AG1/M9/I2/0/A".
     * The load is skipped while another request shows the dialog.
     */
    private void loadData() {

        String getDetailsURL = url
                + "GetTravelRequestDetails/%s/%s/%s/0/A";


        getDetailsURL = String.format(getDetailsURL, StaticInfo
                        .getInstance().getStrAgentID(),
                staticInfo.getStrMonitorID(), staticInfo.getStrInterID());

        if (!pDialog.isShowing()) {
            pDialog.setMessage("Please wait...");
            pDialog.show();

            new ExtendedHttp() {
                @Override
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);

                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    JSONArray data = null;

                    try {
                        // result is null when the reply is not JSON, e.g. an error page.
                        if (result != null) data = result.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A failed load leaves the list as it is.
                    if (data != null) onDataLoaded(data);
                }
            }.load(getDetailsURL);
        }
    }

    /**
     * Clears and notifies first so the list view never shows stale rows while refilling. A JSON
     * error partway through keeps the rows added so far and skips the sort.
     */
    private void onDataLoaded(JSONArray data) {

        try {
            listTravelDetail.clear();
            adapter.notifyDataSetChanged();

            for (int i = 0; i < data.length(); i++) {
                JSONObject c = data.getJSONObject(i);
                populateDetailsListing(c);
            }

            // The order comes from TravelDetail's own ordering.
            Collections.sort(listTravelDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Header totals and the inter id come from the first row after sorting. The inter id saved
        // here feeds the next loadData URL. A request without legs keeps the totals shown.
        if (listTravelDetail.isEmpty()) return;
        TravelDetail td = listTravelDetail.get(0);
        lblTotalPassenger.setText(td.getCcCountPassengers());
        lblTotalNonOfficial.setText(td.getCcCountNoOff());
        staticInfo.setStrInterID(td.getInterId());
        adapter.notifyDataSetChanged();
    }

    /**
     * Renumbers the legs from 1 in their current, possibly dragged, order; three rows become "1",
     * "2", "3". Each row's JSON goes into items. The renumbering changes the in-memory rows even
     * if the request is then skipped because the dialog is showing.
     */
    private void saveSequence() {
        String saveSequenceUrl = url + "wsUpdateTravelSequence";

        JSONObject params = new JSONObject();

        try {
            params.put("agentid", staticInfo.getStrAgentID());
            params.put("monitor_id", staticInfo.getStrMonitorID());
            params.put("employee_no", staticInfo.getStrEmployeeNo());

            JSONArray items = new JSONArray();
            for (int i = 0; i < listTravelDetail.size(); i++) {
                TravelDetail td = listTravelDetail.get(i);
                td.setSeqNo("" + (i + 1));
                items.put(td.getJSON());
            }

            params.put("items", items);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!pDialog.isShowing()) {
            pDialog.setMessage("Saving...");
            pDialog.show();

            new ExtendedHttp() {
                protected void onPostExecute(JSONObject result) {
                    super.onPostExecute(result);

                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    try {
                        JSONObject data = result.getJSONObject("data");
                        // The reply's data.Message is shown as a toast; the list is not reloaded
                        // here, and onResume reloads it on the next return to this screen.
                        Toast.makeText(getActivity(), data.getString("Message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.load(saveSequenceUrl, ExtendedHttp.POST, params);
        }
    }
}
