/*
 * Shows the detail rows of one claim, loaded from the web service, and decides what the user may
 * do with them from the mode string held in the StaticInfo singleton. Mode "0" offers new rows,
 * long-press delete and submit; "1" offers only a cancel; "2" offers the same as "0" when the
 * requester number equals the actual employee number, and approve or reject otherwise.
 * onCreateView wires views and relabels the two action buttons per mode, then onActivityCreated
 * starts GetClaimDetailsListing, which parses the rows into claimDetails off the UI thread and
 * binds the adapter and header totals on it. Handlers either store the chosen row in StaticInfo
 * and open another fragment, or fill the shared params field and start a posting task whose reply
 * lands in the shared dataObject field. One ProgressDialog field is shared by all four tasks.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.MyClaimFlow.MyClaimMainFragment;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.ClaimDetailsAdapter;
import com.minotor.uhcms.fragments.HomeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.minotor.uhcms.model.Claim.ClaimDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's click and long-click listener and as the click listener for all three
 * buttons, so each handler tells the sources apart by view id and by the current mode.
 */
public class ClaimDetailsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Base web address read in onActivityCreated; the listing, submit and delete tasks append
     * their endpoint names to it, so it must be set before any of them runs.
     */
    private String url;
    /**
     * Shared by every task: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog pDialog;

    /**
     * Array of row objects from the last listing reply, written on the background thread.
     */
    JSONArray data = null;
    /**
     * Parsed reply of the last posting task; written in doInBackground and read in the same task's
     * onPostExecute for its Message and Code.
     */
    JSONObject dataObject = null;
    ClaimDetailsAdapter cdAdapter;
    /**
     * Form fields for the next POST; submitClaimsTransaction, claimApproval and
     * deleteClaimsTransaction each replace it just before starting their task, whose
     * doInBackground reads it.
     */
    List<NameValuePair> params;
    /**
     * Activity fragment manager set in onCreateView; static so PostClaimRequest reaches it through
     * the class name. Several methods declare a local of the same name that hides this field.
     */
    static FragmentManager fm;

    TextView lblAgentID;
    TextView lblStatus;
    TextView lblTotalAmountValue;
    TextView txtTotalAttachment;
    Button btnNewClaimDetails;
    Button btnSubmitClaim;
    Button btnTotalAttachment;
    /**
     * True only in mode "0"; together with isResubmitClaim it gates long-press deletion.
     */
    boolean isNewClaim;
    /**
     * True in mode "2" only when the requester number equals the actual employee number, the same
     * test that labels the buttons NEW and SUBMIT there.
     */
    boolean isResubmitClaim;

    /**
     * Rows backing the list; the adapter is built over this same list, so list positions and
     * indexes here match, and removing from it then notifying the adapter updates the screen.
     */
    private List<ClaimDetails> claimDetails;
    ListView lvClaimDetails;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment.
     */
    public ClaimDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.claim_details, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("CLAIM DETAILS ");

        lvClaimDetails = (ListView) rootView.findViewById(R.id.lvClaimDetails);
        lvClaimDetails.setOnItemClickListener(this);
        lvClaimDetails.setOnItemLongClickListener(this);
        // A fresh list each time the view is created, so a recreated view does not keep rows from
        // a previous listing; the listing task appends to it.
        claimDetails = new ArrayList<ClaimDetails>();

        // Stored in the static field for the button handlers and PostClaimRequest, which use it
        // after this method returns.
        fm = getActivity().getSupportFragmentManager();

        lblAgentID = (TextView) rootView.findViewById(R.id.lblAgentID);
        lblStatus = (TextView) rootView.findViewById(R.id.lblStatus);
        lblTotalAmountValue = (TextView) rootView.findViewById(R.id.lblTotalAmountValue);
        btnTotalAttachment = (Button) rootView.findViewById(R.id.btnTotalAttachment);
        txtTotalAttachment = (TextView) rootView.findViewById(R.id.txtTotalAttachment);
        lblAgentID.setText("AGENT ID: " + StaticInfo.getInstance().getStrAgentID());
        lblStatus.setText(StaticInfo.getInstance().getStrStatus());
        // Placeholders until the listing task fills them from the first row.
        lblTotalAmountValue.setText("0.00");
        txtTotalAttachment.setText("0");
        btnTotalAttachment.setOnClickListener(this);

        btnNewClaimDetails = (Button) rootView.findViewById(R.id.btnNewClaimDetails);
        btnNewClaimDetails.setOnClickListener(this);
        btnSubmitClaim = (Button) rootView.findViewById(R.id.btnSubmitClaim);
        btnSubmitClaim.setOnClickListener(this);

        // Both flags are fixed here from StaticInfo and are not recomputed if the mode changes
        // later.
        isNewClaim = StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0");
        isResubmitClaim = StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")
                && StaticInfo.getInstance().getStrRequesterNo()
                .equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo());

        // Button setup by mode: "0" shows NEW and SUBMIT; "1" shows only the left button as CANCEL
        // and hides and disables the right one; "2" shows both, labelled by whether the requester
        // is the actual employee. Any other mode leaves the buttons as inflated. Modes "1" and "2"
        // also load the side panel.
        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
            btnSubmitClaim.setVisibility(View.VISIBLE);
            btnSubmitClaim.setEnabled(true);
            btnSubmitClaim.setClickable(true);
            btnNewClaimDetails.setVisibility(View.VISIBLE);
            btnNewClaimDetails.setEnabled(true);
            btnNewClaimDetails.setClickable(true);
            btnNewClaimDetails.setText("NEW");
            btnSubmitClaim.setText("SUBMIT");
        } else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("1")) {
            btnNewClaimDetails.setVisibility(View.VISIBLE);
            btnSubmitClaim.setVisibility(View.INVISIBLE);
            btnNewClaimDetails.setEnabled(true);
            btnNewClaimDetails.setClickable(true);
            btnSubmitClaim.setEnabled(false);
            btnSubmitClaim.setClickable(false);
            btnNewClaimDetails.setText("CANCEL");
            showAdditionalInfo();
        } else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
            btnNewClaimDetails.setVisibility(View.VISIBLE);
            btnSubmitClaim.setVisibility(View.VISIBLE);
            btnNewClaimDetails.setEnabled(true);
            btnNewClaimDetails.setClickable(true);
            btnSubmitClaim.setEnabled(true);
            btnSubmitClaim.setClickable(true);

            // Example: requester "E100" and actual employee "e100" compare equal because the test
            // ignores case, giving NEW and SUBMIT; "E100" against "E200" gives APPROVE and REJECT.
            if (StaticInfo.getInstance().getStrRequesterNo()
                    .equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                btnNewClaimDetails.setText("NEW");
                btnSubmitClaim.setText("SUBMIT");
            } else {
                btnNewClaimDetails.setText("APPROVE");
                btnSubmitClaim.setText("REJECT");

            }

            showAdditionalInfo();
        }

        return rootView;

    }

    /**
     * Puts an AdditionalInfoFragment, given module "CLM", into side_fragment_container through the
     * child fragment manager, so it lives inside this fragment. Replace swaps out any panel
     * already there, and no back stack entry is added, so back does not remove the panel alone.
     * The tag built here reads "ClaimDetailsFragment_to_AdditionalInfoFragment".
     */
    private void showAdditionalInfo() {
        Fragment fragment = new AdditionalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("module", "CLM");
        fragment.setArguments(bundle);

        String fragmentTag = getClass().getSimpleName() + "_to_" + fragment.getClass().getSimpleName();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, in that order.
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_in_from_right, R.anim.slide_out_right, R.anim.slide_out_right);
        ft.replace(R.id.side_fragment_container, fragment, fragmentTag);
        ft.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the task starts, because its doInBackground builds the request from this
        // field.
        url = StaticInfo.getInstance().getStrWebAddress();
        new GetClaimDetailsListing().execute();
        // Reset again here; the task's onPostExecute overwrites it once rows arrive, and leaves it
        // at 0.00 when none do.
        lblTotalAmountValue.setText("0.00");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the attachment menu from onCreateOptionsMenu is never shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.attachment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.attachment:

                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Replaces this whole fragment in the main container; the back stack entry lets
                // back return here, which recreates the view and reloads the rows.
                ft.replace(R.id.frame_container, new AttachmentMainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

                handled = true;
                break;


            default:
                // Items other than the attachment icon go to the default handling.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes claimDetails directly, which holds because the adapter was built
        // over this list.
        ClaimDetails cd = claimDetails.get(position);
        // Stores the tapped row and its ext and inter ids for ClaimInputFragment, clearing any
        // claim type left from before; this works in every mode, unlike NEW, which sets ext id "0"
        // and clears the row instead.
        StaticInfo.getInstance().setClaimDetails(cd);
        StaticInfo.getInstance().setClaimType(null);
        StaticInfo.getInstance().setFromClaimType(false);
        StaticInfo.getInstance().setStrExtID(cd.getExtID());
        StaticInfo.getInstance().setStrInterID(cd.getInterID());
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.frame_container, new ClaimInputFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView,
                                   final View view, final int position, final long id) {
        // Deleting needs more than one row, so the last row can never be removed this way, and is
        // allowed only for new claims and the requester's own resubmits. Returning true below
        // consumes the long press either way, so no item click follows it.
        if ((lvClaimDetails.getCount() > 1) && (isResubmitClaim || isNewClaim)) {
            // Kept only for the toast text; the removal itself reads the row again by position.
            final ClaimDetails currentItem = (ClaimDetails) lvClaimDetails.getItemAtPosition(position);

            // The row slides out first and is removed in onAnimationEnd, so the list does not
            // redraw under a running animation.
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.slide_out_right);

            // animation listener to remove the item after the animation
            // finished
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation paramAnimation) {
                    Toast.makeText(
                            getActivity(),
                            "deleted \"" + currentItem.getClaimDescription()
                                    + "\" from this list.", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {

                }

                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    // position is the index captured when the long press began; nothing else edits
                    // the list between then and the end of the animation in this class.
                    ClaimDetails cd = claimDetails.get(position);
                    // The delete request goes out for this row's ext id and the current dataset.
                    // The row is then removed locally without waiting for the server reply; the
                    // reply only produces a toast. The rows left carry the new total for the next delete.
                    deleteClaimsTransaction(cd.getExtID(), StaticInfo.getInstance().getStrDataset());
                    // Example: a claim total of 150.00 and a row amount of 40.00 show "RM 110.00";
                    // the new total is computed from the removed row before it leaves the list.
                    lblTotalAmountValue.setText("RM " + String.format("%.2f", cd.getTotalAmount() - cd.getClaimAmount()));
                    // Removing by index shifts later rows down by one, matching what the adapter
                    // will show after the notify.
                    claimDetails.remove(position);
                    for (ClaimDetails left : claimDetails) left.setTotalAmount(cd.getTotalAmount() - cd.getClaimAmount());
                    // Tells the adapter that the shared list changed so the ListView redraws
                    // without the row.
                    cdAdapter.notifyDataSetChanged();
                }

            });

            // Starting the animation on the pressed row view triggers the listener above, which
            // does the toast, the delete request and the local removal.
            view.startAnimation(animation);
        }

        return true;
    }

    /**
     * Dispatches first on mode, then on view id, matching the labels set in onCreateView: the same
     * two buttons mean NEW/SUBMIT, CANCEL, or APPROVE/REJECT.
     */
    @Override
    public void onClick(View v) {

        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
            if (v.getId() == R.id.btnNewClaimDetails) {
                // Ext id "0" plus cleared row and claim type means ClaimInputFragment is not
                // handed any row from this list, unlike onItemClick, which stores the tapped row.
                StaticInfo.getInstance().setStrExtID("0");

                if (StaticInfo.getInstance().getClaimDetails() != null) {
                    StaticInfo.getInstance().setClaimDetails(null);
                }

                if (StaticInfo.getInstance().getClaimType() != null) {
                    StaticInfo.getInstance().setClaimType(null);
                }

                StaticInfo.getInstance().setFromClaimType(false);

                // Uses the static manager set in onCreateView.
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.frame_container, new ClaimInputFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

            } else if (v.getId() == R.id.btnSubmitClaim) {
                // Only builds and shows the confirmation; the submit itself runs from the dialog's
                // positive button.
                AlertDialog dialogBox = submitButtonTouched();
                dialogBox.show();
            } else if (v.getId() == R.id.btnTotalAttachment) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.frame_container, new AttachmentMainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        } else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("1")) {
            if (v.getId() == R.id.btnNewClaimDetails) {
                // Pops every back stack entry; the pop is queued, and the two transactions below
                // run after it in order. Home is committed without a back stack entry and
                // MyRequestFragment with one, so back from there returns to Home.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                fm.beginTransaction()
                        .replace(R.id.frame_container,
                                new HomeFragment()).commit();

                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.frame_container, new MyRequestFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            } else if (v.getId() == R.id.btnTotalAttachment) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.frame_container, new AttachmentMainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        } else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
            // Same requester test as in onCreateView, so the handled ids follow the labels shown.
            if (StaticInfo.getInstance().getStrRequesterNo()
                    .equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                if (v.getId() == R.id.btnNewClaimDetails) {
                    StaticInfo.getInstance().setStrExtID("0");

                    if (StaticInfo.getInstance().getClaimDetails() != null) {
                        StaticInfo.getInstance().setClaimDetails(null);
                    }

                    if (StaticInfo.getInstance().getClaimType() != null) {
                        StaticInfo.getInstance().setClaimType(null);
                    }

                    StaticInfo.getInstance().setFromClaimType(false);

                    FragmentTransaction ft = fm.beginTransaction();

                    ft.replace(R.id.frame_container, new ClaimInputFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();

                } else if (v.getId() == R.id.btnSubmitClaim) {
                    AlertDialog dialogBox = submitButtonTouched();
                    dialogBox.show();
                } else if (v.getId() == R.id.btnTotalAttachment) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    ft.replace(R.id.frame_container, new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            } else {
                if (v.getId() == R.id.btnNewClaimDetails) {
                    // The left button reads APPROVE here, so "A" is sent as wf_status.
                    AlertDialog dialogBoxApproval = approvalButtonTouch("A");
                    dialogBoxApproval.show();
                } else if (v.getId() == R.id.btnSubmitClaim) {
                    // The right button reads REJECT here, so "R" is sent as wf_status.
                    AlertDialog dialogBoxApproval = approvalButtonTouch("R");
                    dialogBoxApproval.show();
                } else if (v.getId() == R.id.btnTotalAttachment) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    ft.replace(R.id.frame_container, new AttachmentMainFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }

        }


    }

    /**
     * Builds, but does not show, a yes/no dialog; the caller shows it. Confirming runs
     * submitClaimsTransaction, which only starts a background task, then dismisses; cancelling
     * just dismisses.
     */
    private AlertDialog submitButtonTouched() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Confirmation")
                .setMessage(getActivity().getString(R.string.are_you_sure_want_proceed_with_selection))
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        submitClaimsTransaction();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();

                    }
                });

        AlertDialog submitClaimDialog = builder.create();

        return submitClaimDialog;
    }

    /**
     * Builds a dialog with a text field for remarks; the positive button is labelled Approve for
     * "A" in any case and Reject for anything else. Pressing it passes the action and the typed
     * text, which may be empty, to claimApproval; AlertDialog buttons close the dialog themselves,
     * so neither listener dismisses it.
     */
    private AlertDialog approvalButtonTouch(final String approvalAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Approval Action");
        builder.setMessage("Add Approver Remarks");

        // Set an EditText view to get user input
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
                claimApproval(approvalAction, value);


            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        AlertDialog claimApprovalDialog = builder.create();
        return claimApprovalDialog;

    }

    /**
     * From onClick this runs only in mode "0" or in mode "2" with a matching requester, since the
     * other mode "2" case turns the right button into REJECT. So wf_status is "P" for mode "0" and
     * "A" for a resubmit.
     */
    private void submitClaimsTransaction() {
        String wfStatus = "P";

        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
            if (StaticInfo.getInstance().getStrRequesterNo()
                    .equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                wfStatus = "A";
            }
        }

        // A new list replaces whatever the last request left; employee_id and employee_no both
        // carry the employee number, and status is always "A".
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("agentid",
                StaticInfo.getInstance().getStrAgentID()));
        params.add(new BasicNameValuePair("monitorid",
                StaticInfo.getInstance().getStrMonitorID()));
        params.add(new BasicNameValuePair("employee_id", StaticInfo.getInstance().getStrEmployeeNo()));
        params.add(new BasicNameValuePair("employee_no", StaticInfo.getInstance().getStrEmployeeNo()));
        params.add(new BasicNameValuePair("status", "A"));
        params.add(new BasicNameValuePair("wf_status", wfStatus));
        params.add(new BasicNameValuePair("dataset", StaticInfo.getInstance().getStrDataset()));
        params.add(new BasicNameValuePair("mode", StaticInfo.getInstance().getStrMode()));

        // post the claim in the background
        new PostClaimRequest().execute();
    }

    /**
     * Sends the same fields as a submit, except that wf_status is the chosen "A" or "R" and the
     * approver's remarks go in wf_remarks; PostClaimApproval posts them to the same wsSubmitClaim
     * endpoint.
     */
    private void claimApproval(String approvalAction, String remarks) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("agentid",
                StaticInfo.getInstance().getStrAgentID()));
        params.add(new BasicNameValuePair("monitorid",
                StaticInfo.getInstance().getStrMonitorID()));
        params.add(new BasicNameValuePair("employee_id", StaticInfo.getInstance().getStrEmployeeNo()));
        params.add(new BasicNameValuePair("employee_no", StaticInfo.getInstance().getStrEmployeeNo()));
        params.add(new BasicNameValuePair("status", "A"));
        params.add(new BasicNameValuePair("wf_status", approvalAction));
        params.add(new BasicNameValuePair("dataset", StaticInfo.getInstance().getStrDataset()));
        params.add(new BasicNameValuePair("mode", StaticInfo.getInstance().getStrMode()));
        params.add(new BasicNameValuePair("wf_remarks", remarks));

        // post the approval action in the background
        new PostClaimApproval().execute();
    }


    /**
     * The delete request carries only the row's ext id and the dataset.
     */
    private void deleteClaimsTransaction(String strExtID, String strDataset) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("extid", strExtID));
        params.add(new BasicNameValuePair("dataset", strDataset));

        // post the deletion in the background
        new DeleteClaimTransaction().execute();
    }

    /**
     * Called for each array element on the listing task's background thread, before the adapter
     * exists, so appending to claimDetails here does not race with the ListView. Every key is read
     * with getString, which throws when the key is absent.
     */
    public void populateClaimDetailsListing(JSONObject jo) {
        ClaimDetails cd = new ClaimDetails();

        try {
            cd.setAgentID(jo.getString("agentid"));
            cd.setAttachFlag(jo.getString("attach_flag"));
            cd.setCategoryCode(jo.getString("category_code"));
            // Numeric fields arrive as strings and are parsed here; "12.50" gives 12.5, while a
            // value like "" throws NumberFormatException and drops the row.
            cd.setCcCarAmount(Double.parseDouble(jo.getString("cc_car_amount")));
            cd.setCcClaimAmount(Double.parseDouble(jo.getString("cc_claim_amount")));
            cd.setCcClaimRate(Double.parseDouble(jo.getString("cc_claim_rate")));
            cd.setCcDetails1(jo.getString("cc_details1"));
            cd.setCcDetails2(jo.getString("cc_details2"));
            cd.setCcFixedMeal(jo.getString("cc_fixed_meal"));
            cd.setCcMotorAmount(Double.parseDouble(jo.getString("cc_motor_amount")));
            cd.setCcQuantity(Double.parseDouble(jo.getString("cc_quantity")));
            cd.setCcTravelFrom(jo.getString("cc_travel_from"));
            cd.setCcTravelTo(jo.getString("cc_travel_to"));
            cd.setClaimAmount(Double.parseDouble(jo.getString("claim_amount")));
            cd.setClaimCategory(jo.getString("claim_category"));
            cd.setClaimCode(jo.getString("claim_code"));
            cd.setClaimDescription(jo.getString("claim_description"));
            cd.setEmployeeNo(jo.getString("employee_no"));
            cd.setEndTime(jo.getString("end_time"));
            cd.setExtID(jo.getString("ext_id"));
            cd.setFromDate(jo.getString("from_date"));
            cd.setFromPlace(jo.getString("from_place"));
            cd.setInterID(jo.getString("inter_id"));
            cd.setInvoiceID(jo.getString("invoice_no"));
            cd.setMileage(Double.parseDouble(jo.getString("milage")));
            cd.setModifiedDate(jo.getString("modified_date"));
            cd.setMonitorID(jo.getString("monitor_id"));
            cd.setParking(Double.parseDouble(jo.getString("parking")));
            cd.setPetrol(Double.parseDouble(jo.getString("petrol")));
            cd.setQuantity(Double.parseDouble(jo.getString("quantity")));
            cd.setStartTime(jo.getString("start_time"));
            cd.setToDate(jo.getString("to_date"));
            cd.setToPlace(jo.getString("to_place"));
            cd.setToll(Double.parseDouble(jo.getString("toll")));
            cd.setTotalAmount(Double.parseDouble(jo.getString("total_amount")));
            cd.setTravelAgentID(jo.getString("trav_agentid"));
            cd.setWfRemarks(jo.getString("wf_remarks"));
            cd.setWfStatus(jo.getString("wf_status"));
            // Counts are parsed as integers, so a value such as "3.0" throws and drops the row
            // even though it would parse as a double.
            cd.setTotalAttachment(Integer.parseInt(jo.getString("cc_total_attach")));
            cd.setTotalParticipant(Integer.parseInt(jo.getString("cc_total_participants")));
            cd.setClaimGstRate(Double.parseDouble(jo.getString("cc_gst_rate")));
            cd.setClaimGstDiscrepencyRate(Double.parseDouble(jo.getString("cc_gst_discrepancy")));
            cd.setClaimGstAmount(Double.parseDouble(jo.getString("gst_amount")));
            cd.setDefaultGSTTaxCode(jo.getString("cc_gst_tax_code"));
            cd.setDefaultGSTTaxInvoice(jo.getString("cc_gst_tax_invoice"));
            cd.setGstTaxCode(jo.getString("gst_tax_code"));
            cd.setGstTaxInvoice(jo.getString("gst_tax_invoice"));
            cd.setSupplierBrn(jo.getString("supplier_brn"));
            cd.setSupplierGSTNo(jo.getString("supplier_gst_no"));
            cd.setSupplierName(jo.getString("supplier_name"));
            cd.setBpoRemark(jo.getString("bpo_remarks"));
            cd.setTotalDocument(Integer.parseInt(jo.getString("cc_total_document")));
            cd.setTotalImage(Integer.parseInt(jo.getString("cc_total_image")));

            // The row is added only after every field has been read, so a row missing any key
            // never enters the list. A JSONException, or a number that does not parse, skips only
            // this row, and rows already added stay.
            claimDetails.add(cd);
        } catch (JSONException | NumberFormatException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Loads the rows for the current ext and inter ids: a blocking dialog is shown before the
     * call, rows are parsed off the UI thread, and the header and adapter are filled afterwards on
     * the UI thread.
     */
    private class GetClaimDetailsListing extends AsyncTask<Void, Void, Void> {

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

            // Example with agent "AG1", monitor "M2", inter "10" and ext "20": url +
            // "GetClaimDetails/AG1/M2/10/20/A". The '/' chars are appended as text because the
            // left operand is already a String.
            String getClaimDetailsURL = url + "GetClaimDetails" + '/'
                    + StaticInfo.getInstance().getStrAgentID() + '/'
                    + StaticInfo.getInstance().getStrMonitorID() + '/'
                    + StaticInfo.getInstance().getStrInterID() + '/'
                    + StaticInfo.getInstance().getStrExtID() + '/' + "A";

            System.out.println(getClaimDetailsURL);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getClaimDetailsURL, 1);

            // Wraps the reply so a top-level array becomes the "data" member of an object;
            // org.json accepts the single-quoted name. A reply "[{...},{...}]" becomes "{
            // 'data':[{...},{...}]}". A null reply gives "{ 'data':null}", which is only logged
            // because the parse below is guarded.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            Log.d("Response: ", "> " + tempJSONStr);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // call the array
                    data = jsonObj.getJSONArray("data");

                    // loop through all claim details
                    System.out.println("" + data.length());

                    // An element that is not an object makes getJSONObject throw, which ends the
                    // loop in the catch below; rows added before it stay.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);

                        populateClaimDetailsListing(c);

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
            // Runs on the UI thread, so the views and adapter can be touched here.
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            /**
             * Updating parsed JSON data into ListView
             * */

            if (!claimDetails.isEmpty()) {
                // Header totals and ids come from the first row only; the delete path keeps the
                // total equal on every row, so any row would give the same figure.
                ClaimDetails cd = claimDetails.get(0);
                lblTotalAmountValue.setText("RM " + String.format("%.2f", cd.getTotalAmount()));
                txtTotalAttachment.setText(cd.getTotalAttachment().toString());
                // Ids from the loaded rows are written back into the singleton, replacing the
                // values that built the request URL.
                StaticInfo.getInstance().setStrInterID(cd.getInterID());
                StaticInfo.getInstance().setStrTravelID(cd.getTravelAgentID());
                StaticInfo.getInstance().setTotalDocument(cd.getTotalDocument());
                StaticInfo.getInstance().setTotalImage(cd.getTotalImage());
            }

            // The adapter is set even when no rows arrived, so the list then shows empty.
            cdAdapter = new ClaimDetailsAdapter(getActivity(), claimDetails);
            lvClaimDetails.setAdapter(cdAdapter);

            // The action bar showcase is offered only for new claims.
            if (isNewClaim) {
                StaticInfo.getInstance().showcaseActionbar("pref_tut_claim_detail", getActivity(), R.id.attachment, "Attachments", "Click here to add attachments");
            }
        }

    }

    /**
     * Posts the approval fields from params to wsSubmitClaim; on a reply whose Code is 0 it moves
     * to MyActionsFragment, otherwise it stays here after showing the Message.
     */
    private class PostClaimApproval extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Submitting Claim Request...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Built from the singleton's address directly instead of the url field; both come from
            // the same getter.
            String postClaimApproval = StaticInfo.getInstance().getStrWebAddress()
                    + "wsSubmitClaim";

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postClaimApproval,
                    ServiceHandler.POST, params);

            Log.d("Response: ", "> " + jsonStr);

            // No reply, or one that does not parse, leaves no earlier task's reply behind.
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

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // Shows the service's Message, or a fixed text when there was no parsable reply.
                // If Message is missing, getString throws before the Code check, so no navigation
                // happens.
                Toast.makeText(
                        getActivity(),
                        dataObject == null ? "Couldn't get any data from the service." : dataObject.getString("Message"),
                        Toast.LENGTH_LONG).show();

                // Only Code 0 navigates; a missing or non-integer Code throws and is caught below,
                // leaving this screen in place.
                if (dataObject != null && dataObject.getInt("Code") == 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // MyActionsFragment replaces this one with a back stack entry.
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
     * Posts the submit fields from params to url + "wsSubmitClaim"; on Code 0 it clears the whole
     * back stack and opens MyClaimMainFragment, otherwise it only shows the Message.
     */
    private class PostClaimRequest extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Submitting Claim Request...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String postClaimRequest = url + "wsSubmitClaim";

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postClaimRequest,
                    ServiceHandler.POST, params);

            Log.d("Response: ", "> " + jsonStr);

            // No reply, or one that does not parse, leaves no earlier task's reply behind.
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

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                Toast.makeText(
                        getActivity(),
                        dataObject == null ? "Couldn't get any data from the service." : dataObject.getString("Message"),
                        Toast.LENGTH_LONG).show();

                if (dataObject != null && dataObject.getInt("Code") == 0) {

                    // Pops every entry, including this screen and those under it, through the
                    // static manager, before the claim list is opened.
                    ClaimDetailsFragment.fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // MyClaimMainFragment is committed with a back stack entry after the pop
                    // above, so it is the only entry left.
                    ft.replace(R.id.frame_container, new MyClaimMainFragment());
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
     * Posts extid and dataset to url + "wsDeleteRecord" and only reports the reply. The row has
     * already been removed locally, so a failed delete still leaves it off the screen until the
     * rows are loaded again.
     */
    private class DeleteClaimTransaction extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Deleting claim transaction ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            String postDeleteClaimTrans = url + "wsDeleteRecord";

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postDeleteClaimTrans,
                    ServiceHandler.POST, params);

            Log.d("Response: ", "> " + jsonStr);

            // No reply, or one that does not parse, leaves no earlier task's reply behind.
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

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // The toast is the only use of the reply; Code is not read here.
                Toast.makeText(
                        getActivity(),
                        dataObject == null ? "Couldn't get any data from the service." : dataObject.getString("Message"),
                        Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


}
