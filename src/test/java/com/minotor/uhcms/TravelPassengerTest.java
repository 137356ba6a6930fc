/*
 * Drives the passenger and non-official-day screens of a travel draft through Robolectric and
 * checks both the rows on screen and what the stub server's store holds afterwards. Each test
 * reaches the details screen on the main activity, starts PassengerActivity or
 * NonOfficialDateActivity with open(), works on it, and returns with back(). Robolectric only
 * records started intents, so open() builds the new activity itself and pauses and stops the main
 * one, and back() replays restart, start and resume so the footer counts reload. Reads of
 * server.store are made under its lock, as the tests' own writes are.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Passengers and non-official days of a travel request, opened from its details screen. */
public class TravelPassengerTest extends ServiceTest {

    @Test
    public void passengersSavedFromTheDetailsScreen() {
        openDraft();
        // A draft with no passengers shows the empty label before anything is added.
        Activity passengers = open(R.id.footerPassenger, PassengerActivity.class);
        assertTrue(passengers.findViewById(R.id.lblEmpty).isShown());
        click(passengers.findViewById(R.id.btnNew));
        type(passengers, "Somchai Wong", "081-2345678");
        // More adds the typed passenger and clears the form for the next one, as the empty txtName
        // below shows.
        click(passengers.findViewById(R.id.btnMore));
        assertEquals("", ((EditText) passengers.findViewById(R.id.txtName)).getText().toString());
        type(passengers, "Mei Ling", "012-7654321");
        // Done adds the second passenger and closes the form, so the list shows both rows in the
        // order they were typed.
        click(passengers.findViewById(R.id.btnDone));
        assertEquals(List.of("Somchai Wong 081-2345678", "Mei Ling 012-7654321"), passengerRows(passengers));
        assertFalse(passengers.findViewById(R.id.lblEmpty).isShown());
        // Save must also finish the activity, because back() asserts isFinishing().
        click(passengers.findViewById(R.id.btnSave));

        back(passengers);
        // The count comes from the store after the resume in back(), so 2 here means both rows
        // reached the server.
        assertEquals("2", label(R.id.lblTotalPassenger));
        assertEquals(List.of("Somchai Wong 081-2345678", "Mei Ling 012-7654321"), stored("travelpassengers", "passenger_name", "contact"));
    }

    @Test
    public void nonOfficialDayMarkedFromTheDetailsScreen() {
        openDraft();
        Activity days = open(R.id.footerNonOfficialDate, NonOfficialDateActivity.class);
        // The draft covers June 8 to 10, and every day starts unticked.
        assertEquals(List.of("08/06/2015 -", "09/06/2015 -", "10/06/2015 -"), dayRows(days));
        // Tapping position 1 toggles only June 9.
        tapDay(days, 1);
        assertEquals(List.of("08/06/2015 -", "09/06/2015 +", "10/06/2015 -"), dayRows(days));
        click(days.findViewById(R.id.btnSave));

        back(days);
        assertEquals("1", label(R.id.lblTotalNonOfficial));
        // After the save, the ticked day 20150609 is stored with an empty non_official value while
        // the two unticked days carry "Y", and the footer counts the one ticked day.
        assertEquals(List.of("20150608 Y", "20150609 ", "20150610 Y"), stored("travelnonofficial", "cc_sortdate", "non_official"));
    }

