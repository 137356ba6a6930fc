/*
 * Exercises the travel request flow on MainActivity against the stub server. It covers creating a
 * header and its first leg, editing, deleting and reordering the legs of seeded draft 8001,
 * submitting it to an approver, and approving or viewing seeded request 5005 read-only. It also
 * checks what each screen does when a service call gets an error page or no reply. Tests act on
 * views by id and on list rows by their text, then check the latest toast, the fragment in
 * R.id.frame_container and the store's records and "travelapplication" rows, which are read under
 * the store's lock.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.minotor.uhcms.MyTravelFlow.TravelDetailsFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.minotor.uhcms.fragments.MyTravelFragment;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Store;

/**
 * Employees 1001 and 1003 act as requesters, and 2001 and 3001 appear as approvers of the seeded
 * requests.
 */
public class TravelTest extends ServiceTest {

    @Test
    public void newRequestWithALegFromHome() {
        start("1001");
        click(R.id.btnMyTravel);
        select(R.id.spinTravelRegion, "Outstation (Malaysia)");
        select(R.id.spinTravelType, "Training");
        text(R.id.txtPurpose, "Course in Penang");
        // The range runs from 10 to 12 days ahead, so it stays in the future whatever day the test
        // runs.
        LocalDate from = LocalDate.now().plusDays(10);
        click(R.id.btnFromDate);
        CalendarPickerView calendar = find(latestDialog().getWindow().getDecorView(), CalendarPickerView.class);
        // Two selectDate calls on the picker mark the first and last day of the range; the
        // dialog's positive button applies them.
        calendar.selectDate(date(from));
        calendar.selectDate(date(from.plusDays(2)));
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Saving the header moves on to the first leg's form, where the next steps pick the route.
        click(R.id.btnSave);
        assertEquals("Travel request saved.", ShadowToast.getTextOfLatestToast());

        // The destination picker lists only the chosen region's country.
        click(R.id.txtFrom);
        assertTrue(screenTexts().contains("Malaysia"));
        assertFalse(screenTexts().contains("Thailand")); // the region keeps Malaysia only
        // Searching "pen" filters the picker down, so Kuala Lumpur drops out.
        text(R.id.txtSearch, "pen");
        assertFalse(screenTexts().contains("Kuala Lumpur"));
        clickRow(R.id.lvDestination, "Penang");
        pickDestination(R.id.txtTo, "Kuala Lumpur");
        select(R.id.spinModeOfTransport, "Train");
        text(R.id.txtRemarks, "Back by train");
        click(R.id.btnSave);

        // A leg's row shows its route as "CODE - Name to CODE - Name".
        assertTrue(screenTexts().contains("PEN - Penang to KUL - Kuala Lumpur"));
        synchronized (server.store) {
            // The newest record is the last one in records, which is the one this test just
            // created.
            Store.Record rec = server.store.records.get(server.store.records.size() - 1);
            assertEquals("1001 travelapplication D", rec.employee_no + " " + rec.dataset + " " + rec.status);
            // The region "Outstation (Malaysia)" is stored as "OS" and the type "Training" as
            // "TRN".
            assertEquals("OS TRN Course in Penang", field(rec.data, "travel_req_type") + " " + field(rec.data, "travel_purpose")
                    + " " + field(rec.data, "purpose_of_travel"));
            assertEquals(from.atStartOfDay().format(Store.DATE), field(rec.data, "travel_start_date"));
            assertEquals(from.plusDays(2).atStartOfDay().format(Store.DATE), field(rec.data, "travel_end_date"));
            JsonObject leg = legs(rec.agentid).get(0);
            assertEquals("PEN KUL TRN Back by train", field(leg, "from_dest") + " " + field(leg, "to_dest") + " "
                    + field(leg, "trans_mode") + " " + field(leg, "wf_remarks"));
            // The first leg's departure date is the header's start date.
            assertEquals(field(rec.data, "travel_start_date"), field(leg, "departure_date"));
        }
    }

