/*
 * Drives the overtime screens of MainActivity under Robolectric and checks both what they show and
 * what the stub server's store records. Each test signs in by employee number and walks buttons,
 * dialogs and lists through the helpers below. It then reads the store under its lock to check
 * statuses, totals and the otrequisition lines. Lists are measured and laid out by hand before
 * their rows are read, and slide-out animations are run to their end by hand. Failures are
 * produced by turning one named service into an error page. Some tests rely on seeded data:
 * request 5002, pending on 2001, and two otrequisition lines.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeDetailsFragment;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeInputFragment;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeTypeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyOvertimeFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.Store;

/** Overtime: new request, its lines, drafts, submit, approve, read-only view. */
public class OvertimeTest extends ServiceTest {

    /** Yesterday, the day the tests' lines are for (the calendar offers 90 days back to today). */
    private final Calendar day = Calendar.getInstance();

    {
        // Runs once per test instance, so each test's day is one day before the moment that test's
        // class instance was built.
        day.add(Calendar.DATE, -1);
    }

    @Test
    public void newRequestSavesALineAndShowsItsTotals() {
        start("1001");
        click(R.id.btnMyOvertime);
        click(R.id.btnRest);
        Spinner type = activity.findViewById(R.id.spinOTType);
        assertEquals("Rest Day", type.getSelectedItem().toString());
        // The minute step 6 gives 30 minutes, so the line runs from 18:00 to 21:30, which is the
        // 3.50 hours checked next.
        enterLine(18, 0, 21, 6, "Stock take");
        assertEquals("3.50", text(R.id.txtOTHours));
        click(R.id.btnSave);

        assertTrue(current() instanceof OvertimeDetailsFragment);
        assertEquals("3.50", text(R.id.lblTotalHours));
        assertEquals("3.50", text(R.id.lblOtRest));
        assertEquals("0.00", text(R.id.lblOtNormal));
        List<String> row = texts(rows().get(0));
        assertEquals("Rest Day", row.get(0));
        assertTrue(row.contains("Stock take"));
        assertTrue(row.contains("3.50"));
        // Every read of the store in these tests holds the store's monitor.
        synchronized (server.store) {
            Store.Record rec = server.store.find(agentId());
            assertEquals("1001", rec.employee_no);
            // A saved but unsubmitted request has status D; the submit test sees it become P.
            assertEquals("D", rec.status);
            assertEquals("3.50 hour(s)", rec.details1);
            List<JsonObject> lines = lines(rec.agentid);
            assertEquals(1, lines.size());
            JsonObject line = lines.get(0);
            // The Rest Day button stores type "2".
            assertEquals("2", line.get("ot_type").getAsString());
            assertEquals("18:00", line.get("start_time").getAsString());
            assertEquals("21:30", line.get("end_time").getAsString());
            assertEquals(3.5, line.get("hour_apply").getAsDouble(), 0);
            // The date is sent as the US month name, day and year followed by midnight, for
            // example "May, 09, 2015 12:00:00 AM".
            assertEquals(new SimpleDateFormat("MMMM, dd, yyyy", Locale.US).format(day.getTime()) + " 12:00:00 AM",
                    line.get("overtime_date").getAsString());
        }
    }

