/*
 * Shows a side panel that lists approval status entries for one module, with a button that widens
 * or narrows the panel. onCreateView binds an empty list to the adapter and starts an ExtendedHttp
 * request. The request's result goes to onDataLoaded, which appends rows to that same list.
 * onActivityCreated converts the narrow width from dp to pixels. onClick needs that value when it
 * narrows the panel again, so clicks depend on that lifecycle step having run.
 */
package com.minotor.uhcms.ClaimFlow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.minotor.uhcms.Extended.ExtendedBitmap;
import com.minotor.uhcms.Extended.ExtendedHttp;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.AdditionalInfoAdapter;
import com.minotor.uhcms.model.Claim.ClaimAdditionalInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalInfoFragment extends Fragment implements View.OnClickListener
{
    private ListView infoListView;

    private ImageView infoButton;

    /**
     * Narrow width of the panel in dp; shrinkWidthPx holds the pixel value computed from it in
     * onActivityCreated.
     */
    private int shrinkWidthDP = 36,
            shrinkWidthPx;

    /**
     * False means the panel is at its narrow width; each button click flips it after resizing.
     */
    private boolean isExpanded;

    private View rootView;

    private AdditionalInfoAdapter infoAdapter;
    private List<ClaimAdditionalInfo> infoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_additional_info, container, false);
        infoListView = (ListView) rootView.findViewById(R.id.infoListView);
        infoButton = (ImageView) rootView.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);

        isExpanded = false;

        // The caller must supply arguments that hold a "module" string; it becomes the last
        // segment of the request URL.
        String module = getArguments().getString("module");

        // Example: with agent ID A and module M, the request goes to the web address followed by
        // GetApprovalStatus/A/M.
        String getApprovalStatusURL = StaticInfo.getInstance().getStrWebAddress() + "GetApprovalStatus/" + StaticInfo.getInstance().getStrAgentID() + "/" + module;

        // The adapter keeps this same list instance, so rows that onDataLoaded appends later show
        // up after notifyDataSetChanged.
        infoList = new ArrayList<ClaimAdditionalInfo>();
        infoAdapter = new AdditionalInfoAdapter(getActivity(), infoList);
        infoListView.setAdapter(infoAdapter);
        new ExtendedHttp(){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                JSONArray data = null;

                // If the response has no "data" array, the exception leaves data null, and
                // onDataLoaded then shows the failure toast.
                try {
                    data = jsonObject.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onDataLoaded(data);
            }
        }.load(getApprovalStatusURL);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ViewGroup.LayoutParams androidViewParams = rootView.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) androidViewParams;

        ExtendedBitmap.getDisplaySize(getActivity());

        // For DIP the result is dp times screen density: at density 2.0 the 36 dp width becomes 72
        // px.
        shrinkWidthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shrinkWidthDP, getResources().getDisplayMetrics());

        rootView.setAlpha(1);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.infoButton)
        {
            // The icon shows the next action: the next-item arrow while the panel is wide and the
            // about icon while it is narrow.
            if(!isExpanded)
            {
                infoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_next_item));
            }
            else
            {
                infoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_about));
            }

            // The width is chosen from the state before the flip: a narrow panel goes to
            // WRAP_CONTENT, and a wide one goes back to shrinkWidthPx.
            int width = (isExpanded)? shrinkWidthPx :
                    FrameLayout.LayoutParams.WRAP_CONTENT;

            // toggle the panel between its shrunk width and its full content width
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView().getLayoutParams();
            params.width = width;
            getView().setLayoutParams(params);

            isExpanded = !isExpanded;
        }
    }

    private void onDataLoaded(JSONArray data)
    {
        if(data == null)
        {
            Toast.makeText(getActivity(), "Fail to Load Additional Info", Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {
                // Each element becomes one ClaimAdditionalInfo; a JSONException ends the loop but
                // keeps the rows already added.
                for(int i = 0; i < data.length(); ++i)
                {
                    JSONObject c = data.getJSONObject(i);

                    ClaimAdditionalInfo claimAdditionalInfo = new ClaimAdditionalInfo(c);

                    infoList.add(claimAdditionalInfo);
                    infoAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
