/*
 * Shows the lines of one overtime request and lets the user add, open, delete, submit, approve or
 * reject them, depending on the mode string held in the StaticInfo singleton. When the activity is
 * created, a background task fetches the rows for the stored agent, monitor, inter and ext IDs,
 * turns each JSON item into an OvertimeDetail in listOt, and then fills the hour summary labels
 * and the list adapter on the UI thread. Button presses and long presses rebuild the shared params
 * list and start one of three POST tasks. Each task writes its parsed reply to the shared
 * dataObject field, which its onPostExecute reads to show the server's message and, for
 * submissions that return code 0, to move to another screen. Mode "0" and a resubmitting requester
 * in mode "2" can edit, mode "1" can only cancel, and other users in mode "2" approve or reject.
 */
package com.minotor.uhcms.MyOvertimeFlow;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.ClaimFlow.AdditionalInfoFragment;
import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.OvertimeDetailsAdapter;
import com.minotor.uhcms.fragments.HomeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyOvertimeFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.minotor.uhcms.model.Overtime.OvertimeDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own list and buttons: a tap opens a row for editing, a long press deletes one,
 * and the two buttons change meaning with the mode.
 */
public class OvertimeDetailsFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	ListView lvDetails;
	/**
	 * Rows in server order, so adapter positions match its indices; filled on the background
	 * thread by populateOTDetailsListing and shrunk by long-press deletion.
	 */
	private List<OvertimeDetail> listOt;
	private String url;
	/**
	 * Shared by all four tasks: each onPreExecute replaces it, and the matching onPostExecute
	 * dismisses whichever dialog it holds at that moment.
	 */
	private ProgressDialog pDialog;
	JSONArray data = null;
	/**
	 * Parsed reply of the last POST task; each doInBackground sets it to null first, so
	 * onPostExecute can tell a failed call from a stale reply.
	 */
	JSONObject dataObject = null;
	OvertimeDetailsAdapter adapter;
	/**
	 * Form fields for the next POST; submitTransaction, approval or deleteTransaction rebuilds it
	 * just before starting its task, and that task's doInBackground reads it.
	 */
	List<NameValuePair> params;
	/**
	 * Static, so it holds the fragment manager of the activity that most recently created this
	 * view; onClick and PostRequest navigate through it.
	 */
	static FragmentManager fm;
	TextView lblTotalHours, lblOtNormal, lblOtRest, lblOtOffDay,
			lblOtPub, lblAgentID, lblStatus;
	Button btnNew, btnSubmit;
	Button btnTotalAttachment;
	/**
	 * Computed once in onCreateView; a long press deletes a row only when one of the two is true.
	 */
	boolean isNew, isResubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.overtime_details, container,
				false);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("OVERTIME DETAILS");

		lvDetails = (ListView) rootView.findViewById(R.id.lvDetails);
		lvDetails.setOnItemClickListener(this);
		lvDetails.setOnItemLongClickListener(this);
		// Re-created with each view, so reloading after coming back from a pushed screen does not
		// duplicate rows.
		listOt = new ArrayList<OvertimeDetail>();

		fm = getActivity().getSupportFragmentManager();

		lblAgentID = (TextView) rootView.findViewById(R.id.lblAgentID);
		lblStatus = (TextView) rootView.findViewById(R.id.lblStatus);
		lblTotalHours = (TextView) rootView.findViewById(R.id.lblTotalHours);

		lblOtNormal = (TextView) rootView.findViewById(R.id.lblOtNormal);
		lblOtRest = (TextView) rootView.findViewById(R.id.lblOtRest);
		lblOtOffDay = (TextView) rootView.findViewById(R.id.lblOtOffDay);
		lblOtPub = (TextView) rootView.findViewById(R.id.lblOtPh);

		// set value
		lblAgentID.setText("AGENT ID: "
				+ StaticInfo.getInstance().getStrAgentID());
		lblStatus.setText(StaticInfo.getInstance().getStrStatus());
		lblTotalHours.setText("0.00");

		btnNew = (Button) rootView.findViewById(R.id.btnNew);
		btnNew.setOnClickListener(this);

		btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		// Mode "0" allows deletion; mode "2" allows it only when the logged-in employee is the
		// requester. For example, requester "E1" and actual employee "e1" match because the
		// comparison ignores case.
		isNew = StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0");
		isResubmit = StaticInfo.getInstance().getStrMode()
				.equalsIgnoreCase("2") && StaticInfo.getInstance().getStrRequesterNo()
						.equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo());

		// Mode "0" keeps NEW and SUBMIT. A mode outside "0", "1" and "2" leaves both buttons as
		// the layout defines them.
		if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
			btnNew.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			btnNew.setEnabled(true);
			btnNew.setClickable(true);
			btnSubmit.setEnabled(true);
			btnSubmit.setClickable(true);
			btnNew.setText("NEW");
			btnSubmit.setText("SUBMIT");
		} else if (StaticInfo.getInstance().getStrMode()
				.equalsIgnoreCase("1")) {
			// Mode "1" is read-only: the left button becomes CANCEL, and the submit button is
			// hidden and disabled.
			btnNew.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.INVISIBLE);
			btnNew.setEnabled(true);
			btnNew.setClickable(true);
			btnSubmit.setEnabled(false);
			btnSubmit.setClickable(false);
			btnNew.setText("CANCEL");
			
			// The side panel is shown in modes "1" and "2" only, never for a new request.
			showAdditionalInfo();
		} else if (StaticInfo.getInstance().getStrMode()
				.equalsIgnoreCase("2")) {
			btnNew.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			btnNew.setEnabled(true);
			btnNew.setClickable(true);
			btnSubmit.setEnabled(true);
			btnSubmit.setClickable(true);

			// The requester resubmits with NEW and SUBMIT. Anyone else sees the same two buttons
			// as APPROVE and REJECT, which onClick maps to actions "A" and "R".
			if (StaticInfo.getInstance().getStrRequesterNo()
					.equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
				btnNew.setText("NEW");
				btnSubmit.setText("SUBMIT");
			} else {
				btnNew.setText("APPROVE");
				btnSubmit.setText("REJECT");
			}
			showAdditionalInfo();
		}
		
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard left open by the previous screen, if a view has focus.
		inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null : getActivity().getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		return rootView;
	}
	/**
	 * Puts an AdditionalInfoFragment for module "OTR" into the side container through the child
	 * fragment manager, so it lives inside this fragment. Using replace keeps a single copy, and
	 * no back stack entry is added for it.
	 */
	private void showAdditionalInfo(){
		Fragment newFragment = new AdditionalInfoFragment();
		Bundle args = new Bundle();
		args.putString("module", "OTR");
		newFragment.setArguments(args);
		// Gives the tag "OvertimeDetailsFragment_to_AdditionalInfoFragment".
		String fragmentTag = this.getClass().getSimpleName()+"_to_"+newFragment.getClass().getSimpleName();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_in_from_right, 
				R.anim.slide_out_right, R.anim.slide_out_right);
		ft.replace(R.id.side_fragment_container, newFragment,fragmentTag);
		ft.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// url must be set before the listing task starts. PostRequest and DeleteTransaction also
		// read this field, while PostApproval reads the web address directly.
		url = StaticInfo.getInstance().getStrWebAddress();
		new GetOvertimeDetailsListing().execute();
		// This runs before the task's onPostExecute, which comes later on the same UI thread, so
		// it only resets the label; the task overwrites it when rows exist.
		lblTotalHours.setText("0.00");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares an options menu; onCreateOptionsMenu adds no items of its own.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Hands the tapped row to OvertimeInputFragment through StaticInfo, clearing any previously
	 * chosen overtime type, and pushes that screen onto the back stack. Coming back rebuilds this
	 * view and reloads the rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OvertimeDetail ot = listOt.get(position);
		StaticInfo.getInstance().setOvertimeDetail(ot);
		StaticInfo.getInstance().setOvertimeType(null);

		StaticInfo.getInstance().setStrExtID(ot.getExtId());
		StaticInfo.getInstance().setStrInterID(ot.getInterId());

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.frame_container, new OvertimeInputFragment());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}
	/**
	 * Deletes only when more than one row is listed, so the last row cannot be removed this way.
	 * Returning true consumes the press in every case, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, final View view,
			final int position, long id) {

		if (lvDetails.getCount() > 1) {

			if (isResubmit || isNew)
			{
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.slide_out_right);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Runs after the slide-out finishes, using the position captured at the
						// press. The delete request is started first, and the labels and list
						// change without waiting for its reply, which arrives later only as a
						// toast.
						OvertimeDetail ot = listOt.get(position);

						deleteTransaction(ot.getExtId(), StaticInfo
								.getInstance().getStrDataset());

						// Recalculate our hours (the labels are written in Locale.US, so they read
						// back in any locale)
						double totalOT = Double.parseDouble(lblTotalHours
								.getText().toString());

						// For example, a total of "5.00" and a row of 1.5 hours give "3.50". The
						// per-type label matching the row's ot_type is reduced the same way, and a
						// type matching none of the four constants changes only the total.
						lblTotalHours.setText(String.format(Locale.US, "%.2f", totalOT
								- ot.getHourApply()));

						if (ot.getOtType().equals(Constants.OT_TYPE_NORMAL)) {
							lblOtNormal
									.setText(String.format(Locale.US, "%.2f",
											Double.parseDouble(lblOtNormal
													.getText().toString())
													- ot.getHourApply()));
						} else if (ot.getOtType().equals(Constants.OT_TYPE_RESTDAY)) {
							lblOtRest
									.setText(String.format(Locale.US, "%.2f",
											Double.parseDouble(lblOtRest
													.getText().toString())
													- ot.getHourApply()));
						} else if (ot.getOtType().equals(Constants.OT_TYPE_OFFDAY)) {
							lblOtOffDay
									.setText(String.format(Locale.US, "%.2f",
											Double.parseDouble(lblOtOffDay
													.getText().toString())
													- ot.getHourApply()));
						} else if (ot.getOtType().equals(Constants.OT_TYPE_PUBLIC)) {
							lblOtPub.setText(String
									.format(Locale.US, "%.2f", Double.parseDouble(lblOtPub
											.getText().toString())
											- ot.getHourApply()));
						}
						// Removed last, so the position used above still pointed at this row;
						// notifyDataSetChanged then redraws the list from listOt.
						listOt.remove(position);
						adapter.notifyDataSetChanged();
					}
				});

				view.startAnimation(anim);
			}
		}

		return true;
	}

	/**
	 * Dispatches on the mode string first and then on the button ID; a mode outside "0", "1" and
	 * "2" ignores every press.
	 */
	@Override
	public void onClick(View v) {

		if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")) {
			if (v.getId() == R.id.btnNew) {
				// Unlike a row tap, this opens OvertimeInputFragment with ext ID "0" and with no
				// stored detail or type.
				StaticInfo.getInstance().setStrExtID("0");
				if (StaticInfo.getInstance().getOvertimeDetail() != null)
					StaticInfo.getInstance().setOvertimeDetail(null);
				if (StaticInfo.getInstance().getOvertimeType() != null)
					StaticInfo.getInstance().setOvertimeType(null);

				FragmentTransaction ft = fm.beginTransaction();

				ft.replace(R.id.frame_container, new OvertimeInputFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			} else if (v.getId() == R.id.btnSubmit) {
				AlertDialog dialogBox = submitButtonTouched();
				dialogBox.show();
			}
		} else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("1")) {
			if (v.getId() == R.id.btnNew) {
				// CANCEL empties the whole activity back stack and puts Home in the container. It
				// then pushes MyRequestFragment on top, so Back from there lands on Home rather
				// than here.
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fm.beginTransaction()
						.replace(R.id.frame_container, new HomeFragment())
						.commit();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.frame_container, new MyRequestFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}
		} 
		else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
			if (StaticInfo.getInstance().getStrRequesterNo()
					.equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
				if (v.getId() == R.id.btnNew) {
					StaticInfo.getInstance().setStrExtID("0");
					if (StaticInfo.getInstance().getOvertimeDetail() != null)
						StaticInfo.getInstance().setOvertimeDetail(null);
					if (StaticInfo.getInstance().getOvertimeType() != null)
						StaticInfo.getInstance().setOvertimeType(null);

					FragmentTransaction ft = fm.beginTransaction();

					ft.replace(R.id.frame_container, new OvertimeInputFragment());
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.commit();
				} else if (v.getId() == R.id.btnSubmit) {
					AlertDialog dialogBox = submitButtonTouched();
					dialogBox.show();
				}
			} else {
				// When the user is not the requester, NEW reads APPROVE and sends "A", and SUBMIT
				// reads REJECT and sends "R".
				if (v.getId() == R.id.btnNew) {
					AlertDialog dialogBoxApproval = approvalButtonTouch("A");
					dialogBoxApproval.show();
				} else if (v.getId() == R.id.btnSubmit) {
					AlertDialog dialogBoxApproval = approvalButtonTouch("R");
					dialogBoxApproval.show();
				}
			}
		}
	}

	/**
	 * Builds a confirmation dialog without showing it; its Submit button starts submitTransaction,
	 * and the caller shows the dialog.
	 */
	private AlertDialog submitButtonTouched() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle("Confirmation")
				.setMessage("Are you sure you want to proceed with your selection?")
				.setPositiveButton("Submit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								submitTransaction();
								dialog.dismiss();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

		AlertDialog submitDialog = builder.create();
		return submitDialog;
	}

	/**
	 * Asks for free-text remarks. The positive button is labelled Approve only for "A"; any other
	 * code shows Reject. Empty remarks are sent as an empty string, and Cancel sends nothing.
	 */
	private AlertDialog approvalButtonTouch(final String approvalAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Approval Action");
		builder.setMessage("Add Approver Remarks");

		// Set up the input
		final EditText input = new EditText(getActivity());
		builder.setView(input);

		String actionDescription;

		if (approvalAction.equalsIgnoreCase("A")) {
			actionDescription = "Approve";
		} else {
			actionDescription = "Reject";
		}

		// Set up the buttons
		builder.setPositiveButton(actionDescription,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = input.getText().toString();
						approval(approvalAction, value);
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog approvalDialog = builder.create();
		return approvalDialog;
	}

	/**
	 * Workflow status is "P" unless the requester resubmits in mode "2". For example, mode "2"
	 * with requester "E1" and actual employee "E1" sends wf_status "A". The status field is the
	 * literal "A" either way.
	 */
	private void submitTransaction() {

		String wfStatus = "P";

		if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")) {
			if (StaticInfo.getInstance().getStrRequesterNo()
					.equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
				wfStatus = "A";
			}
		}

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("agentid", StaticInfo.getInstance()
				.getStrAgentID()));
		params.add(new BasicNameValuePair("monitorid", StaticInfo.getInstance()
				.getStrMonitorID()));
		// employee_id and employee_no both carry the employee number.
		params.add(new BasicNameValuePair("employee_id", StaticInfo
				.getInstance().getStrEmployeeNo()));
		params.add(new BasicNameValuePair("employee_no", StaticInfo
				.getInstance().getStrEmployeeNo()));
		params.add(new BasicNameValuePair("status", "A"));
		params.add(new BasicNameValuePair("wf_status", wfStatus));
		params.add(new BasicNameValuePair("dataset", StaticInfo.getInstance()
				.getStrDataset()));
		params.add(new BasicNameValuePair("mode", StaticInfo.getInstance()
				.getStrMode()));

		new PostRequest().execute();
	}

	/**
	 * Sends the same fields as submitTransaction, but wf_status is the approver's "A" or "R", and
	 * wf_remarks carries the typed text.
	 */
	private void approval(String approvalAction, String remarks) {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("agentid", StaticInfo.getInstance()
				.getStrAgentID()));
		params.add(new BasicNameValuePair("monitorid", StaticInfo.getInstance()
				.getStrMonitorID()));
		params.add(new BasicNameValuePair("employee_id", StaticInfo
				.getInstance().getStrEmployeeNo()));
		params.add(new BasicNameValuePair("employee_no", StaticInfo
				.getInstance().getStrEmployeeNo()));
		params.add(new BasicNameValuePair("status", "A"));
		params.add(new BasicNameValuePair("wf_status", approvalAction));
		params.add(new BasicNameValuePair("dataset", StaticInfo.getInstance()
				.getStrDataset()));
		params.add(new BasicNameValuePair("mode", StaticInfo.getInstance()
				.getStrMode()));
		params.add(new BasicNameValuePair("wf_remarks", remarks));

		new PostApproval().execute();
	}

	/**
	 * Only the ext ID and the dataset are sent to delete one line.
	 */
	private void deleteTransaction(String strExtID, String strDataset) {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("extid", strExtID));
		params.add(new BasicNameValuePair("dataset", strDataset));

		new DeleteTransaction().execute();
	}

	/**
	 * Posts the delete to wsDeleteRecord and shows the server's Message as a toast; it does not
	 * check Code and never navigates.
	 */
	private class DeleteTransaction extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Deleting claim transaction ...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... args) {
			ServiceHandler sh = new ServiceHandler();

			String postDeleteRecord = url + "wsDeleteRecord";

			String jsonStr = sh.makeServiceCall(postDeleteRecord,
					ServiceHandler.POST, params);

			Log.d("Response: ", "> " + jsonStr);

			// A reply that does not parse leaves none, not the previous one.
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
			// Dismissed before the null check, so the dialog closes even when the call failed.
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Without a reply (no connection, an error page) there is no message to show.
			if (dataObject == null)
				return;

			try {
				Toast.makeText(getActivity(),
						dataObject.getString("Message"), Toast.LENGTH_LONG)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the approver's decision to wsSubmitOvertime. On Code 0 it pushes MyActionsFragment
	 * onto the back stack; any other code leaves this screen with only the toast.
	 */
	private class PostApproval extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Submitting Overtime Request...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... args) {
			ServiceHandler sh = new ServiceHandler();

			String postApproval = StaticInfo.getInstance()
					.getStrWebAddress() + "wsSubmitOvertime";

			String jsonStr = sh.makeServiceCall(postApproval,
					ServiceHandler.POST, params);

			// A reply that does not parse leaves none, not the previous one.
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
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Without a reply (no connection, an error page) this screen stays.
			if (dataObject == null)
				return;

			try {
				Toast.makeText(getActivity(),
						dataObject.getString("Message"), Toast.LENGTH_LONG)
						.show();
				if (dataObject.getInt("Code") == 0) {
					// go back to my actions fragment
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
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
	 * Posts the requester's submission. On Code 0 it clears the activity back stack and shows
	 * MyOvertimeFragment.
	 */
	private class PostRequest extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Submitting Overtime Request...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... args) {
			ServiceHandler sh = new ServiceHandler();

			String postRequest = url + "wsSubmitOvertime";

			String jsonStr = sh.makeServiceCall(postRequest,
					ServiceHandler.POST, params);

			// A reply that does not parse leaves none, not the previous one.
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
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Without a reply (no connection, an error page) this screen stays.
			if (dataObject == null)
				return;

			try {
				Toast.makeText(getActivity(),
						dataObject.getString("Message"), Toast.LENGTH_LONG)
						.show();
				if (dataObject.getInt("Code") == 0) {
					// The pop clears every entry, this screen's included, so the transaction that
					// follows becomes the only entry.
					fm.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.frame_container, new MyOvertimeFragment());
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					// The entry the next save pops back to (Home's is gone).
					StaticInfo.getInstance().setStackId(ft.commit());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the request's rows. Parsing happens in doInBackground; the label and adapter updates
	 * happen in onPostExecute.
	 */
	private class GetOvertimeDetailsListing extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... args) {
			ServiceHandler sh = new ServiceHandler();
			// For example, agent "A1", monitor "M1", inter "I1" and ext "X1" give url +
			// "GetOvertimeDetails/A1/M1/I1/X1/A".
			String getDetailsURL = url + "GetOvertimeDetails/"
					+ StaticInfo.getInstance().getStrAgentID() + "/"
					+ StaticInfo.getInstance().getStrMonitorID() + "/"
					+ StaticInfo.getInstance().getStrInterID() + "/"
					+ StaticInfo.getInstance().getStrExtID() + "/A";

			String jsonStr = sh.makeServiceCall(getDetailsURL,
					1);

			// The reply is read only if it is a JSON array; wrapping it as the value of key data
			// lets JSONObject parse it. A null reply becomes "{ 'data':null}", getJSONArray then
			// throws, and listOt stays empty.
			String tempJSONStr = "{ 'data':" + jsonStr + "}";

			if (tempJSONStr != null) {

				try {

					JSONObject jsonObj = new JSONObject(tempJSONStr);

					data = jsonObj.getJSONArray("data");

					// An item with a bad field is skipped inside populateOTDetailsListing, so the
					// loop continues. An element that is not an object throws here instead, which
					// ends the loop and keeps the rows read so far.
					for (int i = 0; i < data.length(); i++) {

						JSONObject item = data.getJSONObject(i);

						populateOTDetailsListing(item);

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
			// The screen may have gone (rotated or left) while loading; its dialog went with it.
			if (!isAdded())
				return;
			if (pDialog.isShowing())
				pDialog.dismiss();

			// Every row carries the same cc_total_* aggregates, so the summary labels and the
			// inter ID are taken from the first row, when there is one.
			if (!listOt.isEmpty()) {
				OvertimeDetail ot = listOt.get(0);

				lblTotalHours
						.setText(String.format(Locale.US, "%.2f", ot.getCcTotalHours()));
				lblOtNormal.setText(String.format(Locale.US, "%.2f",
						ot.getCcTotalNormalHours()));
				lblOtRest.setText(String.format(Locale.US, "%.2f",
						ot.getCcTotalRestHours()));
				lblOtOffDay.setText(String.format(Locale.US, "%.2f",
						ot.getCcTotalOffHours()));
				lblOtPub.setText(String.format(Locale.US, "%.2f",
						ot.getCcTotalPublicHours()));

				// The inter ID from the server replaces the one in StaticInfo, which row taps also
				// set.
				StaticInfo.getInstance().setStrInterID(ot.getInterId());
			}

			// The adapter is created even for an empty list, so it exists before any long press
			// can call notifyDataSetChanged.
			adapter = new OvertimeDetailsAdapter(getActivity(), listOt);
			lvDetails.setAdapter(adapter);
		}

	}

	/**
	 * Copies one JSON item into an OvertimeDetail and appends it to listOt, on the listing task's
	 * background thread. A missing or mistyped key throws before the add, so a partly filled row
	 * is never listed.
	 */
	public void populateOTDetailsListing(JSONObject jo) {
		OvertimeDetail ot = new OvertimeDetail();

		try {
			ot.setAgentID(jo.getString("agentid"));
			ot.setCcDetails1(jo.getString("cc_details1"));
			ot.setCcDetails2(jo.getString("cc_details2"));
			ot.setCcTotalHours(jo.getDouble("cc_total_hours"));
			ot.setCcTotalNormalHours(jo.getDouble("cc_total_normal_hours"));
			ot.setCcTotalOffHours(jo.getDouble("cc_total_off_hours"));
			ot.setCcTotalPublicHours(jo.getDouble("cc_total_public_hours"));
			ot.setCcTotalRestHours(jo.getDouble("cc_total_rest_hours"));
			ot.setEmployeeNo(jo.getString("employee_no"));
			ot.setEndTime(jo.getString("end_time"));
			ot.setExtId(jo.getString("ext_id"));
			ot.setExtStatus(jo.getString("ext_status"));
			ot.setHourApply(jo.getDouble("hour_apply"));
			ot.setInterId(jo.getString("inter_id"));
			ot.setExtStatus(jo.getString("ext_status"));
			ot.setMonitorId(jo.getString("monitor_id"));
			ot.setOtDate(jo.getString("overtime_date"));
			ot.setOtType(jo.getString("ot_type"));
			ot.setOtTypeDesc(jo.getString("ot_type_desc"));
			ot.setStartTime(jo.getString("start_time"));
			ot.setWfRemarks(jo.getString("wf_remarks"));
			ot.setWfStatus(jo.getString("wf_status"));

			listOt.add(ot);

		} catch (JSONException ex) {

			ex.printStackTrace();

		}

	}
}