    @Test
    public void detailsAddEditAndDeleteLegs() {
        openDraft();
        // Return creates a new leg whose origin is the previous leg's destination, HKT.
        click(R.id.btnReturn);
        assertTrue(screenTexts().contains("HKT - Phuket")); // the new leg starts from the last one's destination
        click(R.id.txtTo);
        // Leaving the picker by Back must not fill the field.
        activity.onBackPressed(); // the picker is left without a pick
        idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.txtTo)).getText().toString());
        pickDestination(R.id.txtTo, "Kuala Lumpur");
        select(R.id.spinModeOfTransport, "Flight");
        click(R.id.btnSave);
        // The new leg gets inter_id 10001 and is stored after the seeded legs 8004 and 8005.
        assertEquals(List.of("8004", "8005", "10001"), interIds());
        assertEquals("HKT - Phuket to KUL - Kuala Lumpur", rows(R.id.lvDetails).get(2));

        clickRow(R.id.lvDetails, "KUL - Kuala Lumpur to BKK - Bangkok");
        assertTrue(screenTexts().containsAll(List.of("KUL - Kuala Lumpur", "BKK - Bangkok", "Flight")));
        text(R.id.txtRemarks, "Window seat");
        ((Switch) activity.findViewById(R.id.switchAccomodation)).setChecked(false);
        click(R.id.btnSave);
        synchronized (server.store) {
            // Index 0 in seq_no order is the leg opened above, 8004.
            JsonObject leg = legs("8001").get(0);
            assertEquals("8004 Window seat N", field(leg, "inter_id") + " " + field(leg, "wf_remarks") + " " + field(leg, "accommodation"));
        }

        // Position 2 is the leg added above, so it is deleted first, then position 1, the seeded
        // BKK-HKT leg.
        longPress(2);
        assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());
        longPress(1);
        assertEquals(List.of("8004"), interIds());
        assertEquals(List.of("KUL - Kuala Lumpur to BKK - Bangkok"), rows(R.id.lvDetails));
        longPress(0); // the last leg stays
        assertEquals(List.of("8004"), interIds());
        synchronized (server.store) {
            // The record's details3 summary follows the leg count.
            assertEquals("1 leg(s)", server.store.find("8001").details3);
        }
    }

    @Test
    public void reorderSavesTheOrderOnScreen() {
        openDraft();
        // The sort menu switches the list into a drag-to-reorder mode with its own footer.
        shadowOf(activity).clickMenuItem(R.id.menu_action_sort);
        ListView list = activity.findViewById(R.id.lvDetails);
        // Each touch point sits 5 pixels inside a row's top edge, so the drag goes from row 0 onto
        // row 1.
        float y0 = list.getChildAt(0).getTop() + 5, y1 = list.getChildAt(1).getTop() + 5;
        touch(list, MotionEvent.ACTION_DOWN, y0);
        touch(list, MotionEvent.ACTION_MOVE, y1);
        touch(list, MotionEvent.ACTION_UP, y1);
        click(activity.findViewById(R.id.sort_footer).findViewById(R.id.btnSave));

        assertEquals("Travel sequence saved.", ShadowToast.getTextOfLatestToast());
        // After the drag, 8005 comes before 8004, and the order on screen is what gets saved.
        assertEquals(List.of("8005", "8004"), interIds());
        assertEquals(List.of("BKK - Bangkok to HKT - Phuket", "KUL - Kuala Lumpur to BKK - Bangkok"), rows(R.id.lvDetails));
    }

    @Test
    public void submitGoesToTheApproverAndBackToMyTravel() {
        openDraft();
        click(R.id.btnSubmit);
        // Submitting goes through a confirmation dialog.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("Travel request submitted.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyTravelFragment);
        assertFalse(screenTexts().contains("Agent ID: 8001")); // no longer a draft
        synchronized (server.store) {
            Store.Record rec = server.store.find("8001");
            // After submitting, the record is pending ("P") on approver 3001 and has left the
            // draft list.
            assertEquals("P 3001", rec.status + " " + rec.pending_on);
        }
        // Back from My Travel, the request now shows under My Requests for its requester.
        activity.onBackPressed();
        idle();
        click(R.id.btnMyRequests);
        assertTrue(screenTexts().contains("Agent ID: 8001"));
        // Switching to employee 3001 shows the same request among that approver's actions.
        start("3001");
        click(R.id.btnMyActions);
        assertTrue(screenTexts().contains("Agent ID: 8001"));
    }

    @Test
    public void approverApprovesWithARemark() {
        start("2001");
        click(R.id.btnMyActions);
        clickRow(R.id.lvPendingActions, "Agent ID: 5005");
        assertEquals("Audit at the Penang branch", ((EditText) activity.findViewById(R.id.txtPurpose)).getText().toString());
        // Opened from the approver's actions, the header is read-only.
        assertFalse(activity.findViewById(R.id.spinTravelRegion).isEnabled());
        // Save here only moves to the details screen, which shows the legs, the approver buttons
        // and the trail.
        click(R.id.btnSave);
        assertTrue(screenTexts().containsAll(List.of("KUL - Kuala Lumpur to PEN - Penang", "PEN - Penang to KUL - Kuala Lumpur",
                "APPROVE", "REJECT", "Adam Lee", "SUBMITTED")));
        // In this mode btnNew approves; the dialog's EditText takes the remark.
        click(R.id.btnNew);
        AlertDialog dialog = (AlertDialog) latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Go ahead");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("Travel request approved.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyActionsFragment);
        synchronized (server.store) {
            Store.Record rec = server.store.find("5005");
            Store.Step last = rec.trail.get(rec.trail.size() - 1);
            // The record becomes "A" with the remark, and the newest trail step reads APPROVED.
            assertEquals("A Go ahead APPROVED", rec.status + " " + rec.remarks + " " + last.status);
        }
    }

    @Test
    public void requesterViewsARequestReadOnlyWithItsTrail() {
        start("1001");
        click(R.id.btnMyRequests);
        clickRow(R.id.lvPendingRequest, "Agent ID: 5005");
        // Opened from My Requests, the header fields are disabled.
        assertFalse(activity.findViewById(R.id.txtPurpose).isEnabled());
        click(R.id.btnSave);
        assertTrue(screenTexts().containsAll(List.of("CANCEL", "Adam Lee", "SUBMITTED", "KUL - Kuala Lumpur to PEN - Penang")));
        // Submit is hidden for a request that is already submitted.
        assertFalse(activity.findViewById(R.id.btnSubmit).isShown());
        clickRow(R.id.lvDetails, "KUL - Kuala Lumpur to PEN - Penang");
        assertTrue(screenTexts().containsAll(List.of("KUL - Kuala Lumpur", "PEN - Penang", "Morning flight")));
        // The leg form is read-only too, with no Save button.
        assertFalse(activity.findViewById(R.id.btnSave).isShown());
        activity.getSupportFragmentManager().popBackStackImmediate();
        // From the details screen, btnNew leads back to the My Requests list.
        click(R.id.btnNew);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyRequestFragment);
    }

    @Test
    public void headerAndLegNeedTheirFields() {
        start("1001");
        click(R.id.btnMyTravel);
        // The header is checked in this order: region, then type, then purpose. Each toast names
        // only the first missing field.
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_region_is_required), ShadowToast.getTextOfLatestToast());
        select(R.id.spinTravelRegion, "Asia");
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_type_is_required), ShadowToast.getTextOfLatestToast());
        select(R.id.spinTravelType, "Business meeting");
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_purpose_is_required), ShadowToast.getTextOfLatestToast());
        text(R.id.txtPurpose, "Client meeting");
        // With the header complete, Save stores it and opens the first leg's form.
        click(R.id.btnSave);

        // The leg is checked in the order from, to, then mode of transport.
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_dest_from_is_required), ShadowToast.getTextOfLatestToast());
        pickDestination(R.id.txtFrom, "Singapore");
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_dest_to_is_required), ShadowToast.getTextOfLatestToast());
        pickDestination(R.id.txtTo, "Bangkok");
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_mode_of_transport_is_required), ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // None of the rejected leg saves reached the store.
            assertEquals(0, legs(server.store.records.get(server.store.records.size() - 1).agentid).size());
        }
    }

    @Test
    public void requestWithoutLegsIsNotSubmitted() {
        start("1001");
        click(R.id.btnMyTravel);
        select(R.id.spinTravelRegion, "Asia");
        select(R.id.spinTravelType, "Business meeting");
        text(R.id.txtPurpose, "Client meeting");
        click(R.id.btnSave);
        // Cancelling the leg form, after confirmation, returns to the draft list with the header
        // saved as a draft.
        click(R.id.btnCancel);
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The new draft is found by the agent ID of the newest record.
        clickRow(R.id.lvDraft, "Agent ID: " + server.store.records.get(server.store.records.size() - 1).agentid);
        click(R.id.btnSave);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TravelDetailsFragment);
        assertEquals(List.of(), rows(R.id.lvDetails));
        click(R.id.btnSubmit);
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // A request with no legs is refused with a toast and stays a draft ("D").
        assertEquals("Add a destination before submitting.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            assertEquals("D", server.store.records.get(server.store.records.size() - 1).status);
        }

        // The toast count is taken before the failing submit, so no toast at all, old or new, may
        // follow an error page.
        int toasts = ShadowToast.shownToastCount();
        errorPage("wsSubmitTravelRequest");
        click(R.id.btnSubmit);
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(toasts, ShadowToast.shownToastCount()); // the earlier reply is not shown again
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TravelDetailsFragment);
    }

    @Test
    public void failedApprovalStaysOnTheDetails() {
        start("2001");
        click(R.id.btnMyActions);
        clickRow(R.id.lvPendingActions, "Agent ID: 5005");
        click(R.id.btnSave);
        // The error page is set after the details load, so only the approval call gets it.
        errorPage("wsSubmitTravelRequest");
        click(R.id.btnNew);
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // A failed approval leaves the approver on the details screen and the status at "P".
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TravelDetailsFragment);
        synchronized (server.store) {
            assertEquals("P", server.store.find("5005").status);
        }
    }

    @Test
    public void detailsStayUpWhenTheirLoadFails() throws Exception {
        openDraft();
        clickRow(R.id.lvDetails, "KUL - Kuala Lumpur to BKK - Bangkok");
        errorPage("GetTravelRequestDetails");
        // Going back from the leg form reloads the details; with an error page, the list is empty
        // but the screen stays.
        activity.onBackPressed(); // back to the details, which load again and get an error page
        idle();
        assertEquals(List.of(), rows(R.id.lvDetails));

        // New opens a leg form, and going back from it with the service down also keeps the
        // details screen up, still empty.
        click(R.id.btnNew);
        serviceDown();
        activity.onBackPressed(); // and now no reply at all
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TravelDetailsFragment);
        assertEquals(List.of(), rows(R.id.lvDetails));
    }

    @Test
    public void legFormStaysUsableWhenItsListsFail() {
        openDraft();
        // All three list services used by the leg form return error pages before it opens.
        errorPage("GetTravelDestination");
        errorPage("GetTravelTransport");
        errorPage("GetTravelDestinationIOS");
        clickRow(R.id.lvDetails, "KUL - Kuala Lumpur to BKK - Bangkok");
        assertEquals("KUL BKK", ((TextView) activity.findViewById(R.id.txtFrom)).getText() + " "
                + ((TextView) activity.findViewById(R.id.txtTo)).getText()); // the saved codes, without their names

        click(R.id.txtTo);
        // The picker opens with no rows because its list failed to load.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDestination)).getCount());
        click(R.id.btnCancel);
        assertEquals("BKK", ((TextView) activity.findViewById(R.id.txtTo)).getText().toString()); // not the last leg's HKT
        click(R.id.btnSave);
        // The transport list also failed, so no mode is selected and Save stops at the mode check.
        assertEquals(activity.getString(R.string.validation_travel_mode_of_transport_is_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLegSaveSaysSo() throws Exception {
        openDraft();
        clickRow(R.id.lvDetails, "KUL - Kuala Lumpur to BKK - Bangkok");
        // The service goes down only after the form has loaded, so only the save call fails.
        serviceDown();
        click(R.id.btnSave);
        assertEquals("Travel Input not saved.", ShadowToast.getTextOfLatestToast());
        // After the failed save, the form stays open with Save available.
        assertTrue(activity.findViewById(R.id.btnSave).isShown());
    }

    @Test
    public void requesterOfARequestInTheirActionsCanAddToIt() {
        openDraft();
        synchronized (server.store) {
            // The draft is put back into pending on its own requester, 1003, so it shows in that
            // employee's actions.
            Store.Record rec = server.store.find("8001");
            rec.status = "P";
            rec.pending_on = rec.approver_no = "1003"; // sent back to the requester
        }
        start("1003");
        click(R.id.btnMyActions);
        clickRow(R.id.lvPendingActions, "Agent ID: 8001");
        click(R.id.btnSave);
        // The requester gets NEW and SUBMIT buttons here, not the approver's ones.
        assertTrue(screenTexts().containsAll(List.of("NEW", "SUBMIT"))); // the requester's buttons

        click(R.id.footerPassenger);
        // The passenger footer works from this path too and starts PassengerActivity.
        assertEquals(PassengerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btnNew);
        assertTrue(screenTexts().contains("HKT - Phuket")); // the new leg's form, from the last leg's destination
    }

    @Test
    public void headerSaveWithoutDatesOrWithoutTheService() {
        start("1001");
        click(R.id.btnMyTravel);
        select(R.id.spinTravelRegion, "Asia");
        select(R.id.spinTravelType, "Business meeting");
        text(R.id.txtPurpose, "Client meeting");
        click(R.id.btnFromDate);
        // The positive button of the calendar dialog is pressed with nothing picked, so no dates
        // are set.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // Select with no day picked
        click(R.id.btnSave);
        assertEquals(activity.getString(R.string.validation_travel_dates_are_required), ShadowToast.getTextOfLatestToast());

        click(R.id.btnFromDate);
        // A single day, 3 days ahead, counts as a valid range for saving the header.
        find(latestDialog().getWindow().getDecorView(), CalendarPickerView.class).selectDate(date(LocalDate.now().plusDays(3)));
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(R.id.btnSave);
        assertEquals("Travel request saved.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed(); // back from the first leg to the header
        idle();
        // The header fields are filled again before the failing update.
        select(R.id.spinTravelRegion, "Asia");
        select(R.id.spinTravelType, "Business meeting");
        text(R.id.txtPurpose, "Client meeting");
        errorPage("wsUpdateTravelSummary");
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btnSave);
        // An error page on the summary update shows no toast and keeps the header screen open.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(activity.findViewById(R.id.txtPurpose).isShown());
    }

    @Test
    public void myTravelWithoutItsLists() {
        errorPage("GetTravelRequestType");
        errorPage("GetTravelPurpose");
        // The three lists fail before start(), so My Travel opens with all of them failed.
        errorPage("GetTravelDraftListing");
        start("1003");
        click(R.id.btnMyTravel);
        // The draft list is empty when its load fails.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDraft)).getCount());
        text(R.id.txtPurpose, "Client meeting");
        click(R.id.btnSave);
        // The region spinner has no entry to pick, so a save stops at the region check even with a
        // purpose typed.
        assertEquals(activity.getString(R.string.validation_travel_region_is_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draftEndingAYearAheadOpensThePicker() {
        // The draft runs from 363 to 365 days ahead, close to a year out.
        LocalDate from = LocalDate.now().plusDays(363);
        synchronized (server.store) {
            JsonObject d = server.store.find("8001").data;
            d.addProperty("travel_start_date", from.atStartOfDay().format(Store.DATE));
            d.addProperty("travel_end_date", from.plusDays(2).atStartOfDay().format(Store.DATE));
        }
        start("1003");
        click(R.id.btnMyTravel);
        clickRow(R.id.lvDraft, "Agent ID: 8001");
        click(R.id.btnFromDate);
        List<Date> picked = find(latestDialog().getWindow().getDecorView(), CalendarPickerView.class).getSelectedDates();
        // The picker opens with today as its first selected date instead of the draft's start
        // date.
        assertEquals(LocalDate.now(), picked.get(0).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        // Cancelling the dialog keeps the draft's start date on screen, in the "EEEE, MMMM dd,
        // yyyy" format.
        assertTrue(screenTexts().contains(from.format(DateTimeFormatter.ofPattern("EEEE, MMMM dd, yyyy"))));
    }

    @Test
    public void myTravelRotatedWhileItLoads() {
        start("1003");
        // A second MainActivity is built and set up as the one under test, so the controller can
        // recreate it later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        idle();
        List<Runnable> loads = new ArrayList<>();
        // From here, AsyncTasks are queued in loads instead of run, so they are still pending when
        // the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(R.id.btnMyTravel);
        assertEquals(2, loads.size()); // the New and Draft pages' loads, still running
        // The activity is recreated while both loads are pending.
        activity = screen.recreate().get();
        idle();
        // Tasks run at once again from here on, so work the queued loads start is not held back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Running the queued loads after recreation must still fill the new activity's draft list
        // and region spinner.
        for (Runnable load : new ArrayList<>(loads)) load.run();
        idle();
        assertTrue(screenTexts().contains("Agent ID: 8001"));
        assertTrue(screenTexts().contains("Select travel region"));
    }

    /** Employee 1003 reopens the seeded draft 8001 (legs KUL-BKK, BKK-HKT) on its details screen. */
    private void openDraft() {
        // The asserts check that the seeded draft's header loaded before moving on.
        start("1003");
        click(R.id.btnMyTravel);
        clickRow(R.id.lvDraft, "Agent ID: 8001");
        assertEquals("Supplier visit in Bangkok", ((EditText) activity.findViewById(R.id.txtPurpose)).getText().toString());
        assertEquals("Asia", ((Spinner) activity.findViewById(R.id.spinTravelRegion)).getSelectedItem().toString());
        click(R.id.btnSave);
    }

    private void select(int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Every item is compared, so the last matching item wins. The assert fails when no item
        // matches.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        idle();
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    private void text(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    private void pickDestination(int fieldId, String name) {
        // Opens the picker for the field, narrows it with the full name, then taps that row.
        click(fieldId);
        text(R.id.txtSearch, name);
        clickRow(R.id.lvDestination, name);
    }

    /** Taps the last row of the list that shows the text (a destination comes after its country). */
    private void clickRow(int listId, String text) {
        ListView list = activity.findViewById(listId);
        // Rows are searched from the end, and a missing row fails with every text on screen, to
        // help find what was shown instead.
        for (int i = list.getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class, text) != null) {
                // The row id is taken from the adapter, so listeners that use the id get the real
                // one.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + screenTexts());
    }

    /** The first text of each row of the list (a leg's route). */
    private List<String> rows(int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Each row's first TextView in depth-first order holds a leg's route, such as "KUL - Kuala
        // Lumpur to BKK - Bangkok".
        for (int i = 0; i < list.getCount(); i++) rows.add(find(list.getAdapter().getView(i, null, list), TextView.class).getText().toString());
        return rows;
    }

    private void longPress(int position) {
        ListView list = activity.findViewById(R.id.lvDetails);
        // Scrolls the row into view; the idle below lays it out so getChildAt can find it.
        list.setSelection(position); // scrolled into view
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row slides out first
    }

    private static void touch(View view, int action, float y) {
        // The down and event times are equal, and the x position is the list's horizontal centre,
        // so only y picks the row.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0));
        idle();
    }

    /** The first view of the type under the view (a TextView also showing the text, when one is given). */
    private static <T> T find(View view, Class<T> type, String... text) {
        // When a text is given, a matching view is cast to TextView, so the type must be TextView
        // or a subclass. The search is depth-first and returns null when nothing matches.
        if (type.isInstance(view) && (text.length == 0 || ((TextView) view).getText().toString().equals(text[0]))) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    private static Date date(LocalDate day) {
        // Midnight in the system zone, matching the day boundaries the calendar picker uses.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String field(JsonObject o, String key) {
        // Throws if the key is missing, so a failing assert points at the absent field.
        return o.get(key).getAsString();
    }

    /** The request's legs in the stand-in, in seq_no order (call under the store's lock). */
    private static List<JsonObject> legs(String agentid) {
        List<JsonObject> legs = new ArrayList<>();
        for (JsonElement x : server.store.list("travelapplication"))
            if (field(x.getAsJsonObject(), "agentid").equals(agentid)) legs.add(x.getAsJsonObject());
        // seq_no is parsed as an integer, so "10" sorts after "9".
        legs.sort((a, b) -> Integer.parseInt(field(a, "seq_no")) - Integer.parseInt(field(b, "seq_no")));
        return legs;
    }

    private static List<String> interIds() {
        // Takes the store's lock itself, unlike legs(); Java locks are reentrant, so it may also
        // be called inside a synchronized block.
        synchronized (server.store) {
            List<String> ids = new ArrayList<>();
            for (JsonObject leg : legs("8001")) ids.add(field(leg, "inter_id"));
            return ids;
        }
    }
}
