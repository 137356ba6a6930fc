/*
 * Exercises the My Actions and My Requests lists against the stub server, logged in as an approver
 * (2001) or a requester (1001). Each test follows the same path. It starts as a user, opens a
 * module, switches tabs with page, and reads the laid-out rows with rows. It then taps one row by
 * agent id through tap and checks the opened fragment and the values StaticInfo now holds. The
 * status helper edits a server record in place, so it must run before the list that shows the
 * record is loaded. Every UI step is followed by idle so that queued loading finishes before
 * anything is read.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.minotor.uhcms.ClaimFlow.ClaimDetailsFragment;
import com.minotor.uhcms.MyLeaveFlow.Leave1InputFragment;
import com.minotor.uhcms.StaticInfo.StaticInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Actions and My Requests: the lists of workflow items and opening one. A tall screen lays out every row. */
@Config(qualifiers = "h2000dp")
public class WorkflowTest extends ServiceTest {

    /** Shows a page of the module's tabs (Pending 0, All 1, Completed 2), as a swipe does. */
    private void page(int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // The tab's list is fetched after the page changes, so queued work must run before rows
        // are read or tapped.
        idle();
    }

    /** The texts of each row of the list. */
    private List<List<String>> rows(int listId) {
        ListView list = activity.findViewById(listId);
        List<List<String>> rows = new ArrayList<>();
        // getChildCount counts only rows that are laid out, not adapter items; the tall h2000dp
        // screen is what lets this see every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The shown row of the list that shows the agent id. */
    private View row(int listId, String agentId) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Agent ID: " + agentId)) {
                return list.getChildAt(i);
            }
        }
        // The failure message carries every text in the list, so a missing or renamed row shows
        // what was there instead.
        throw new AssertionError("no row " + agentId + " in " + texts(list));
    }

    /** Taps the row of the list that shows the agent id; returns the screen it opened. */
    private Fragment tap(int listId, String agentId) {
        ListView list = activity.findViewById(listId);
        View row = row(listId, agentId);
        // performItemClick needs the adapter position, but indexOfChild is relative to the first
        // shown row; after a scroll, child 1 with first visible position 2 is item 3.
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
        idle();
        // The opened screen replaces whatever fragment sits in frame_container, so this returns
        // the new one.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static void status(String agentId, String status) {
        // The record is changed under the store's own lock, so it cannot interleave with other
        // code that locks the store.
        synchronized (server.store) {
            server.store.find(agentId).status = status;
        }
    }

    private static void assertOpened(String agentId, String mode, String requesterNo) {
        StaticInfo s = StaticInfo.getInstance();
        // Comparing the three values as one list reports all of them in a single failure.
        assertEquals(Arrays.asList(agentId, mode, requesterNo), Arrays.asList(s.getStrAgentID(), s.getStrMode(), s.getStrRequesterNo()));
    }

    @Test
    public void myActionsShowsWhatIsPendingOnTheApproverAndOpensItForApproval() {
        start("2001");
        click(R.id.btnMyActions);

        // Only items pending on this approver appear, newest submission first (May 14, May 7, May
        // 5); each row is type, status, detail, remarks, agent id, submitted date and requester.
        assertEquals(Arrays.asList(
                Arrays.asList("Travel Application", "PENDING", "May, 25, 2015 - May, 27, 2015", "Audit at the Penang branch", "Agent ID: 5005", "Submitted Date: May, 14, 2015 03:00:00 PM", "Requestor: Adam Lee"),
                Arrays.asList("Overtime", "PENDING", "3.50 hour(s)", "Month-end closing", "Agent ID: 5002", "Submitted Date: May, 07, 2015 05:40:00 PM", "Requestor: Beth Tan"),
                Arrays.asList("Entertainment", "PENDING", "RM 120.00", "Client lunch", "Agent ID: 5001", "Submitted Date: May, 05, 2015 09:15:00 AM", "Requestor: Adam Lee")),
                rows(R.id.lvPendingActions));

        Fragment detail = tap(R.id.lvPendingActions, "5001");
        assertTrue(detail instanceof ClaimDetailsFragment);
        // Mode 2 is the approval mode that pending items open with; the requester number comes
        // from the record.
        assertOpened("5001", "2", "1001");
        // The monitor id of the record is carried along for the approval screen.
        assertEquals("6001", StaticInfo.getInstance().getStrMonitorID());
        assertTrue(screenTexts().containsAll(Arrays.asList("AGENT ID: 5001", "PENDING", "APPROVE", "REJECT")));
    }

    @Test
    public void myRequestsShowsTheEmployeesOwnRequestsWithTheirStatus() {
        start("1001");
        click(R.id.btnMyRequests);
        // Rows on the requester's Pending tab have no status text and end with the name of the
        // approver the item waits on.
        assertEquals(Arrays.asList(
                Arrays.asList("Travel Application", "May, 25, 2015 - May, 27, 2015", "Audit at the Penang branch", "Agent ID: 5005", "Submitted Date: May, 14, 2015 03:00:00 PM", "Pending: Diana Lim"),
                Arrays.asList("Entertainment", "RM 120.00", "Client lunch", "Agent ID: 5001", "Submitted Date: May, 05, 2015 09:15:00 AM", "Pending: Diana Lim")),
                rows(R.id.lvPendingRequest));

        page(1);
        List<String> trip = Arrays.asList("Travel Application", "APPROVED", "June, 15, 2015 - June, 17, 2015", "Stock take at the Johor Bahru warehouse", "Agent ID: 9701", "Submitted Date: June, 01, 2015 10:30:00 AM");
        List<String> tripRow = new ArrayList<>(trip);
        // The approved trip row ends with an empty text and a leave-remarks line counting its
        // legs, unlike the pending rows.
        tripRow.addAll(Arrays.asList("", "Leave remarks: 1 leg(s)"));
        assertEquals(Arrays.asList(tripRow,
                Arrays.asList("Travel Application", "PENDING", "May, 25, 2015 - May, 27, 2015", "Audit at the Penang branch", "Agent ID: 5005", "Submitted Date: May, 14, 2015 03:00:00 PM", "Pending: Diana Lim"),
                Arrays.asList("Leave", "APPROVED", "2.0 day(s)", "Annual Leave", "Agent ID: 5003", "Submitted Date: May, 11, 2015 08:30:00 AM", "", "Leave remarks: Family trip"),
                Arrays.asList("Entertainment", "PENDING", "RM 120.00", "Client lunch", "Agent ID: 5001", "Submitted Date: May, 05, 2015 09:15:00 AM", "Pending: Diana Lim")),
                rows(R.id.lvAllRequest));

        page(2);
        // In the Completed tab, the approved leave ends with the approver's remarks rather than
        // the leave remarks shown on the All tab.
        assertEquals(Arrays.asList("Leave", "APPROVED", "2.0 day(s)", "Annual Leave", "Agent ID: 5003", "Submitted Date: May, 11, 2015 08:30:00 AM", "Remarks: Enjoy your trip"),
                rows(R.id.lvCompletedRequest).get(1));
        // Only the first six texts of the trip row are checked here.
        assertEquals(trip, rows(R.id.lvCompletedRequest).get(0).subList(0, 6));
        assertTrue(tap(R.id.lvCompletedRequest, "5003") instanceof Leave1InputFragment);
        // A requester viewing their own leave opens it in mode 1 with an empty requester number.
        assertOpened("5003", "1", "");
        assertEquals("APPROVED", StaticInfo.getInstance().getStrStatus());
    }

    @Test
    public void allTabOpensPendingItemsForApprovalAndTheOthersForViewing() {
        start("2001");
        // Withdrawing 9701 before My Actions loads moves it among the finished items, which makes
        // six items in All.
        status("9701", "W");
        click(R.id.btnMyActions);
        page(1);
        // getCount counts adapter items, so this holds even for rows that are not laid out.
        assertEquals(6, ((ListView) activity.findViewById(R.id.lvAllActions)).getCount());

        assertTrue(tap(R.id.lvAllActions, "5001") instanceof ClaimDetailsFragment);
        assertOpened("5001", "2", "1001");
        activity.onBackPressed();
        idle();
        tap(R.id.lvAllActions, "5004");
        assertOpened("5004", "1", "1002");
        // A finished item opens for viewing, and its status is stored as the word rather than the
        // record's letter.
        assertEquals("REJECTED", StaticInfo.getInstance().getStrStatus());

        back();
        page(2);
        tap(R.id.lvCompletedActions, "9701");
        assertOpened("9701", "1", "1001");
        // The status letter W reaches StaticInfo as WITHDRAWN.
        assertEquals("WITHDRAWN", StaticInfo.getInstance().getStrStatus());
    }

    /** On a short screen the rows scroll: a pending row drawn into the view of a finished one keeps all its lines. */
    @Test
    @Config(qualifiers = "h720dp")
    public void myRequestsAllTabKeepsPendingRowsWholeAndOpensEachStatusAsTheListShowsIt() {
        start("1001");
        status("9701", "W");
        // C, unlike W, reaches StaticInfo unchanged (see the last check).
        status("5003", "C");
        click(R.id.btnMyRequests);
        page(1);
        ((ListView) activity.findViewById(R.id.lvAllRequest)).scrollListBy(300);
        // After the 300-pixel scroll, row views are reused, so pending rows are bound into views
        // that showed other items.
        idle();
        // 5001 is another pending row; equal heights show that 5005 kept every line after reuse.
        assertEquals(row(R.id.lvAllRequest, "5005").getHeight(), row(R.id.lvAllRequest, "5001").getHeight());

        tap(R.id.lvAllRequest, "5005");
        assertEquals("PENDING", StaticInfo.getInstance().getStrStatus());
        back();
        tap(R.id.lvAllRequest, "9701");
        assertEquals("WITHDRAWN", StaticInfo.getInstance().getStrStatus());
        back();
        page(2);
        tap(R.id.lvCompletedRequest, "5003");
        assertOpened("5003", "1", "");
        assertEquals("C", StaticInfo.getInstance().getStrStatus());
    }

    /** Turning the device while a list loads: its dialog goes with the old screen, the late answer is left, the new screen loads the list. */
    @Test
    public void turningTheDeviceWhileAListLoadsLeavesNoDialogAndLoadsItAgain() {
        start("1001");
        click(R.id.btnMyRequests);
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask work started from now on is only collected, so the All tab's fetch stays
        // unfinished while the screen is rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        page(1);
        // This is the loading dialog of the old screen, captured before recreate replaces it.
        Dialog loading = latestDialog();
        activity.recreate();
        idle();
        assertFalse(loading.isShowing());

        // Runs every held fetch late: the old screen's and any the new screen started during
        // recreate.
        fetches.forEach(Runnable::run);
        idle();
        // recreate leaves the field on the old instance, so the current activity is read from the
        // shadow's controller by reflection.
        activity = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(activity), "controller").get();
        // Four rows means the new screen loaded the All tab itself.
        assertEquals(4, rows(R.id.lvAllRequest).size());
    }

}
