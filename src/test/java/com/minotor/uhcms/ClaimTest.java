/*
 * Drives the claim screens of the app under Robolectric against the server inherited from
 * ServiceTest, and checks both what the screen shows and what server.store holds afterwards. Each
 * test starts as an employee number and goes from home into My Claim, My Requests or My Actions.
 * The private helpers fill the line form: they type into fields, pick spinner codes and confirm
 * dialogs, and each ends with idle() before the next assertion. Every read or change of
 * server.store, including the lines() lookups, happens inside a block synchronized on the store.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Claim.ClaimType;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

public class ClaimTest extends ServiceTest {

    @Test
    public void newEntertainmentClaimLineIsSavedAndListedWithItsTotal() {
        newClaim(R.id.btnEntertainment);
        // The one-time tour points at the participants item of the action bar.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast depends on the tour view being the last child of the activity's content view;
        // the test then compares its showcase x with the x of the participant menu item.
        ShowcaseView tour = (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(new ViewTarget(R.id.participant, activity).getPoint().x, tour.getShowcaseX());
        pick("E001");
        // Picking E001 is what shows the GST frame, so the GST field can be filled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmGST).getVisibility());
        type(R.id.txtAmount, "106.00");
        type(R.id.txtReceipt, "INV-77");
        // The GST field is filled by the form itself from the 106.00 typed, giving 6.00; the saved
        // line carries both numbers.
        assertEquals("6.00", text(R.id.txtGSTAmount));
        type(R.id.txtDesc, "Dinner with supplier");
        click(R.id.btnSave);

        assertEquals("Claim saved.", ShadowToast.getTextOfLatestToast());
        List<String> texts = screenTexts();
        // After saving, the list shows the category, the line's description and amount, the RM
        // total, the status NEW and a SUBMIT action; the list itself is put in the message if this
        // fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("Client Entertainment", "Dinner with supplier", "106.00", "RM 106.00", "NEW", "SUBMIT")));
        synchronized (server.store) {
            // The app keeps the agent id of the claim it just created in StaticInfo, so the record
            // is found by it; a saved claim that has not been submitted has status D.
            Store.Record rec = server.store.find(StaticInfo.getInstance().getStrAgentID());
            assertEquals("D", rec.status);
            assertEquals("1001", rec.employee_no);
            assertEquals("RM 106.00", rec.details1);
            // The new claim has exactly one line, so get(0) is the line just saved.
            JsonObject line = lines("claimentapplication", rec.agentid).get(0);
            assertEquals(106.0, line.get("claim_amount").getAsDouble(), 0);
            assertEquals(6.0, line.get("gst_amount").getAsDouble(), 0);
            assertEquals("INV-77", line.get("invoice_no").getAsString());
        }
    }

    @Test
    public void travelClaimLinkedToTravelRequestTakesItsDaysAndQuantity() {
        newClaim(R.id.btnTravel);
        ListView trips = activity.findViewById(R.id.lvTravelRequest);
        // Employee 1001 has exactly one travel request that can be linked.
        assertEquals(1, trips.getCount());
        assertTrue(texts(trips).contains("Stock take at the Johor Bahru warehouse"));
        // Tapping the request links it; the dates of the line then come from the trip, not from
        // the user.
        shadowOf(trips).performItemClick(0);
        idle();
        pick("M004");
        // day() turns the service's date form into the screen's form, so June 15, 2015 must show
        // as Monday, June 15, 2015.
        assertEquals(day("June, 15, 2015"), text(R.id.txtFromDate));
        assertEquals(day("June, 17, 2015"), text(R.id.txtToDate));
        // Once a trip is linked, the from date can't be changed by hand.
        assertFalse(activity.findViewById(R.id.btnFromDate).isEnabled());
        // Quantity 3.0 is the days 15, 16 and 17 June counted inclusively; 60.00 is those 3 days
        // at 20.00 each for M004.
        assertEquals("3.0", text(R.id.txtQuantity));
        assertEquals("60.00", text(R.id.txtAmount));
        type(R.id.txtDesc, "Lunches at the warehouse");
        click(R.id.btnSave);

        assertTrue(screenTexts().containsAll(List.of("Lunch", "RM 60.00")));
        synchronized (server.store) {
            JsonObject line = lines("claimtravelapplication", StaticInfo.getInstance().getStrAgentID()).get(0);
            // The line keeps the agent id of the linked trip and its from date in the service's
            // own form.
            assertEquals("9701", line.get("trav_agentid").getAsString());
            assertEquals("June, 15, 2015 12:00:00 AM", line.get("from_date").getAsString());
            assertEquals(3.0, line.get("quantity").getAsDouble(), 0);
        }
    }

    @Test
    public void claimDetailsAddEditDeleteAndSubmit() {
        openDraft();
        // Draft 5006 starts with one Mileage line of 60.00; this 25.00 taxi line brings the total
        // to RM 85.00.
        click(R.id.btnNewClaimDetails);
        pick("T003");
        type(R.id.txtAmount, "25.00");
        type(R.id.txtReceipt, "TX-1");
        type(R.id.txtDesc, "Taxi to client");
        click(R.id.btnSave);
        assertTrue(screenTexts().containsAll(List.of("Mileage - Car", "Taxi / Public Transport", "RM 85.00")));
        // A second taxi line of 10.00 brings the total to RM 95.00.
        click(R.id.btnNewClaimDetails);
        pick("T003");
        type(R.id.txtAmount, "10.00");
        type(R.id.txtReceipt, "TX-2");
        type(R.id.txtDesc, "Bus to client");
        click(R.id.btnSave);
        assertTrue(screenTexts().contains("RM 95.00"));

        ListView details = activity.findViewById(R.id.lvClaimDetails);
        // Row 0 reopens the Mileage line in the form with its saved amount and description; saving
        // it rewrites that line rather than adding one.
        shadowOf(details).performItemClick(0);
        idle();
        assertEquals("60.00", text(R.id.txtAmount));
        assertEquals("Mileage", text(R.id.txtDesc));
        type(R.id.txtDesc, "Mileage to Shah Alam");
        click(R.id.btnSave);
        assertTrue(screenTexts().contains("Mileage to Shah Alam"));

        details = activity.findViewById(R.id.lvClaimDetails);
        // Row 1 is long-clicked twice, because after the first delete the next line moves up into
        // row 1; both taxi lines go and only the 60.00 Mileage line is left.
        for (int deleted = 0; deleted < 2; deleted++) {
            details.getOnItemLongClickListener().onItemLongClick(details, details.getChildAt(1), 1, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row slides out, then goes
            assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, details.getCount());
        // With the 25.00 and 10.00 lines gone, the total is back at RM 60.00.
        assertEquals("RM 60.00", text(R.id.lblTotalAmountValue));
        click(R.id.btnSubmitClaim);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Claim submitted.", ShadowToast.getTextOfLatestToast());
        // After the submit the screen is back on My Claim, whose page titles read New and Draft.
        assertTrue(screenTexts().containsAll(List.of("New", "Draft")));
        synchronized (server.store) {
            Store.Record rec = server.store.find("5006");
            // Submitting moves 5006 from D to P, pending on employee 2001, with only the one line
            // kept.
            assertEquals("P", rec.status);
            assertEquals("2001", rec.pending_on);
            List<JsonObject> lines = lines("claimtravelapplication", "5006");
            assertEquals(1, lines.size());
            assertEquals("Mileage to Shah Alam", lines.get(0).get("wf_remarks").getAsString());
        }
        // The submitted claim then shows its RM 60.00 in the requester's My Requests and in the My
        // Actions of 2001, on whom it is pending.
        start("1001");
        click(R.id.btnMyRequests);
        assertTrue(screenTexts().contains("RM 60.00"));
        start("2001");
        click(R.id.btnMyActions);
        assertTrue(screenTexts().contains("RM 60.00"));
    }

    @Test
    public void approverApprovesPendingClaimWithRemarkBesideItsTrail() {
        start("2001");
        click(R.id.btnMyActions);
        ListView pending = activity.findViewById(R.id.lvPendingActions);
        // Rows are found by their CC_AGENTID rather than by position, since other pending items
        // share the list.
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        List<String> texts = screenTexts();
        // The approver's view lists the line, the total, APPROVE and REJECT, and the trail with
        // its submitted and pending steps.
        assertTrue(texts.toString(), texts.containsAll(List.of("Client Entertainment", "RM 120.00", "APPROVE", "REJECT", "Adam Lee", "SUBMITTED", "PENDING")));

        // On this view btnNewClaimDetails is the approve control; its dialog's view is the field
        // for the remark.
        click(R.id.btnNewClaimDetails);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Within budget");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Claim approved.", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            Store.Record rec = server.store.find("5001");
            assertEquals("A", rec.status);
            // Step 1 of the trail, the one that was pending, now reads APPROVED and carries the
            // remark typed in the dialog.
            assertEquals("APPROVED", rec.trail.get(1).status);
            assertEquals("Within budget", rec.trail.get(1).remarks);
        }
    }

    @Test
    public void requesterViewsPendingClaimReadOnly() {
        start("1001");
        click(R.id.btnMyRequests);
        ListView pending = activity.findViewById(R.id.lvPendingRequest);
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        // To the requester the same pending claim is read-only: the button that approves for the
        // approver reads CANCEL here and there is no submit.
        assertEquals("CANCEL", text(R.id.btnNewClaimDetails));
        assertFalse(activity.findViewById(R.id.btnSubmitClaim).isShown());

        shadowOf((ListView) activity.findViewById(R.id.lvClaimDetails)).performItemClick(0);
        idle();
        assertEquals("120.00", text(R.id.txtAmount));
        assertEquals("Client lunch", text(R.id.txtDesc));
        // Its line opens with the amount disabled and no save button.
        assertFalse(activity.findViewById(R.id.txtAmount).isEnabled());
        assertFalse(activity.findViewById(R.id.btnSave).isShown());
    }

    @Test
    public void lineIsRefusedWithoutTypeForAFutureDayWithoutReceiptWithTooMuchGstOrAboveTheDays() {
        newClaim(R.id.btnEntertainment);
        // The checks run in a fixed order: first the claim type, then the receipt, then the GST,
        // each refusing with its own message.
        click(R.id.btnSave);
        assertEquals("Claim type is required.", ShadowToast.getTextOfLatestToast());
        pick("E001");
        type(R.id.txtAmount, "50.00");
        type(R.id.txtDesc, "Team lunch");
        click(R.id.btnSave);
        assertEquals("Receipt number is required.", ShadowToast.getTextOfLatestToast());
        type(R.id.txtReceipt, "R-12");
        // 9.00 of GST on 50.00 is refused as not matching the rate.
        type(R.id.txtGSTAmount, "9.00");
        click(R.id.btnSave);
        assertEquals("The GST amount does not match the GST rate.", ShadowToast.getTextOfLatestToast());

        synchronized (server.store) {
            // An approved trip dated in 2099 is added for employee 1001; it becomes row 1 of the
            // trip list, after the existing request, so a line linked to it falls on a future day.
            Store.Record trip = server.store.create("1001", "travelapplication");
            trip.status = "A";
            trip.data.addProperty("purpose_of_travel", "Trade fair");
            trip.data.addProperty("travel_start_date", "January, 05, 2099 12:00:00 AM");
            trip.data.addProperty("travel_end_date", "January, 06, 2099 12:00:00 AM");
        }
        newClaim(R.id.btnTravel);
        shadowOf((ListView) activity.findViewById(R.id.lvTravelRequest)).performItemClick(1);
        idle();
        pick("M004");
        type(R.id.txtDesc, "Lunch at the fair");
        click(R.id.btnSave);
        assertEquals("A claim may not be made for a future date.", ShadowToast.getTextOfLatestToast());

        newClaim(R.id.btnTravel);
        // btnDoneTravelRq leaves the trip list without a trip linked, so the quantity can be
        // typed.
        click(R.id.btnDoneTravelRq);
        pick("M004");
        type(R.id.txtDesc, "Lunch");
        type(R.id.txtQuantity, "3");
        click(R.id.btnSave);
        // Three lunches typed by hand are refused as beyond what may be claimed.
        assertEquals("Lunch claim not entitled/exceeded claimable amount!", ShadowToast.getTextOfLatestToast());

        // A003 is a copy of M004 under the name Lodging; its refusal names Lodging, so the message
        // is built from the type's description.
        addClaimType("M004", "A003", "Lodging");
        newClaim(R.id.btnTravel);
        click(R.id.btnDoneTravelRq);
        pick("A003");
        type(R.id.txtQuantity, "2");
        type(R.id.txtAmount, "180.00");
        type(R.id.txtReceipt, "H-3");
        type(R.id.txtDesc, "Two nights");
        click(R.id.btnSave);
        assertEquals("Lodging claim not entitled/exceeded claimable amount!", ShadowToast.getTextOfLatestToast());
        synchronized (server.store) {
            // Each of the two datasets still holds exactly one line, so none of the refused lines
            // reached the store.
            assertTrue(server.store.list("claimentapplication").size() == 1 && server.store.list("claimtravelapplication").size() == 1);
        }
    }

    @Test
    public void travelLineAmountFollowsKmTollParkingPetrolAndTheDaysPetrolPrice() {
        newClaim(R.id.btnTravel);
        click(R.id.btnDoneTravelRq);
        pick("T001");
        type(R.id.txtKM, "100.00");
        type(R.id.txtToll, "5.00");
        type(R.id.txtParking, "3.00");
        type(R.id.txtPetrol, "2.00");
        type(R.id.txtDesc, "Client visit");
        // 100 km with 5.00 of toll, 3.00 of parking and 2.00 of petrol reads 70.00.
        assertEquals("70.00", text(R.id.txtAmount));

        synchronized (server.store) {
            // A price of 0.7 for vehicle C from today is added; it only counts once the from date
            // is picked again.
            JsonObject price = new JsonObject();
            price.addProperty("vehicle", "C");
            price.addProperty("amount", 0.7);
            price.addProperty("from", LocalDate.now().toString());
            server.store.list("petrol_prices").add(price);
        }
        click(R.id.btnFromDate);
        CalendarPickerView calendar = latestDialog().findViewById(R.id.calendar_view);
        calendar.selectDate(new Date());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // 80.00 is 100 km at 0.70 plus the 10.00 of toll, parking and petrol; the description
        // typed before survives the new sum.
        assertEquals("80.00", text(R.id.txtAmount));
        assertEquals("Client visit", text(R.id.txtDesc));

        pick("T002");
        type(R.id.txtReceipt, "TOLL-9");
        // Switching to T002 keeps the km, toll and parking already typed and prices them again, to
        // 40.00.
        assertEquals("40.00", text(R.id.txtAmount));
        type(R.id.txtDesc, "Client visit by motorcycle");
        click(R.id.btnSave);
        synchronized (server.store) {
            JsonObject line = lines("claimtravelapplication", StaticInfo.getInstance().getStrAgentID()).get(0);
            // The saved line keeps the 100 km and the 3.00 of parking entered under T001.
            assertEquals(40.0, line.get("claim_amount").getAsDouble(), 0);
            assertEquals(100.0, line.get("milage").getAsDouble(), 0);
            assertEquals(3.0, line.get("parking").getAsDouble(), 0);
        }
    }

    @Test
    public void timePickersOpenAtTheirOwnTimesAndTheTimesAreSaved() {
        newClaim(R.id.btnEntertainment);
        pick("E001");
        // The To time is set before the From time, so each picker has to open at its own value;
        // minute value 6 shows as :30.
        setTime(R.id.btnToTime, 17, 6);
        setTime(R.id.btnFromTime, 9, 0);
        assertEquals(List.of("9:00 AM", "5:30 PM"), List.of(text(R.id.txtFromTime), text(R.id.txtToTime)));
        click(R.id.btnToTime);
        TimePicker picker = latestDialog().findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        // Reopening the To picker shows hour 17 and minute value 6, not the From time.
        assertEquals(List.of(17, 6), List.of(picker.getHour(), picker.getMinute()));
        latestDialog().dismiss();
        type(R.id.txtAmount, "53.00");
        type(R.id.txtReceipt, "R-5");
        type(R.id.txtDesc, "Breakfast meeting");
        click(R.id.btnSave);
        synchronized (server.store) {
            JsonObject line = lines("claimentapplication", StaticInfo.getInstance().getStrAgentID()).get(0);
            // Times are saved in 24-hour form, so 5:30 PM goes out as 17:30.
            assertEquals(List.of("9:00", "17:30"), List.of(line.get("start_time").getAsString(), line.get("end_time").getAsString()));
        }
    }

    @Test
    public void claimDetailsSkipARowWithABlankNumberAndShowAFailedSubmitOrApprovalAsFailed() {
        synchronized (server.store) {
            // A copy of 5006's line is added under a new ext_id with an empty toll; the draft
            // still lists one row, so the copy is skipped.
            JsonObject blank = lines("claimtravelapplication", "5006").get(0).deepCopy();
            blank.addProperty("ext_id", "9739");
            blank.addProperty("toll", "");
            server.store.list("claimtravelapplication").add(blank);
        }
        openDraft();
        ListView details = activity.findViewById(R.id.lvClaimDetails);
        assertEquals(1, details.getCount());
        click(R.id.btnNewClaimDetails);
        pick("T003");
        type(R.id.txtAmount, "25.00");
        type(R.id.txtReceipt, "TX-1");
        type(R.id.txtDesc, "Taxi to client");
        click(R.id.btnSave);
        details = activity.findViewById(R.id.lvClaimDetails);
        assertEquals(2, details.getCount());
        // Row 1 is the taxi line just added; deleting it leaves only the original line.
        details.getOnItemLongClickListener().onItemLongClick(details, details.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Record deleted.", ShadowToast.getTextOfLatestToast());

        // From here wsSubmitClaim answers with an error page, so the submit shows the service
        // message and the screen stays on the draft with NEW and SUBMIT.
        errorPage("wsSubmitClaim");
        click(R.id.btnSubmitClaim);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Couldn't get any data from the service.", ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts().containsAll(List.of("NEW", "SUBMIT")));

        start("2001");
        click(R.id.btnMyActions);
        ListView pending = activity.findViewById(R.id.lvPendingActions);
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        // The approval of 5001 fails with the same message, and the view keeps APPROVE and REJECT.
        click(R.id.btnNewClaimDetails);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Couldn't get any data from the service.", ShadowToast.getTextOfLatestToast());
        assertTrue(screenTexts().containsAll(List.of("APPROVE", "REJECT")));
        synchronized (server.store) {
            // Neither failure changed the store: 5006 is still D and 5001 still P.
            assertEquals("D", server.store.find("5006").status);
            assertEquals("P", server.store.find("5001").status);
        }
    }

    @Test
    public void othersLineAmountUnlocksAfterCallBackAllowanceAndAFailedSaveShowsAsFailed() {
        // O038 is a copy of O047 under the name Call Back Allowance.
        addClaimType("O047", "O038", "Call Back Allowance");
        newClaim(R.id.btnOther);
        pick("O038");
        // Call Back Allowance fixes the amount at 30.00 and locks the field.
        assertEquals("30.00", text(R.id.txtAmount));
        assertFalse(activity.findViewById(R.id.txtAmount).isEnabled());
        // Picking O047 afterwards unlocks the amount again.
        pick("O047");
        assertTrue(activity.findViewById(R.id.txtAmount).isEnabled());
        type(R.id.txtAmount, "45.50");
        type(R.id.txtReceipt, "P-7");
        type(R.id.txtDesc, "Parking at client");

        // With wsUpdateClaimDT answering with an error page, the save shows the service message
        // and the form stays open with Save shown.
        errorPage("wsUpdateClaimDT");
        click(R.id.btnSave);
        assertEquals("Couldn't get any data from the service.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btnSave).isShown());
        synchronized (server.store) {
            // The store still holds only its one other-claims line.
            assertEquals(1, server.store.list("claimotherapplication").size());
        }
    }

    @Test
    public void draftListThatFailsOrIsLeftWhileLoadingLeavesNoCrashOrDialog() {
        start("1001");
        click(R.id.btnMyClaim);
        // The draft listing answers with an error page; the Draft page then shows an empty list.
        errorPage("GetClaimDraftListing");
        click(textView(activity.findViewById(R.id.pager_tab_strip), "Draft"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvDraftClaim)).getCount());

        activity.onBackPressed();
        List<Runnable> loads = new ArrayList<>();
        // From here AsyncTask work is queued into loads instead of run, so the draft load is still
        // waiting when the activity is rebuilt.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(R.id.btnMyClaim);
        click(textView(activity.findViewById(R.id.pager_tab_strip), "Draft"));
        Dialog loading = latestDialog();
        activity.recreate(); // the screen turns before the drafts come
        idle();
        // Rebuilding the activity must close the loading dialog.
        assertFalse(loading.isShowing());
        // The held loads then finish against the rebuilt activity; the test passes as long as
        // nothing throws.
        loads.forEach(Runnable::run);
        idle();
    }

    /** Home, My Claim, then a category of its New page. */
    private void newClaim(int category) {
        // category is the id of a category button on the New page.
        start("1001");
        click(R.id.btnMyClaim);
        click(category);
    }

    /** My Claim's Draft page, then its one draft (5006). */
    private void openDraft() {
        start("1001");
        click(R.id.btnMyClaim);
        click(textView(activity.findViewById(R.id.pager_tab_strip), "Draft"));
        ListView drafts = activity.findViewById(R.id.lvDraftClaim);
        assertEquals(1, drafts.getCount());
        // The one draft row shows its agent id, its category and RM 60.00 Mileage.
        assertTrue(texts(drafts).containsAll(List.of("Agent ID: 5006", "Travel", "RM 60.00 Mileage")));
        shadowOf(drafts).performItemClick(0);
        idle();
    }

    /**
     * Selects the spinner entry whose ClaimType code equals code; idle() lets the form react to
     * the choice before the caller reads it, and an unknown code fails the test.
     */
    private void pick(String code) {
        Spinner spinner = activity.findViewById(R.id.spinClaimType);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ClaimType) spinner.getItemAtPosition(i)).getClaimCode().equals(code)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No claim type " + code);
    }

    /** Focuses the field (the one left loses focus, as when the user moves on) and types. */
    private void type(int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /**
     * minuteStep is passed to setMinute as it stands; 6 shows as :30 on the screen.
     */
    private void setTime(int button, int hour, int minuteStep) {
        click(button);
        TimePicker picker = latestDialog().findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(hour);
        picker.setMinute(minuteStep);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses with the US locale and formats with the default one, so June, 15, 2015 becomes
     * Monday, June 15, 2015.
     */
    private static String day(String serviceDay) {
        try {
            return new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new SimpleDateFormat("MMMM, dd, yyyy", Locale.US).parse(serviceDay));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * List items are maps; the row whose CC_AGENTID equals agentid is returned, and a missing one
     * fails the test.
     */
    private static int rowOf(ListView list, String agentid) {
        for (int i = 0; i < list.getCount(); i++)
            if (agentid.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("CC_AGENTID"))) return i;
        throw new AssertionError("No row of " + agentid);
    }

    /**
     * Searches only the touchable views under root, where page titles such as Draft are found; the
     * first exact match is returned.
     */
    private static TextView textView(View root, String text) {
        for (View v : root.getTouchables())
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        throw new AssertionError("No " + text);
    }

    /** A claim type the stand-in offers from now on, a copy of another under a new code. */
    private static void addClaimType(String copyOf, String code, String description) {
        // Holds the store's lock, as the tests do whenever they touch the store.
        synchronized (server.store) {
            for (JsonElement t : server.store.list("claim_types"))
                if (t.getAsJsonObject().get("claim_code").getAsString().equals(copyOf)) {
                    // deepCopy keeps the original type unchanged; the copy is added at the end of
                    // claim_types.
                    JsonObject type = t.getAsJsonObject().deepCopy();
                    type.addProperty("claim_code", code);
                    type.addProperty("claim_description", description);
                    server.store.list("claim_types").add(type);
                    return;
                }
        }
        throw new AssertionError("No claim type " + copyOf);
    }

    /**
     * Not synchronized itself; every caller already holds server.store's lock. Returns an empty
     * list when the agent has no lines.
     */
    private static List<JsonObject> lines(String dataset, String agentid) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement l : server.store.list(dataset))
            if (l.getAsJsonObject().get("agentid").getAsString().equals(agentid)) lines.add(l.getAsJsonObject());
        return lines;
    }
}
