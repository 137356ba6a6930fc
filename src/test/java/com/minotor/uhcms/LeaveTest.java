/*
 * Drives the leave screens against the server inherited from ServiceTest: a new leave with images
 * from gallery and camera, a read-only view from My Requests, an approval from My Actions, refused
 * submits, half days and hours, a rebuilt form, a failed type list and a cancel. friday and monday
 * are computed once per test as working days at least a week ahead, so the picked dates always lie
 * in the future on weekdays. The helpers wrap each user gesture and end with idle(). rotate()
 * needs controller, which only the rebuilt-form test sets.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minotor.uhcms.MyLeaveFlow.Leave1InputFragment;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.fragments.HomeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyLeaveFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

/** Leave: apply (with images), view read-only, approve. */
public class LeaveTest extends ServiceTest {

    /** A Friday at least a week ahead, and the Monday after it: two working days. */
    private final Calendar friday = weekday(Calendar.FRIDAY);
    /**
     * Three days after the Friday, across the weekend.
     */
    private final Calendar monday = plusDays(friday, 3);
    /**
     * Set only in aRebuiltFormKeepsItsHalfDayAndBalance, where rotate() recreates through it.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void applyForLeaveWithImagesSendsItToTheApprover() throws Exception {
        newLeave("1001", 0);
        assertEquals("Annual Leave", text(R.id.txtleavetype));
        pickDates(friday.getTime(), monday.getTime());
        // 2.0 counts the Friday and the Monday; a balance of 14.0 left means 16.0 of annual leave
        // before, as the half-day test's 15.5 also shows.
        assertEquals("2.0", text(R.id.txtavailableTime));
        assertEquals("14.0", text(R.id.txtBalanceTime));
        // Back from the type list without a pick keeps the dates.
        click(R.id.txtleavetype);
        activity.onBackPressed();
        idle();
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(monday.getTime()), text(R.id.txtDateTo));
        purpose("Long weekend");
        // The attachment menu item opens the page of images.
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        attachFromGallery();
        attachFromCamera();
        // Both images, one from the gallery and one from the camera, are in the grid.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        click(R.id.btnAttachmentDone);
        // Done returns to the form with the purpose and dates still filled.
        assertEquals("Long weekend", text(R.id.txtPurpose));
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(friday.getTime()), text(R.id.txtDateFrom));

        submit();
        assertEquals("Leave application submitted.", ShadowToast.getTextOfLatestToast());
        // A submitted leave moves the screen to My Requests, listing the 2.0 day(s).
        assertTrue(current() instanceof MyRequestFragment);
        assertTrue(screenTexts().contains("2.0 day(s)"));
        String agentId = StaticInfo.getInstance().getStrAgentID();
        synchronized (server.store) {
            Store.Record rec = server.store.find(agentId);
            assertEquals("leaveapplication", rec.dataset);
            assertEquals("1001", rec.employee_no);
            assertEquals("P", rec.status);
            // The new leave is pending on employee 2001 and keeps the purpose in details3.
            assertEquals("2001", rec.pending_on);
            assertEquals("Long weekend", rec.details3);
            JsonObject line = line(rec.agentid);
            assertEquals("AL", line.get("code").getAsString());
            assertEquals("F", line.get("period").getAsString());
            assertEquals(2.0, line.get("days").getAsDouble(), 0);
        }
        assertEquals(2, JsonParser.parseString(http("GetFileAttachment/" + agentId + "/I", null)).getAsJsonArray().size());
    }

    @Test
    public void viewLeaveFromMyRequestsIsReadOnly() {
        start("1001");
        click(R.id.btnMyRequests);
        // Page 1 of My Requests holds the list of all requests, where 5003 is found.
        page(1);
        tapRow(R.id.lvAllRequest, "5003");

        assertEquals("Annual Leave", text(R.id.txtleavetype));
        assertEquals("Thursday, May 21, 2015", text(R.id.txtDateFrom));
        assertEquals("Friday, May 22, 2015", text(R.id.txtDateTo));
        assertEquals("09:00 AM", text(R.id.txtTimeFrom));
        assertEquals("06:00 PM", text(R.id.txtTimeTo));
        assertEquals("2.0", text(R.id.txtavailableTime));
        assertEquals("14.0", text(R.id.txtBalanceTime));
        assertEquals("Family trip", text(R.id.txtPurpose));
        assertEquals("Enjoy your trip", text(R.id.txtApproverRemark));
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());
        assertFalse(activity.findViewById(R.id.btnSave).isShown());
        assertFalse(activity.findViewById(R.id.txtPurpose).isEnabled());
        // In the read-only view the cancel button reads BACK and returns to My Requests.
        assertEquals("BACK", text(R.id.btnCancel));
        click(R.id.btnCancel);
        assertTrue(current() instanceof MyRequestFragment);
    }

    @Test
    public void approveLeaveFromMyActions() throws Exception {
        // A leave for employee 1002 is posted straight to the service, without an image, so 2001
        // has it to approve.
        String agentId = postLeave(false);
        start("2001");
        click(R.id.btnMyActions);
        tapRow(R.id.lvPendingActions, agentId);
        assertEquals("Medical Leave", text(R.id.txtleavetype));
        assertEquals("Clinic visit", text(R.id.txtPurpose));
        assertEquals("APPROVE", text(R.id.btnSave));

        act(R.id.btnSave, "Get well soon");
        assertEquals("Leave approved.", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof MyActionsFragment);
        // The pending list is reloaded: 5005 is still there, the approved leave is gone.
        assertTrue(screenTexts().contains("Agent ID: 5005"));
        assertFalse(screenTexts().contains("Agent ID: " + agentId));
        synchronized (server.store) {
            Store.Record rec = server.store.find(agentId);
            assertEquals("A", rec.status);
            assertEquals("Get well soon", rec.remarks);
            // The last step of the trail records the approval and its recipient.
            Store.Step last = rec.trail.get(rec.trail.size() - 1);
            assertEquals("APPROVED", last.status);
            assertEquals("Diana Lim", last.recipient_name);
        }
        // Back on the leave, an approval that gets an error page is no approval.
        activity.onBackPressed();
        idle();
        // wsSubmitLeave now answers with an error page, so the second approval leaves the screen
        // on the form and the stored remark unchanged.
        errorPage("wsSubmitLeave");
        act(R.id.btnSave, "Again");
        assertTrue(current() instanceof Leave1InputFragment);
        synchronized (server.store) {
            assertEquals("Get well soon", server.store.find(agentId).remarks);
        }
    }

    @Test
    public void submitIsRefusedWithItsMessage() {
        start("1001");
        click(R.id.btnMyLeave);
        // The refusals come in a fixed order: first the type, then a missing purpose, then a
        // purpose of 255 characters.
        submit();
        assertEquals(activity.getString(R.string.validation_leave_type_is_required), ShadowToast.getTextOfLatestToast());
        pickType(2, 0);
        assertEquals("Compassionate Leave", text(R.id.txtleavetype));
        submit();
        assertEquals(activity.getString(R.string.validation_purpose_desc_is_required), ShadowToast.getTextOfLatestToast());
        // new char[255] is all '\0', so the replace gives 255 'x' characters.
        purpose(new String(new char[255]).replace('\0', 'x'));
        submit();
        assertEquals(activity.getString(R.string.validation_desc_purpose_exceeded_max_length), ShadowToast.getTextOfLatestToast());
        // A whole week is more than the 3 days of compassionate leave: the service refuses it.
        purpose("Funeral");
        // Monday to the next Friday is five working days; the balance of -2.0 shows 3.0 of
        // compassionate leave before.
        pickDates(plusDays(friday, 3).getTime(), plusDays(friday, 7).getTime());
        assertEquals("5.0", text(R.id.txtavailableTime));
        assertEquals("-2.0", text(R.id.txtBalanceTime));
        submit();
        assertEquals("Insufficient leave balance.", ShadowToast.getTextOfLatestToast());
        // After the service refuses, the form stays open and the store still holds only its one
        // leave.
        assertTrue(current() instanceof MyLeaveFragment);
        synchronized (server.store) {
            assertEquals(1, server.store.list("leaveapplication").size());
        }
    }

    @Test
    public void halfDaysAndHours() {
        newLeave("1001", 0);
        // A half day may be chosen before any date: it is today's.
        click(R.id.radioButton3);
        pickDates(friday.getTime(), friday.getTime());
        // A half day on the Friday counts 0.5, leaving 15.5 of the 16.0.
        assertEquals("0.5", text(R.id.txtavailableTime));
        assertEquals("15.5", text(R.id.txtBalanceTime));
        click(R.id.radioButton4);
        pickTime(R.id.btnFromTime, 9, 0);
        pickTime(R.id.btnToTime, 11, 6);
        assertEquals("9:00 AM", text(R.id.txtTimeFrom));
        assertEquals("11:30 AM", text(R.id.txtTimeTo));
        // 9:00 to 11:30 is 2.5 hours, shown as 0.31.
        assertEquals("0.31", text(R.id.txtavailableTime));
        purpose("Dentist");
        submit();
        synchronized (server.store) {
            JsonObject line = line(StaticInfo.getInstance().getStrAgentID());
            // An hourly leave is saved with period H and its times in 24-hour form.
            assertEquals("H", line.get("period").getAsString());
            assertEquals("9:00", line.get("start_time").getAsString());
            assertEquals("11:30", line.get("end_time").getAsString());
        }
        // Back on the form, a submit that gets an error page is no submit.
        activity.onBackPressed();
        idle();
        // With wsUpdateLeaveDT answering with an error page, the form stays and the store keeps 2
        // leaves: the one it began with and the one submitted above.
        errorPage("wsUpdateLeaveDT");
        submit();
        assertTrue(current() instanceof MyLeaveFragment);
        synchronized (server.store) {
            assertEquals(2, server.store.list("leaveapplication").size());
        }
    }

    @Test
    public void aRebuiltFormKeepsItsHalfDayAndBalance() {
        start("1001");
        // Replaces the activity start() made with one built here, so rotate() has a controller to
        // recreate.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        click(R.id.btnMyLeave);
        pickDates(friday.getTime(), friday.getTime());
        pickType(0, 0);
        click(R.id.radioButton3);
        assertEquals("15.5", text(R.id.txtBalanceTime));
        rotate();
        // The half day and its balance survive the rebuild from saved state.
        assertEquals("0.5", text(R.id.txtavailableTime));
        assertEquals("15.5", text(R.id.txtBalanceTime));

        // After a change of language the dates shown no longer read: no balance is asked for and
        // nothing is sent.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            rotate();
            assertEquals("15.5", text(R.id.txtBalanceTime));
            purpose("Dentist");
            submit();
            assertTrue(current() instanceof MyLeaveFragment);
        } finally {
            Locale.setDefault(locale);
        }
        synchronized (server.store) {
            // Only the leave the store began with is there: the submit under the other locale sent
            // nothing.
            assertEquals(1, server.store.list("leaveapplication").size());
        }
    }

    @Test
    public void leaveNotKeptInHoursOffersNoTimes() {
        newLeave("1003", 1);
        // For employee 1003 medical leave shows no times, and both the time button and the hours
        // option are disabled.
        assertEquals("Medical Leave", text(R.id.txtleavetype));
        assertEquals("--:--", text(R.id.txtTimeFrom));
        assertFalse(activity.findViewById(R.id.btnFromTime).isEnabled());
        assertFalse(activity.findViewById(R.id.radioButton4).isEnabled());

        // Adam's company keeps unpaid leave in days but annual leave in hours.
        newLeave("1001", 3);
        assertEquals("Unpaid Leave", text(R.id.txtleavetype));
        assertFalse(activity.findViewById(R.id.btnFromTime).isEnabled());
        // Switching to the type of group 0 enables the times and the hours option.
        pickType(0, 0);
        assertTrue(activity.findViewById(R.id.btnFromTime).isEnabled());
        assertTrue(activity.findViewById(R.id.radioButton4).isEnabled());
        pickTime(R.id.btnFromTime, 9, 0);
        assertEquals("9:00 AM", text(R.id.txtTimeFrom));
    }

    @Test
    public void theTypeListIsEmptyWhenTheServiceFails() {
        start("1001");
        // The type list is empty when GetLeaveTypeEntitled answers with an error page; back then
        // leaves the type blank.
        errorPage("GetLeaveTypeEntitled");
        click(R.id.btnMyLeave);
        click(R.id.txtleavetype);
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.my_pay_list)).getExpandableListAdapter().getGroupCount());
        activity.onBackPressed();
        idle();
        assertEquals("", text(R.id.txtleavetype));
    }

    @Test
    public void cancelGoesHomeAndANewLeaveStartsEmpty() throws Exception {
        newLeave("1001", 0);
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        attachFromGallery();
        click(R.id.btnAttachmentDone);
        // With an image attached, the button reads CANCEL and leads home.
        assertEquals("CANCEL", text(R.id.btnCancel));
        click(R.id.btnCancel);
        assertTrue(current() instanceof HomeFragment);

        click(R.id.btnMyLeave);
        assertEquals("", text(R.id.txtleavetype));
        // Back from the type picker without a pick leaves the type empty.
        click(R.id.txtleavetype);
        activity.onBackPressed();
        idle();
        assertEquals("", text(R.id.txtleavetype));
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        // The grid has no adapter at all, so the earlier image did not carry over into the new
        // leave.
        assertNull(((GridView) activity.findViewById(R.id.gridView)).getAdapter());
    }

    /** Opens a new leave as the employee and picks the first code of a group. */
    private void newLeave(String employeeNo, int group) {
        start(employeeNo);
        click(R.id.btnMyLeave);
        pickType(group, 0);
    }