    @Test
    public void detailsAddEditAndDeleteLines() {
        newLine(R.id.btnNormal, 18, 0, 20, 0, "Audit");
        // A single line can't be deleted.
        longPress(0);
        assertEquals(1, rows().size());

        click(R.id.btnNew);
        Spinner type = activity.findViewById(R.id.spinOTType);
        // Unlike the type buttons on My Overtime, New on the details screen opens the form with no
        // type chosen (position 0).
        assertEquals(0, type.getSelectedItemPosition());
        type.setSelection(4);
        // This runs 9:00 to 10:15 (step 3 is 15 minutes), which is 1.25 hours. Position 4 is a
        // type that the total puts under lblOtPh, so 2.00 + 1.25 = 3.25.
        enterLine(9, 0, 10, 3, "Holiday cover");
        click(R.id.btnSave);
        assertEquals(2, rows().size());
        assertEquals("3.25", text(R.id.lblTotalHours));
        assertEquals("1.25", text(R.id.lblOtPh));

        // Tap the first line: the form shows it; change the purpose and save.
        tap(activity.findViewById(R.id.lvDetails), 0);
        assertTrue(current() instanceof OvertimeInputFragment);
        assertEquals("06:00 PM", text(R.id.txtFromTime));
        assertEquals("2.00", text(R.id.txtOTHours));
        ((EditText) activity.findViewById(R.id.txtPurpose)).setText("Audit and filing");
        click(R.id.btnSave);
        assertEquals(2, rows().size());
        assertTrue(texts(rows().get(0)).contains("Audit and filing"));

        // With two lines, deleting is allowed. Removing the 1.25 line brings the total back to
        // 2.00.
        longPress(1);
        assertEquals(1, rows().size());
        assertEquals("2.00", text(R.id.lblTotalHours));
        assertEquals("0.00", text(R.id.lblOtPh));
        assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            List<JsonObject> lines = lines(agentId());
            assertEquals(1, lines.size());
            assertEquals("Audit and filing", lines.get(0).get("wf_remarks").getAsString());
            assertEquals("2.00 hour(s)", server.store.find(agentId()).details1);
        }
    }

    @Test
    public void submitSendsTheRequestToTheApproverAndReturnsToMyOvertime() {
        // 19:00 to 22:00 gives a 3.00-hour request, which My Requests later lists as "3.00
        // hour(s)".
        newLine(R.id.btnOff, 19, 0, 22, 0, "Server migration");
        String agentId = agentId();
        click(R.id.btnSubmit);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(current() instanceof MyOvertimeFragment);
        assertEquals("Overtime request submitted.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Store.Record rec = server.store.find(agentId);
            assertEquals("P", rec.status);
            // The submitted request is pending on employee 2001, whom the last lines sign in as to
            // find it under My Actions.
            assertEquals("2001", rec.pending_on);
        }
        // The next request saved from here comes back to this My Overtime, not to the old form.
        click(R.id.btnNormal);
        enterLine(18, 0, 19, 0, "Inventory");
        click(R.id.btnSave);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MyOvertimeFragment);
        activity.onBackPressed();
        idle();
        click(R.id.btnMyRequests);
        assertTrue(screenTexts().contains("3.00 hour(s)"));
        assertTrue(screenTexts().contains("Server migration"));
        // Signing in again as the approver shows the same request from the other side.
        start("2001");
        click(R.id.btnMyActions);
        assertTrue(screenTexts().contains("Server migration"));
    }

    @Test
    public void draftsListUnsubmittedRequestsAndReopenThem() {
        newLine(R.id.btnNormal, 18, 0, 20, 0, "Audit");
        String agentId = agentId();
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MyOvertimeFragment);
        // The draft row's first text carries the agent id in mixed case, while the details label
        // at 218 uses upper case.
        assertEquals("Agent ID: " + agentId, texts(rows(activity.findViewById(R.id.lvDraft)).get(0)).get(0));

        tap(activity.findViewById(R.id.lvDraft), 0);
        assertTrue(current() instanceof OvertimeDetailsFragment);
        assertEquals("AGENT ID: " + agentId, text(R.id.lblAgentID));
        assertEquals("2.00", text(R.id.lblTotalHours));
        // For a draft, the details screen's first button reads NEW; for pending requests the same
        // button reads APPROVE or CANCEL.
        assertEquals("NEW", text(R.id.btnNew));

        activity.onBackPressed();
        idle();
        click(R.id.btnNew);
        assertTrue(current() instanceof OvertimeTypeFragment);
    }

    @Test
    public void approverApprovesAPendingRequestWithARemark() {
        // Opens the seeded request 5002, whose two lines are 2.00 normal and 1.50 rest hours.
        openPending("2001", R.id.btnMyActions);
        assertEquals("APPROVE", text(R.id.btnNew));
        assertEquals("REJECT", text(R.id.btnSubmit));
        assertEquals("3.50", text(R.id.lblTotalHours));
        assertEquals("2.00", text(R.id.lblOtNormal));
        assertEquals("1.50", text(R.id.lblOtRest));
        assertEquals(2, rows().size());
        assertTrue(screenTexts().contains("Beth Tan"));

        click(R.id.btnNew);
        // Approving opens a dialog for the remark; the remark ends up in the record's remarks
        // field and the trail gains an APPROVED entry.
        act("Well done");
        assertTrue(current() instanceof MyActionsFragment);
        assertEquals("Overtime request approved.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Store.Record rec = server.store.find("5002");
            assertEquals("A", rec.status);
            assertEquals("Well done", rec.remarks);
            assertEquals("APPROVED", rec.trail.get(rec.trail.size() - 1).status);
        }
    }

    @Test
    public void requesterViewsAPendingRequestReadOnly() {
        // The requester's own pending request: the first button becomes CANCEL and the second is
        // hidden.
        openPending("1002", R.id.btnMyRequests);
        assertEquals("CANCEL", text(R.id.btnNew));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnSubmit).getVisibility());
        assertTrue(screenTexts().contains("Diana Lim"));

        tap(activity.findViewById(R.id.lvDetails), 1);
        assertEquals("Saturday, May 09, 2015", text(R.id.txtDate));
        assertEquals("09:00 AM", text(R.id.txtFromTime));
        assertEquals("10:30 AM", text(R.id.txtToTime));
        assertEquals("Rest Day", ((Spinner) activity.findViewById(R.id.spinOTType)).getSelectedItem().toString());
        assertFalse(activity.findViewById(R.id.btnSave).isShown());
        assertFalse(activity.findViewById(R.id.btnFromTime).isEnabled());
        assertFalse(activity.findViewById(R.id.txtPurpose).isEnabled());

        activity.onBackPressed();
        idle();
        // CANCEL on the requester's details screen leads back to My Requests.
        click(R.id.btnNew);
        assertTrue(current() instanceof MyRequestFragment);
    }

    @Test
    public void aLineWithoutTypeOrPurposeOrHoursIsRefused() {
        start("1001");
        click(R.id.btnMyOvertime);
        // The Normal button preselects a type, so the first Save fails on the purpose. The three
        // toasts show the checks in order: purpose, then hours, then type.
        click(R.id.btnNormal);
        click(R.id.btnSave);
        assertEquals("Purpose of work is required.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txtPurpose)).setText("Audit");
        click(R.id.btnSave);
        assertEquals("Total overtime hours cannot be zero.", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.spinOTType)).setSelection(0);
        click(R.id.btnSave);
        assertEquals("Overtime type is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OvertimeInputFragment);
        synchronized (server.store) {
            assertEquals(2, server.store.list("otrequisition").size()); // the seeded lines only
        }
    }

    @Test
    public void hoursAcrossMidnightCountTheNextDay() {
        start("1001");
        click(R.id.btnMyOvertime);
        click(R.id.btnNormal);
        // 22:00 to 2:00 is 4 hours, because an end earlier than the start is counted into the next
        // day.
        enterLine(22, 0, 2, 0, "Night shift");
        assertEquals("4.00", text(R.id.txtOTHours)); // set by the To time
        setTime(R.id.btnFromTime, 23, 6);
        assertEquals("2.50", text(R.id.txtOTHours)); // set by the From time
        click(R.id.btnSave);
        synchronized (server.store) {
            JsonObject line = lines(agentId()).get(0);
            assertEquals("23:30", line.get("start_time").getAsString());
            // The stored end time has no leading zero on the hour.
            assertEquals("2:00", line.get("end_time").getAsString());
            assertEquals(2.5, line.get("hour_apply").getAsDouble(), 0);
        }
    }

    @Test
    public void theFormStaysWhenTheServiceFails() {
        start("1001");
        // With the draft listing failing, My Overtime still opens, with an empty draft list.
        errorPage("GetOvertimeDraftListing");
        click(R.id.btnMyOvertime);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDraft)).getAdapter().getCount());
        click(R.id.btnNormal);
        // Only the save fails here; the form keeps its input and stays open.
        errorPage("wsUpdateOvertimeDT");
        enterLine(18, 0, 20, 0, "Audit");
        click(R.id.btnSave);
        assertTrue(current() instanceof OvertimeInputFragment);
        assertEquals("Audit", text(R.id.txtPurpose));

        // Without the list of types, Save asks for a type.
        errorPage("GetOvertimeType");
        activity.onBackPressed();
        idle();
        click(R.id.btnNormal);
        click(R.id.btnSave);
        assertEquals("Overtime type is required.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals(2, server.store.list("otrequisition").size()); // the seeded lines only
        }
    }

    @Test
    public void detailsStayWhenTheServiceFails() {
        newLine(R.id.btnNormal, 18, 0, 20, 0, "Audit");
        // Adds two more lines of type 1, so the details list has three rows before the deletes.
        for (String purpose : new String[]{"Filing", "Stock take"}) {
            click(R.id.btnNew);
            ((Spinner) activity.findViewById(R.id.spinOTType)).setSelection(1);
            enterLine(9, 0, 10, 0, purpose);
            click(R.id.btnSave);
        }
        String agentId = agentId();
        // The third row is deleted while the service still answers, so two rows remain.
        longPress(2);
        assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());
        // A submit that gets an error page is no submit, whatever the delete before it answered.
        errorPage("wsSubmitOvertime");
        click(R.id.btnSubmit);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof OvertimeDetailsFragment);
        synchronized (server.store) {
            assertEquals("D", server.store.find(agentId).status);
        }
        errorPage("wsDeleteRecord");
        longPress(1);
        assertEquals(1, rows().size());

        // A draft whose lines can't be had opens empty.
        errorPage("GetOvertimeDetails");
        activity.onBackPressed();
        idle();
        tap(activity.findViewById(R.id.lvDraft), 0);
        assertTrue(current() instanceof OvertimeDetailsFragment);
        // An empty draft shows a zero total rather than keeping the earlier figures.
        assertEquals(0, rows().size());
        assertEquals("0.00", text(R.id.lblTotalHours));

        // Nor is an approval that gets an error page.
        openPending("2001", R.id.btnMyActions);
        click(R.id.btnNew);
        act("Well done");
        assertTrue(current() instanceof OvertimeDetailsFragment);
        synchronized (server.store) {
            // The seeded request stays pending because the approval got an error page.
            assertEquals("P", server.store.find("5002").status);
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void hoursInACommaDecimalLocale() {
        start("1001");
        click(R.id.btnMyOvertime);
        click(R.id.btnNormal);
        enterLine(18, 0, 18, 0, "Audit");
        click(R.id.btnSave);
        assertEquals("Total overtime hours cannot be zero.", ShadowToast.getTextOfLatestToast());
        setTime(R.id.btnToTime, 20, 0);
        click(R.id.btnSave);
        click(R.id.btnNew);
        ((Spinner) activity.findViewById(R.id.spinOTType)).setSelection(4);
        enterLine(9, 0, 10, 3, "Holiday cover");
        click(R.id.btnSave);
        // Deleting the 1.25-hour line recomputes the total to 2.00 under this locale too.
        longPress(1);
        assertEquals(1, rows().size());
        assertEquals("2.00", text(R.id.lblTotalHours));
        assertEquals("0.00", text(R.id.lblOtPh));
    }

    @Test
    public void rotatingWhileTheTypesLoadKeepsTheForm() {
        ActivityController<MainActivity> controller = startRotatable("1001");
        click(R.id.btnMyOvertime);
        List<Runnable> loads = new ArrayList<>();
        // Async tasks are queued instead of run, so the type list that Normal starts loading is
        // still pending when the activity is rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(R.id.btnNormal);
        controller.recreate();
        activity = controller.get();
        idle();
        // The executor is set back to run tasks at once before the queued loads run, so any task
        // they start also completes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loads.forEach(Runnable::run);
        idle();
        assertTrue(current() instanceof OvertimeInputFragment);
        // The form found in the rebuilt activity still gets Normal Day preselected once the
        // delayed load finishes.
        assertEquals("Normal Day", ((Spinner) activity.findViewById(R.id.spinOTType)).getSelectedItem().toString());
    }

    /** Signed in as the employee, in an activity the test can rebuild as a rotation does. */
    private ActivityController<MainActivity> startRotatable(String employeeNo) {
        start(employeeNo);
        // Replaces the activity that start made with one whose controller can recreate it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return controller;
    }

    /** From Home: My Overtime, a type, one line, Save; ends on the details screen. */
    private void newLine(int typeButton, int fromHour, int fromMinuteStep, int toHour, int toMinuteStep, String purpose) {
        start("1001");
        click(R.id.btnMyOvertime);
        click(typeButton);
        enterLine(fromHour, fromMinuteStep, toHour, toMinuteStep, purpose);
        click(R.id.btnSave);
    }

    /** Date (yesterday) from the calendar, from/to times (minutes as 5-minute steps) and purpose. */
    private void enterLine(int fromHour, int fromMinuteStep, int toHour, int toMinuteStep, String purpose) {
        click(R.id.btnDate);
        AlertDialog calendar = (AlertDialog) latestDialog();
        ((CalendarPickerView) calendar.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        calendar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's confirm run before the next button is pressed.
        idle();
        setTime(R.id.btnFromTime, fromHour, fromMinuteStep);
        setTime(R.id.btnToTime, toHour, toMinuteStep);
        ((EditText) activity.findViewById(R.id.txtPurpose)).setText(purpose);
    }

    private void setTime(int button, int hour, int minuteStep) {
        click(button);
        Dialog dialog = latestDialog();
        // The picker is looked up by the platform's own "timePicker" id.
        TimePicker picker = dialog.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(hour);
        // The step index goes to setMinute unchanged, and the app turns it into minutes: 6 gives
        // 30 and 3 gives 15, as the totals above show.
        picker.setMinute(minuteStep);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Signed in as the employee, opens the module's Pending tab and its only overtime row (5002). */
    private void openPending(String employeeNo, int module) {
        start(employeeNo);
        click(module);
        // My Actions and My Requests each keep their own pending list.
        ListView list = activity.findViewById(module == R.id.btnMyActions ? R.id.lvPendingActions : R.id.lvPendingRequest);
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Picks the first row whose texts include "Overtime". If there is none, the error
            // lists the texts so the failure shows what was on screen.
            if (texts(rows.get(i)).contains("Overtime")) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError("No overtime row in " + texts(list));
    }

    /** Types the remark into the approval dialog and confirms. */
    private static void act(String remark) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        // The remark field is found by a search of the dialog's view tree, not by id.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first, in child order. Returns the first EditText found, or null if the tree holds
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Long-presses a line of the details list and lets its slide-out end (nothing draws here). */
    private void longPress(int position) {
        View row = rows().get(position);
        row.performLongClick();
        Animation slide = row.getAnimation();
        if (slide != null) {
            // Asking for the transformation at time 0 starts the animation, and asking again past
            // its duration ends it. This lets its end listener remove the row.
            slide.getTransformation(0, new Transformation());
            slide.getTransformation(slide.getDuration() + 1, new Transformation());
        }
        // Runs whatever the end of the slide posted, such as the delete call and the list refresh.
        idle();
    }

    private List<View> rows() {
        return rows(activity.findViewById(R.id.lvDetails));
    }

    /** The list's row views, laid out (nothing lays views out here by itself). */
    private static List<View> rows(ListView list) {
        // A fixed 1080 x 1920 layout gives the list child views for the positions that fit.
        // Positions are therefore indexes into the visible rows, which covers the short lists used
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static void tap(ListView list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(rows(list).get(position), position, position);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The agent id the details screen shows. */
    private String agentId() {
        // Strips the label's prefix, leaving the bare agent id that the store keys records by.
        return text(R.id.lblAgentID).replace("AGENT ID: ", "");
    }

    /**
     * Callers hold the store's lock. This keeps the otrequisition lines whose agentid equals the
     * given id, in store order.
     */
    private static List<JsonObject> lines(String agentId) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : server.store.list("otrequisition"))
            if (e.getAsJsonObject().get("agentid").getAsString().equals(agentId)) lines.add(e.getAsJsonObject());
        return lines;
    }
}