    @Test
    public void passengerFormNeedsBothFields() {
        openDraft();
        Activity passengers = open(R.id.footerPassenger, PassengerActivity.class);
        click(passengers.findViewById(R.id.btnNew));
        // A name with an empty contact is rejected by More with a toast.
        type(passengers, "Somchai Wong", "");
        click(passengers.findViewById(R.id.btnMore));
        assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());
        type(passengers, "", "081-2345678");
        click(passengers.findViewById(R.id.btnDone));
        assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());
        // A rejected Done leaves the form open.
        assertTrue(passengers.findViewById(R.id.txtName).isShown());

        type(passengers, "", ""); // both empty: Done closes without adding
        click(passengers.findViewById(R.id.btnDone));
        // findViewById returns null, so the form is removed from the hierarchy and not just
        // hidden.
        assertNull(passengers.findViewById(R.id.txtName));
        assertEquals(List.of(), passengerRows(passengers));
    }

    @Test
    public void removedPassengersGoOnlyWithSave() {
        // Seeds two passengers for hdid 8003 straight into the store before the screen loads them,
        // under the same lock the server's reads use.
        synchronized (server.store) {
            for (String name : new String[]{"Somchai Wong", "Mei Ling"}) {
                JsonObject p = new JsonObject();
                p.addProperty("hdid", "8003");
                p.addProperty("passenger_name", name);
                p.addProperty("contact", "081-2345678");
                server.store.list("travelpassengers").add(p);
            }
        }
        openDraft();
        assertEquals("2", label(R.id.lblTotalPassenger));
        Activity passengers = open(R.id.footerPassenger, PassengerActivity.class);
        // A long press removes the row on screen only; nothing is sent until Save.
        longPress(passengers, 0);
        assertEquals("Deleted \"Somchai Wong\" from this list.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Mei Ling 081-2345678"), passengerRows(passengers));
        click(passengers.findViewById(R.id.btnCancel));
        // Cancel asks for confirmation; accepting it drops the unsaved removal, so the count stays
        // at 2 from the store.
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        back(passengers);
        assertEquals("2", label(R.id.lblTotalPassenger));

        // The reopened screen reloads both rows, so position 1 is Mei Ling, and Save removes only
        // her.
        passengers = open(R.id.footerPassenger, PassengerActivity.class);
        longPress(passengers, 1);
        click(passengers.findViewById(R.id.btnSave));
        back(passengers);
        assertEquals("1", label(R.id.lblTotalPassenger));
        assertEquals(List.of("Somchai Wong 081-2345678"), stored("travelpassengers", "passenger_name", "contact"));
    }

    @Test
    public void theApproverSeesPassengersAndDaysReadOnly() {
        // Approver 2001 opens request 5005 from pending actions. Every row showing its agent ID is
        // clicked, and the row's text is read from a freshly built adapter view.
        start("2001");
        click(R.id.btnMyActions);
        ListView actions = activity.findViewById(R.id.lvPendingActions);
        for (int i = 0; i < actions.getCount(); i++)
            if (rowTexts(actions.getAdapter().getView(i, null, actions)).contains("Agent ID: 5005"))
                actions.performItemClick(null, i, i);
        idle();
        // Save on the header moves to the details screen, as in openDraft.
        click(R.id.btnSave);
        assertEquals("1", label(R.id.lblTotalPassenger));
        assertEquals("1", label(R.id.lblTotalNonOfficial));

        Activity passengers = open(R.id.footerPassenger, PassengerActivity.class);
        assertEquals(List.of("Farah Aziz 012-3456789"), passengerRows(passengers));
        // In read-only mode the New and Save buttons are hidden.
        assertFalse(passengers.findViewById(R.id.btnNew).isShown());
        assertFalse(passengers.findViewById(R.id.btnSave).isShown());
        // A long press changes nothing on a read-only list.
        longPress(passengers, 0);
        assertEquals(List.of("Farah Aziz 012-3456789"), passengerRows(passengers));
        // Nothing in this read-only screen closes it here, so the test finishes it to meet
        // back()'s isFinishing() check.
        passengers.finish();
        back(passengers);

        Activity days = open(R.id.footerNonOfficialDate, NonOfficialDateActivity.class);
        assertEquals(List.of("25/05/2015 -", "26/05/2015 +", "27/05/2015 -"), dayRows(days));
        assertFalse(days.findViewById(R.id.btnSave).isShown());
        // Tapping a day does not toggle it when the request is read-only.
        tapDay(days, 0);
        assertEquals(List.of("25/05/2015 -", "26/05/2015 +", "27/05/2015 -"), dayRows(days));
    }

    @Test
    public void passengersAndDaysCloseWhenTheyFailToLoad() throws Exception {
        openDraft();
        // When the passengers' load returns an error page, the screen toasts and finishes itself,
        // which back() then checks.
        errorPage("GetTravelPassengers");
        Activity passengers = open(R.id.footerPassenger, PassengerActivity.class);
        assertEquals("Fail to Load Passengers", ShadowToast.getTextOfLatestToast());
        back(passengers);
        // No passenger rows were written, so the count stays 0.
        assertEquals("0", label(R.id.lblTotalPassenger));

        // With no reply at all, the days screen toasts and finishes in the same way.
        serviceDown();
        Activity days = open(R.id.footerNonOfficialDate, NonOfficialDateActivity.class);
        assertEquals("Fail to Load Non Official Dates", ShadowToast.getTextOfLatestToast());
        assertTrue(days.isFinishing());
    }

    /** Employee 1003 reopens the seeded draft 8001 (hdid 8003, June 8-10, 2015) on its details screen. */
    private void openDraft() {
        // The first row of the draft list is assumed to be draft 8001. It is clicked by position
        // with no row view.
        start("1003");
        click(R.id.btnMyTravel);
        ListView drafts = activity.findViewById(R.id.lvDraft);
        drafts.performItemClick(null, 0, 0);
        idle();
        // Save on the header screen leads on to the details screen that the footers belong to.
        click(R.id.btnSave);
    }

    /** Clicks the footer and follows the activity it starts: Home's activity stops, the new one shows. */
    private <T extends Activity> T open(int footerId, Class<T> type) {
        click(footerId);
        // Robolectric only records the intent, so it is checked against the expected class and
        // then replayed by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping the main activity lets back()'s restart/start/resume match a real
        // return to it.
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        // The new activity is built from the recorded intent, so any extras the details screen put
        // on it reach the opened activity.
        T opened = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return opened;
    }

    /** The opened activity has closed: Home's activity comes back to the front. */
    private void back(Activity opened) {
        // Fails unless the opened screen closed itself or was finished by the test.
        assertTrue(opened.isFinishing());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        idle();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, String name, String contact) {
        ((EditText) a.findViewById(R.id.txtName)).setText(name);
        ((EditText) a.findViewById(R.id.txtContact)).setText(contact);
    }

    /** Each row's name and contact. */
    private static List<String> passengerRows(Activity a) {
        ListView list = a.findViewById(R.id.lvPassengers);
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet, as after a Done that added nothing, yields an empty list
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++)
            rows.add(String.join(" ", rowTexts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    /** Each row's date and "+" when checked, "-" when not. */
    private static List<String> dayRows(Activity a) {
        ListView list = a.findViewById(R.id.lvNonOfficialDate);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built fresh with no convertView, so the checked state comes from
            // the adapter's data and not from a recycled view.
            CheckedTextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.chkTravelDate);
            rows.add(row.getText() + (row.isChecked() ? " +" : " -"));
        }
        return rows;
    }

    /** The texts of the TextViews under a row view. */
    private static List<String> rowTexts(View view) {
        List<String> texts = new ArrayList<>();
        // The view's own text comes before its children's, so texts follow layout order
        // depth-first.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static void tapDay(Activity a, int position) {
        ListView list = a.findViewById(R.id.lvNonOfficialDate);
        // Passes the on-screen child at the same index, so the row must be within the first
        // visible rows, with no scroll offset.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static void longPress(Activity a, int position) {
        ListView list = a.findViewById(R.id.lvPassengers);
        // Lays out the list first, so getChildAt has rows to return.
        idle();
        // Child indexes count from the first visible row, so the position is shifted by
        // getFirstVisiblePosition().
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The long-click listener is called directly with the row and its position, standing for a
        // real press.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row slides out first
    }

    /** The stand-in's lines of the list for the draft's hdid 8003, as the keys' values. */
    private static List<String> stored(String list, String... keys) {
        List<String> lines = new ArrayList<>();
        synchronized (server.store) {
            for (JsonElement x : server.store.list(list)) {
                // Rows of other requests are skipped, so seeded data for other hdids does not show
                // up in the result.
                if (!x.getAsJsonObject().get("hdid").getAsString().equals("8003")) continue;
                List<String> values = new ArrayList<>();
                for (String k : keys) values.add(x.getAsJsonObject().get(k).getAsString());
                // Values are joined by a space, so an empty value leaves a trailing space, as in
                // "20150609 ".
                lines.add(String.join(" ", values));
            }
        }
        return lines;
    }
}
