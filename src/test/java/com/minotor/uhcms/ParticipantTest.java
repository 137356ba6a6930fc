/*
 * Drives the participant picker of an entertainment claim line through Robolectric, against the
 * stub server that ServiceTest resets before each test. Each test fills in a claim line with
 * newLine and taps the participant row. openParticipants then builds ParticipantActivity from the
 * intent the claim screen started, and pauses the claim screen by hand. Picks, filters, removals
 * and the others form change the added list until save or cancel finishes the picker.
 * closeParticipants then resumes the claim screen. Results are read from screen texts, toasts, the
 * count label on the claim screen and the participant rows the server stored under the line's ext
 * id.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.Claim.ClaimType;
import com.minotor.uhcms.model.Claim.Participant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParticipantTest extends ServiceTest {

    /**
     * Set by each openParticipants call; other, root and the tests read the picker's views from
     * it, so it is only valid after that call.
     */
    private ParticipantActivity participants;

    @Test
    public void twoEmployeesAndAnOtherPersonAreSavedAndCountedOnTheLine() {
        newLine();
        // On an unsaved line the tap first saves the claim, as the toast shows, and only then
        // starts the picker.
        click(R.id.participant);
        assertEquals("Claim saved.", ShadowToast.getTextOfLatestToast());
        openParticipants();
        // A line with no participants shows only the two add buttons, the empty-list hint, and
        // save and cancel.
        assertEquals(List.of("EMPLOYEE", "OTHERS", "No participants yet. Add an employee or others.", "SAVE", "CANCEL"), texts(root()));

        click(participants.findViewById(R.id.btnEmployee));
        ListView all = participants.findViewById(R.id.lvEmployee);
        assertEquals(List.of("Adam Lee", "Beth Tan", "Chong Wei", "Diana Lim", "Edward Ong", "Farah Aziz"), names(all));
        pickRow(all, "Beth Tan");
        pickRow(all, "Chong Wei");
        // The menu save moves the marked employees into the added list on the picker's main view.
        click(participants.findViewById(R.id.menu_action_save));

        click(participants.findViewById(R.id.btnOthers));
        other("Tom Wong", "Purchasing Manager", "Bright Foods Sdn Bhd");
        click(participants.findViewById(R.id.btnDone));
        // Employees and others share one added list, sorted by name here and in the later tests.
        assertEquals(List.of("Beth Tan", "Chong Wei", "Tom Wong"), names(participants.findViewById(R.id.lvAddedEmployee)));

        click(participants.findViewById(R.id.btnPSave));
        assertEquals("Participants saved.", ShadowToast.getTextOfLatestToast());
        closeParticipants();
        // The count label is read only after closeParticipants has resumed the claim screen.
        assertEquals("3", ((TextView) activity.findViewById(R.id.lblParticipants)).getText().toString());
        // Each stored row reads name/type/employee number: employees carry type 1 and their
        // number, others type 2 and an empty number.
        assertEquals(List.of("Beth Tan/1/1002", "Chong Wei/1/1003", "Tom Wong/2/"), saved(StaticInfo.getInstance().getStrExtID()));
    }

    @Test
    public void searchFilterKeepsThePicksMarked() {
        newLine();
        click(R.id.participant);
        openParticipants();
        click(participants.findViewById(R.id.btnEmployee));
        ListView all = participants.findViewById(R.id.lvEmployee);
        pickRow(all, "Diana Lim");

        EditText search = participants.findViewById(R.id.participantSearch);
        // The filter ignores case: "aN" keeps the two names that contain "an" and drops the other
        // four.
        search.setText("aN");
        idle();
        assertEquals(List.of("Beth Tan", "Diana Lim"), names(all));
        // A row marked before filtering stays marked in the filtered list.
        assertEquals(List.of("Diana Lim"), marked(all));
        pickRow(all, "Beth Tan");
        search.setText("");
        idle();
        // Clearing the filter keeps the marks made both before and during filtering; picking a
        // marked row again then unmarks it.
        assertEquals(List.of("Beth Tan", "Diana Lim"), marked(all));
        pickRow(all, "Diana Lim");
        assertEquals(List.of("Beth Tan"), marked(all));
        click(participants.findViewById(R.id.menu_action_save));
        assertEquals(List.of("Beth Tan"), names(participants.findViewById(R.id.lvAddedEmployee)));
        // Cancelling leaves this line's stored participants unchanged.
        click(participants.findViewById(R.id.btnPCancel));
    }

    @Test
    public void aRemovalBeforeSavingIsNotSavedAndTheNextOpenShowsWhatWas() {
        newLine();
        // Tapping the whole participant layout, not just the label, also saves the line and opens
        // the picker.
        click(R.id.participantLayout);
        openParticipants();
        click(participants.findViewById(R.id.btnEmployee));
        View save = participants.findViewById(R.id.menu_action_save);
        assertTrue(save == null || !save.isShown()); // shown once someone is picked
        pickRow(participants.findViewById(R.id.lvEmployee), "Adam Lee");
        pickRow(participants.findViewById(R.id.lvEmployee), "Farah Aziz");
        click(participants.findViewById(R.id.menu_action_save));
        ListView added = participants.findViewById(R.id.lvAddedEmployee);
        // The test calls the long-click listener directly on the first added row, which removes
        // that row from the list.
        added.getOnItemLongClickListener().onItemLongClick(added, added.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row slides out, then goes
        assertEquals("Deleted \"Adam Lee\" from this list.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Farah Aziz"), names(added));
        click(participants.findViewById(R.id.btnOthers));
        // Going back from the others form returns to the added list, which is unchanged.
        participants.onBackPressed();
        idle();
        assertEquals(List.of("Farah Aziz"), names(participants.findViewById(R.id.lvAddedEmployee)));
        click(participants.findViewById(R.id.btnPSave));
        closeParticipants();
        String extId = StaticInfo.getInstance().getStrExtID();
        // Only the remaining employee is stored; the row removed before saving never reaches the
        // server.
        assertEquals(List.of("Farah Aziz/1/1004"), saved(extId));
        assertEquals("1", ((TextView) activity.findViewById(R.id.lblParticipants)).getText().toString());

        click(R.id.participantLayout);
        openParticipants();
        // Reopening the same line keeps its ext id, and the picker loads the stored participants
        // back.
        assertEquals(extId, StaticInfo.getInstance().getStrExtID());
        assertEquals(List.of("Farah Aziz"), names(participants.findViewById(R.id.lvAddedEmployee)));
    }

    @Test
    public void aRemovalOfASavedParticipantOutlastsThePickersWithoutDoubles() {
        newLine();
        click(R.id.participant);
        openParticipants();
        click(participants.findViewById(R.id.btnEmployee));
        pickRow(participants.findViewById(R.id.lvEmployee), "Beth Tan");
        pickRow(participants.findViewById(R.id.lvEmployee), "Chong Wei");
        click(participants.findViewById(R.id.menu_action_save));
        click(participants.findViewById(R.id.btnPSave));
        closeParticipants();

        click(R.id.participantLayout);
        openParticipants();
        ListView added = participants.findViewById(R.id.lvAddedEmployee);
        // Removes the first of the two saved employees, then picks a different employee.
        added.getOnItemLongClickListener().onItemLongClick(added, added.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(participants.findViewById(R.id.btnEmployee));
        pickRow(participants.findViewById(R.id.lvEmployee), "Adam Lee");
        click(participants.findViewById(R.id.menu_action_save));
        // The removed employee does not come back, and the employee already in the list is not
        // added a second time.
        assertEquals(List.of("Adam Lee", "Chong Wei"), names(participants.findViewById(R.id.lvAddedEmployee)));
        click(participants.findViewById(R.id.btnOthers));
        other("Tom Wong", "Purchasing Manager", "Bright Foods Sdn Bhd");
        click(participants.findViewById(R.id.btnDone));
        assertEquals(List.of("Adam Lee", "Chong Wei", "Tom Wong"), names(participants.findViewById(R.id.lvAddedEmployee)));
        click(participants.findViewById(R.id.btnPSave));
        closeParticipants();
        // After the second save the server holds exactly the new list for the line, without the
        // removed row.
        assertEquals(List.of("Adam Lee/1/1001", "Chong Wei/1/1003", "Tom Wong/2/"), saved(StaticInfo.getInstance().getStrExtID()));
    }

    @Test
    public void othersNeedEveryFieldMoreQueuesOneAndCancelKeepsNothing() {
        newLine();
        click(R.id.participant);
        openParticipants();
        click(participants.findViewById(R.id.btnOthers));
        // The level field is left empty so that done fails.
        other("Tom Wong", "", "Bright Foods Sdn Bhd");
        click(participants.findViewById(R.id.btnDone));
        // The required-field toast appears and the form stays open, so the same fields can be
        // filled again.
        assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());
        other("Tom Wong", "Purchasing Manager", "Bright Foods Sdn Bhd");
        // More queues the person on the form and clears its fields for the next one.
        click(participants.findViewById(R.id.btnMore));
        assertEquals("", ((EditText) participants.findViewById(R.id.txtPName)).getText().toString());
        other("Lina Ho", "Chef", "Bright Foods Sdn Bhd");
        click(participants.findViewById(R.id.btnDone));
        // Done adds the person still on the form after the queued one, and the list shows both,
        // sorted by name.
        assertEquals(List.of("Lina Ho", "Tom Wong"), names(participants.findViewById(R.id.lvAddedEmployee)));

        click(participants.findViewById(R.id.btnPCancel));
        closeParticipants();
        // Cancel drops the whole unsaved list: the count stays 0, no row is stored, and reopening
        // shows an empty list.
        assertEquals("0", ((TextView) activity.findViewById(R.id.lblParticipants)).getText().toString());
        assertEquals(List.of(), saved(StaticInfo.getInstance().getStrExtID()));
        click(R.id.participant);
        openParticipants();
        assertEquals(List.of(), names(participants.findViewById(R.id.lvAddedEmployee)));
    }

    @Test
    public void requesterSeesTheSavedParticipantsOfAPendingClaimReadOnly() {
        start("1001");
        click(R.id.btnMyRequests);
        ListView pending = activity.findViewById(R.id.lvPendingRequest);
        // Opens the pending request whose CC_AGENTID is "5001" by clicking its row.
        for (int i = 0; i < pending.getCount(); i++)
            if ("5001".equals(((Map<?, ?>) pending.getItemAtPosition(i)).get("CC_AGENTID"))) shadowOf(pending).performItemClick(i);
        idle();
        // Opens the request's first claim line, which already has two stored participants.
        shadowOf((ListView) activity.findViewById(R.id.lvClaimDetails)).performItemClick(0);
        idle();
        assertEquals("2", ((TextView) activity.findViewById(R.id.lblParticipants)).getText().toString());
        click(R.id.participantLayout);
        openParticipants();
        ListView added = participants.findViewById(R.id.lvAddedEmployee);
        // In this read-only view each row shows name, level and company, and no add, save or
        // cancel buttons appear.
        assertEquals(List.of("Beth Tan", "Senior Executive", "Acme Services Sdn Bhd", "Tom Wong", "Purchasing Manager", "Bright Foods Sdn Bhd"), texts(root()));
        added.getOnItemLongClickListener().onItemLongClick(added, added.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The long click is ignored here: both rows remain.
        assertEquals(2, added.getCount());
    }

    @Test
    public void participantsOpenOnlyOnceANewLineIsSaved() {
        newLine();
        // Clears the receipt number so that saving the line fails.
        type(R.id.txtReceipt, "");
        click(R.id.participantLayout);
        assertEquals("Receipt number is required.", ShadowToast.getTextOfLatestToast());
        // The failed validation blocks the picker: no activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(R.id.txtReceipt, "INV-77");
        click(R.id.btnSave);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The save button adds the line to the claim list without starting the picker.
        assertTrue(screenTexts().containsAll(List.of("Client Entertainment", "RM 106.00", "NEW", "SUBMIT")));
    }

    /** Home, My Claim, Entertainment, and a client entertainment line filled in. */
    private void newLine() {
        start("1001");
        click(R.id.btnMyClaim);
        click(R.id.btnEntertainment);
        Spinner spinner = activity.findViewById(R.id.spinClaimType);
        for (int i = 0; i < spinner.getCount(); i++)
            if (((ClaimType) spinner.getItemAtPosition(i)).getClaimCode().equals("E001")) spinner.setSelection(i);
        idle();
        type(R.id.txtAmount, "106.00");
        type(R.id.txtReceipt, "INV-77");
        type(R.id.txtDesc, "Dinner with supplier");
    }

    /**
     * Only fills the three fields of the others form; the caller presses done or more.
     */
    private void other(String name, String level, String company) {
        ((EditText) participants.findViewById(R.id.txtPName)).setText(name);
        ((EditText) participants.findViewById(R.id.txtLDesc)).setText(level);
        ((EditText) participants.findViewById(R.id.txtCDesc)).setText(company);
    }

    /**
     * Builds each row afresh from the adapter instead of reading the ListView's children, so marks
     * on rows scrolled off screen are counted too.
     */
    private static List<String> marked(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list); // the row as it shows when scrolled to
            if (row.findViewById(R.id.checkbox).getVisibility() == View.VISIBLE)
                names.add(((TextView) row.findViewById(R.id.txtParticipantName)).getText().toString());
        }
        return names;
    }

    private void type(int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus comes before the text so that the field behaves as if typed into, and idle lets
        // its listeners run.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** The activity the claim line started, shown while the claim screen waits behind it. */
    private void openParticipants() {
        // getNextStartedActivity consumes the recorded intent, so each start can be opened only
        // once and the call fails if nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParticipantActivity.class.getName(), started.getComponent().getClassName());
        // The claim screen is paused by hand while the picker is up; closeParticipants resumes it,
        // and the tests read the claim screen only after that.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        participants = Robolectric.buildActivity(ParticipantActivity.class, started).setup().get();
        idle();
    }

    /** The participant screen has ended: the claim screen comes back. */
    private void closeParticipants() {
        // Fails unless the picker has called finish through save or cancel.
        assertTrue(participants.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    private View root() {
        return participants.findViewById(R.id.container);
    }

    /**
     * The index comes from the adapter, so it follows the current filter, and a name that is not
     * listed gives -1.
     */
    private static void pickRow(ListView list, String name) {
        int i = names(list).indexOf(name);
        list.setSelection(i); // scrolled into view, as the user would
        idle();
        // ListView children are only the rows on screen, so the child index is the position minus
        // the first visible one: position 5 with row 2 first on screen gives child 3.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        idle();
    }

    /**
     * Reads the adapter's Participant items, so rows off screen are included and the current
     * filter applies.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(((Participant) list.getItemAtPosition(i)).getParticipantName());
        return names;
    }

    /** The line's participants in the stand-in: name/type/employee_no. */
    private static List<String> saved(String extId) {
        List<String> rows = new ArrayList<>();
        // Reads the participant rows while holding the store's lock. Only rows whose ext_id equals
        // the line's are kept, in store order; if none match, the result is an empty list.
        synchronized (server.store) {
            for (JsonElement e : server.store.list("participants")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("ext_id").getAsString().equals(extId))
                    rows.add(p.get("participant_name").getAsString() + "/" + p.get("participant_type").getAsString() + "/" + p.get("employee_no").getAsString());
            }
        }
        return rows;
    }
}
