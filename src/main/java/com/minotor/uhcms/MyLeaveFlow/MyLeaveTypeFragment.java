/*
 * Loads the leave types the employee is entitled to and shows them in an expandable list, one
 * group per LEAVE_TYPE with its leave codes as children. onCreateView starts GetLeaveTypeData,
 * which fetches and parses the reply off the main thread into the group list, the child map and
 * the STORE_AS_HOUR map, and onPostExecute then binds the adapter. Picking a child writes the
 * chosen LeaveCode, its group's STORE_AS_HOUR and mode "4" into the StaticInfo singleton, then
 * pops the back stack so the earlier screen can read them.
 */
package com.minotor.uhcms.MyLeaveFlow;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.MyLeaveListAdapter;
import com.minotor.uhcms.model.Leave.LeaveCode;
import com.minotor.uhcms.model.Leave.LeaveType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLeaveTypeFragment extends Fragment {
    // Empty until a reply is read, so a failed call shows an empty list.
    List<LeaveType> leaveTypeGroup = new ArrayList<LeaveType>();
    /**
     * Scratch list for the group being parsed; a new list is made per group and stored into
     * leaveCodeChildren.
     */
    List<LeaveCode> leaveCodeChild = new ArrayList<LeaveCode>();
    /**
     * Children keyed by LEAVE_TYPE, which the adapter pairs with the names in leaveTypeGroup.
     */
    Map<String, List<LeaveCode>> leaveCodeChildren = new HashMap<>();
    /** STORE_AS_HOUR of each group, by LEAVE_TYPE. */
    Map<String, String> storeAsHour = new HashMap<>();
    /**
     * Built only in onPostExecute; the child click handler reads children back through it.
     */
    MyLeaveListAdapter adapter;
    ExpandableListView listView;
    JSONArray jsonArray;
    JSONObject jsonObj;

    /**
     * Shared singleton that carries the selection back to the screen this one returns to.
     */
    StaticInfo staticInfo = StaticInfo.getInstance();

    ProgressDialog pDialog;
    static FragmentManager fm;

    Button btnCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_my_leave_type, container, false);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setTitle("MY LEAVE");

        listView = (ExpandableListView) rootView.findViewById(R.id.my_pay_list);

        new GetLeaveTypeData().execute();

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                LeaveCode td = (LeaveCode)adapter.getChild(groupPosition, childPosition);
                staticInfo.setLeaveCode(td);
                // The group position gives the LeaveType name, and that name is the key into
                // storeAsHour filled during parsing.
                staticInfo.setStoreAsHour(storeAsHour.get(leaveTypeGroup.get(groupPosition).getLeaveType()));
                StaticInfo.getInstance().setStrMode("4");

                // Return to the previous screen with the selected leave code
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();

                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    //ASYNCTASK FUNCTION
    private class GetLeaveTypeData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();

            String url = StaticInfo.getInstance().getStrWebAddress()+"GetLeaveTypeEntitled";
            // Appends "/" + employee number + "/" + leave year to the base, the "" + turning the
            // year into text.
            url = String.format("%s/%s/%s", url, StaticInfo.getInstance().getStrEmployeeNo(), "" + staticInfo.getLeaveYearFrom());

            String jsonStr = sh.makeServiceCall(url, 1);
            // Wrap the returned array so it can be parsed as an object
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            try {
                // org.json accepts the single-quoted key; a null or non-array reply makes
                // getJSONArray throw, leaving the lists unchanged.
                JSONObject jsonObj = new JSONObject(tempJSONStr);
                // Getting JSON Array node
                JSONArray leaveTypeGroupJson = jsonObj.getJSONArray("data");

                // Replaced only after the reply parsed, so a run never appends to a previous run's
                // groups.
                leaveTypeGroup = new ArrayList<LeaveType>();
                leaveCodeChildren = new HashMap<>();

                // looping through all leave types
                for(int i = 0; i < leaveTypeGroupJson.length(); i++){
                    JSONObject leaveTypeGroupsJson = leaveTypeGroupJson.getJSONObject(i);

                    LeaveType typeListGroup = new LeaveType(leaveTypeGroupsJson.getString("LEAVE_TYPE"));

                    // Kept per group: the picked code's group gives StaticInfo its value.
                    storeAsHour.put(leaveTypeGroupsJson.getString("LEAVE_TYPE"), leaveTypeGroupsJson.getString("STORE_AS_HOUR"));

                    // Group order follows the reply order, which is the order groupPosition
                    // indexes.
                    leaveTypeGroup.add(typeListGroup);

                    JSONArray leaveCodeChildrenJson = leaveTypeGroupsJson.getJSONArray("LEAVE_LIST");
                    leaveCodeChild = new ArrayList<LeaveCode>();

                    for (int j = 0; j < leaveCodeChildrenJson.length(); j++){

                        JSONObject transaction = leaveCodeChildrenJson.getJSONObject(j);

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
                    // A repeated LEAVE_TYPE keeps only the later child list under that key.
                    leaveCodeChildren.put(leaveTypeGroupsJson.getString("LEAVE_TYPE"), leaveCodeChild);
                }
            } catch (Exception e) {
                // Parsing stops at the first error, keeping whatever groups and codes were read
                // before it.
                e.printStackTrace();
            }
            return null;
        }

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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen may have gone (rotated or left) while loading; its dialog went with it.
            if (!isAdded())
                return;
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Runs after doInBackground returns, so it sees the finished group list and child map.
            adapter = new MyLeaveListAdapter(getActivity(), leaveTypeGroup, leaveCodeChildren);
            // Binding the data to listview
            listView.setAdapter(adapter);

        }

    }


}
