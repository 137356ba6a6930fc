/*
 * Lets the user pick any number of participants from a sorted, searchable list and publishes the
 * picks to StaticInfo. onActivityCreated starts GetParticipantListing, which fetches and parses
 * the list into partList on a background thread, then binds it with the QuickScroll bar in
 * onPostExecute. Typing in the search box rebuilds the adapter from a filtered copy, while
 * selectedPartList keeps the picks across filters. Each tap updates selectedPartList, StaticInfo
 * and the visibility of the first menu item. The save action just pops back to the previous
 * screen.
 */
package com.minotor.uhcms.ClaimFlow;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.ParticipantAdapter;
import com.minotor.uhcms.model.CheckableListItem;
import com.minotor.uhcms.model.Claim.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllParticipantFragment extends Fragment  implements AdapterView.OnItemClickListener{

    /**
     * Adapter for whatever the list shows now, either the full partList or a filtered copy;
     * onItemClick resolves positions through it.
     */
    ParticipantAdapter pAdapter;
    JSONArray data = null;
    ListView lvParticipant;
    /**
     * All participants from the service, sorted once loaded; the search filter reads it but never
     * changes it.
     */
    private List<Participant> partList;
    /**
     * Participants the user has ticked; each tap hands this same list object to StaticInfo.
     */
    private List<Participant> selectedPartList;
    QuickScroll qsParticipant;
    EditText searchEmployee;
    private String url;
    static FragmentManager fm;
    private ProgressDialog pDialog;
    /**
     * First item of the participant menu, shown only while at least one participant is picked.
     */
    private MenuItem menuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        ViewGroup rootView= (ViewGroup) inflater.inflate(R.layout.fragment_all_participant, container, false);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        lvParticipant = (ListView) rootView.findViewById(R.id.lvEmployee);
        lvParticipant.setOnItemClickListener(this);
        qsParticipant=(QuickScroll)rootView.findViewById(R.id.quickScrollEmployee);

        searchEmployee=(EditText)rootView.findViewById(R.id.participantSearch);
        searchEmployee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The match ignores case and can occur anywhere in the name. An empty query
                // matches every participant, so clearing the box brings back the full list. The
                // length check only drops names shorter than the query, which could not contain it
                // anyway.
                int textlength = s.length();

                ArrayList<Participant> tempArrayList=new ArrayList<Participant>();
                for(Participant c: partList){
                    if (textlength <= c.getParticipantName().length()) {
                        if(c.getParticipantName().toLowerCase().contains(s.toString().toLowerCase())){
                            tempArrayList.add(c);
                        }
                    }
                }

                // The filtered list gets its own adapter, so pAdapter and the positions in
                // onItemClick always refer to what is currently shown; it marks the picked rows,
                // and the letter bar follows it.
                pAdapter = new ParticipantAdapter(getActivity(), tempArrayList);
                // Ticks are restored by looking up each shown participant in selectedPartList, so
                // a pick stays marked when it reappears under another filter.
                for (int i = 0; i < tempArrayList.size(); i++) {
                    if (selectedPartList.contains(tempArrayList.get(i))) {
                        pAdapter.changeSelection(i);
                    }
                }
                lvParticipant.setAdapter(pAdapter);
                qsParticipant.init(0, lvParticipant, pAdapter, 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both lists are created here, before any text change or load can reach them.
        partList = new ArrayList<Participant>();
        selectedPartList = new ArrayList<Participant>();


        // The letter column is added on top of the inflated layout, at its right edge.
        rootView.addView(createAlphabetTrack());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Read on the main thread before the task starts, because doInBackground builds its
        // request URL from it.
        url = StaticInfo.getInstance().getStrWebAddress();


        new GetParticipantListing().execute();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first drops any items already in the menu, so only the participant menu
        // remains.
        menu.clear();
        inflater.inflate(R.menu.participant_menu, menu);

        menuItem = menu.getItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean b;
        switch(item.getItemId())
        {
            case R.id.menu_action_save:
                // Popping the back stack leaves this screen; each tap has already stored the picks
                // in StaticInfo, so nothing more is saved here.
                getActivity().getSupportFragmentManager().popBackStack();
                b = false;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }

        return b;
    }

    private ViewGroup createAlphabetTrack()
    {
        LinearLayout layout = new LinearLayout(getActivity());
        // The column is 30 dp wide (for example 60 px at density 2.0) and spans the height below
        // the search box.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(30 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, R.id.participantSearch);
        layout.setLayoutParams(lp);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each letter gets weight 1 out of a weight sum equal to the letter count, so the letters
        // share the height evenly.
        textparams.weight = 1;
        int iterate=0;

        // Small screens show every second letter only
        if(getResources().getDisplayMetrics().heightPixels >= 1024)
        {
            iterate = 1;
            layout.setWeightSum(26);

        }
        else if(getResources().getDisplayMetrics().heightPixels < 1024)
        {
            // With a step of 2 the loop shows A, C, E and so on up to Y, which is 13 letters and
            // matches the weight sum; after Y the next value passes Z and the loop stops.
            iterate = 2;
            layout.setWeightSum(13);
        }


        for(char i = 'A'; i <= 'Z'; i+=iterate)
        {
            TextView textview = new TextView(getActivity());
            textview.setLayoutParams(textparams);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            textview.setText(Character.toString(i));

            layout.addView(textview);
        }

        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        //1. Extract the Participant from ListView
        Participant part = (Participant) pAdapter.getItem(position);

        //2. Extract the ListItem
        CheckableListItem currentItem = new CheckableListItem(view);

        // 3. Select or Unselect the Participant
        if(currentItem.getIsSelected())//if true
            selectedPartList.remove(part);
        else
            selectedPartList.add(part);

        Log.d("AllParticipantFragment", "selectedPartList.size:" + selectedPartList.size());

        // The row's own state decided above whether the participant was removed or added; that
        // state is now flipped in the view and in the adapter, so both stay in step with
        // selectedPartList.
        currentItem.setIsSelected(!currentItem.getIsSelected());

        // Update Adapter
        pAdapter.changeSelection(position);

        // Update the Static Info
        if(selectedPartList.size() > 0)
            StaticInfo.getInstance().setPartList(selectedPartList);
        else
        {
            // Both branches hand StaticInfo the same list object; when no participant is picked,
            // StaticInfo receives it empty.
            selectedPartList.clear();
            StaticInfo.getInstance().setPartList(selectedPartList);
        }

        // The first menu item shows only while at least one participant is picked.
        showOptionMenu(selectedPartList.size() > 0);
    }

    private void showOptionMenu(boolean b)
    {
        // menuItem is set in onCreateOptionsMenu, so this relies on the menu having been built
        // before the first tap.
        menuItem.setVisible(b);
    }

    /**
     * Runs on the background thread once for each JSON row. Every field is read with getString, so
     * a missing key throws before the add and that participant is left out of partList.
     */
    public void populateParticipantListing(JSONObject jo){
        Participant p = new Participant();

        try {
            p.setCompanyDescription(jo.getString("company_description"));
            p.setEmployeeID(jo.getString("employee_id"));
            p.setEmployeeNo(jo.getString("employee_no"));
            p.setImage(jo.getString("image"));
            p.setLevelDescription(jo.getString("level_description"));
            p.setPart_id(jo.getString("part_id"));
            p.setParticipantName(jo.getString("participant_name"));
            p.setParticipantType(jo.getString("participant_type"));

            partList.add(p);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class GetParticipantListing extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressbar
            pDialog = new ProgressDialog(getActivity());
            // Set progressbar message
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // Show progressbar
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Create a Handler
            ServiceHandler sh = new ServiceHandler();
            // The participant request adds no path segments beyond the service address.
            String getParticipantsURL=url+"GetDigiParticipants";

            // Making a request call
            String jsonStr = sh.makeServiceCall(getParticipantsURL, 1);
            // The raw reply is wrapped as { 'data': reply } so that an array reply can be read
            // through getJSONArray("data"); org.json accepts the single-quoted key. A null or
            // empty reply skips parsing and leaves partList empty.
            String tempJSONStr = "{ 'data':"+jsonStr+"}";
            Log.d("Response: ", "> " + tempJSONStr);

            /** Parsing the received data to JSON Objects */
            if (jsonStr != null && !jsonStr.equalsIgnoreCase("")) {
                try {
                    // Creating JSONObject from String
                    JSONObject jsonObj = new JSONObject(tempJSONStr);

                    // Creating JSONArray from JSONObject
                    data = jsonObj.getJSONArray("data");

                    // An empty array adds nothing, and a JSONException part-way through keeps the
                    // participants already parsed.
                    if(data.length() >0){

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);

                            populateParticipantListing(c);
                        }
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

            /**************************************************************************/
            /* Update the UI */

            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            // Sorting uses Participant's natural order and happens on the main thread before the
            // list is shown, so rows and the scroll bar follow that order.
            Collections.sort(partList);
            // Updating parsed JSON data into ListView
            pAdapter = new ParticipantAdapter(getActivity(), partList);
            // A new adapter over the full list replaces any filtered one, and QuickScroll is set
            // up against it.
            lvParticipant.setAdapter(pAdapter);
            qsParticipant.init(0, lvParticipant, pAdapter, 0/* TouchScrollBar */);
            qsParticipant.setFixedSize(2);
            qsParticipant.setPopupColor(QuickScroll.BLUE_LIGHT, QuickScroll.BLUE_LIGHT, 2, Color.WHITE, 2);
        }
    }
}