    /**
     * Expands the group first so its children are rows of the flat list, then turns group and
     * child into that flat row and clicks it.
     */
    private void pickType(int group, int child) {
        click(R.id.txtleavetype);
        ExpandableListView list = activity.findViewById(R.id.my_pay_list);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    private void pickDates(Date from, Date to) {
        click(R.id.btnFromDate);
        // The dialog is the support AlertDialog; BUTTON_POSITIVE is the DialogInterface constant
        // both dialog classes share.
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) latestDialog();
        CalendarPickerView calendar = d.findViewById(R.id.calendar_view);
        calendar.selectDate(from);
        // A tap after a range starts a new one.
        if (calendar.getSelectedDates().size() > 1) calendar.selectDate(from);
        // A one-day pick is the single tap on from.
        if (!to.equals(from)) calendar.selectDate(to);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a time; the minute wheel is in 5-minute steps (index 6 = 30). */
    private void pickTime(int button, int hour, int minuteIndex) {
        click(button);
        TimePickerDialog d = (TimePickerDialog) latestDialog();
        // The TimePicker is found by searching the dialog's decor view.
        TimePicker picker = find(d.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minuteIndex);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void purpose(String text) {
        ((EditText) activity.findViewById(R.id.txtPurpose)).setText(text);
    }

    /** Save, then Submit in the confirmation. */
    private void submit() {
        click(R.id.btnSave);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Approve or reject with a remark. */
    private void act(int button, String remark) {
        click(button);
        AlertDialog d = (AlertDialog) latestDialog();
        // The first EditText in the dialog is the remark field.
        find(d.getWindow().getDecorView(), EditText.class).setText(remark);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void attachFromGallery() throws Exception {
        click(R.id.btnGallery);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File image = new File(activity.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(imageBytes());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    /** The device's media scanner, asked about a camera's file:// output; it keeps the file. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void attachFromCamera() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's media store calls to
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Adds an activity that resolves for ACTION_IMAGE_CAPTURE, so the capture intent has a
        // camera to go to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.id.btnCamera);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is written where the intent's EXTRA_OUTPUT points, which is why the result
        // carries no data.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(imageBytes());
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * A 40 by 30 ARGB_8888 bitmap compressed to PNG at quality 100.
     */
    private static byte[] imageBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A medical leave of Beth Tan (1002) on the Friday, pending on Diana Lim, posted as her app would. */
    private String postLeave(boolean withImage) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("employee_no", "1002");
        body.addProperty("leave_code", "MC");
        body.addProperty("leave_type", "F");
        for (String end : new String[]{"from", "to"}) {
            body.addProperty("day_" + end, String.valueOf(friday.get(Calendar.DAY_OF_MONTH)));
            // Calendar.MONTH counts from 0, hence the +1.
            body.addProperty("month_" + end, String.valueOf(friday.get(Calendar.MONTH) + 1));
            body.addProperty("year_" + end, String.valueOf(friday.get(Calendar.YEAR)));
        }
        body.addProperty("start_time", "9:00");
        body.addProperty("end_time", "18:00");
        body.addProperty("wf_status", "P");
        body.addProperty("wf_remarks", "Clinic visit");
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        // With no image, the one attachment item carries an empty file_data.
        item.addProperty("file_data", withImage ? Base64.encodeToString(imageBytes(), Base64.DEFAULT) : "");
        items.add(item);
        body.add("attach_items", items);
        // The response's agentid is the id of the new workflow record.
        return JsonParser.parseString(http("wsUpdateLeaveDT", body)).getAsJsonObject().get("agentid").getAsString();
    }

    /** Calls the stand-in: GET, or POST of a JSON body. */
    private static String http(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST; with no body the request stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole response as UTF-8; on an error status getInputStream throws an
        // IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void page(int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        idle();
    }

    /** Taps the row of the list that is the workflow item. */
    private void tapRow(int listId, String agentId) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).get("CC_AGENTID").equals(agentId)) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("No row for " + agentId);
    }

    /** Rebuilds the activity from its saved state, as a rotation does. */
    private void rotate() {
        // Uses controller, so only a test that built the activity through it may call this.
        controller.recreate();
        activity = controller.get();
        idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Returns the first leave line of the agent, or null; callers hold the store's lock.
     */
    private JsonObject line(String agentId) {
        for (JsonElement e : server.store.list("leaveapplication"))
            if (e.getAsJsonObject().get("agentid").getAsString().equals(agentId)) return e.getAsJsonObject();
        return null;
    }

    /**
     * Depth-first from view, returning the first match, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Starts at midnight seven days ahead and steps to the next such weekday: if today is a Friday
     * the result is 7 days ahead, if a Saturday 13.
     */
    private static Calendar weekday(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, 7);
        while (c.get(Calendar.DAY_OF_WEEK) != day) c.add(Calendar.DATE, 1);
        return c;
    }

    private static Calendar plusDays(Calendar c, int days) {
        // Works on a clone, so the calendar passed in, such as friday, is left unchanged.
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DATE, days);
        return d;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
