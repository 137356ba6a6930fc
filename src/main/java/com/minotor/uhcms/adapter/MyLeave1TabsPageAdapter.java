/*
 * Pager adapter with exactly one page, which starts a new leave application. Before building the
 * input fragment, it resets the shared StaticInfo singleton: ids, mode and sequence become "0",
 * status and requester become empty, and leave detail, summary, type, code and attachment become
 * null. It then sets the dataset to "leaveapplication". FragmentPagerAdapter calls getItem only
 * when it holds no fragment for the position, so this reset runs when the page is first created,
 * not on every swipe back to it.
 */
package com.minotor.uhcms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.MyLeaveFlow.Leave1InputFragment;
import com.minotor.uhcms.StaticInfo.StaticInfo;

public class MyLeave1TabsPageAdapter extends FragmentPagerAdapter
{

	public MyLeave1TabsPageAdapter(FragmentManager fm) 
	{
        super(fm);
    }
 
    @Override
    public Fragment getItem(int index) 
    {
        // getCount is 1, so the pager only asks for index 0. Any other index falls through to the
        // final return null.
        switch (index) 
        {
        case 0:
            // reset the request state for a new leave application
        	StaticInfo.getInstance().setStrAgentID("0");
        	StaticInfo.getInstance().setStrMode("0");
        	StaticInfo.getInstance().setStrMonitorID("0");

        	StaticInfo.getInstance().setStrInterID("0");
        	StaticInfo.getInstance().setStrHdID("0");
        	StaticInfo.getInstance().setStrSeqNo("0");
        	StaticInfo.getInstance().setStrStatus("");
        	StaticInfo.getInstance().setStrRequesterNo("");

        	StaticInfo.getInstance().setLeaveDetail(null);
            StaticInfo.getInstance().setLeaveSummary(null);
            StaticInfo.getInstance().setStrLeaveType(null);
            StaticInfo.getInstance().setLeaveCode(null);
            StaticInfo.getInstance().setFileAttachment1(null);
            
            // The dataset is set after the reset, so the new fragment and any code reading
            // StaticInfo see a leave application with empty request state.
            StaticInfo.getInstance().setStrDataset("leaveapplication");
            
            return new Leave1InputFragment();

        default:
        	break;

        }
        return null;
    }
 
    @Override
    public int getCount() 
    {
        // get item count - equal to number of tabs
        return 1;
    }
}
