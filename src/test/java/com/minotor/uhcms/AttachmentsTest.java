/*
 * Walks the attachment screens end to end under Robolectric, using helpers and the server from
 * ServiceTest: each test starts the app as an employee, opens a claim, leave or request, then
 * drives gallery, camera, grid and document list. Picker and camera intents are caught with
 * getNextStartedActivity and answered by hand with receiveResult, and idle() follows each step so
 * queued work runs before asserting. Results are checked both on screen and on the server, through
 * images() over HTTP or server.store under its lock.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.model.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Claim attachments: images added, shown, deleted; documents downloaded and viewed. */
public class AttachmentsTest extends ServiceTest {

    @Test
    public void imagesOfADraftClaimAreAddedShownAndDeletedAndTheClaimIsStillSubmitted() throws Exception {
        openDraft();
        // Draft 5006 starts with no attachments.
        assertEquals("0", text(R.id.txtTotalAttachment));
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        // Two gallery images and one camera photo, so the server should hold three.
        gallery(image("a.png"), image("b.png"));
        camera();
        JsonArray stored = images("5006");
        assertEquals(3, stored.size());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Grid order must match the server's list, item by item, by path.
            assertEquals(stored.get(i).getAsJsonObject().get("attach_url").getAsString(), ((ImageItem) grid.getAdapter().getItem(i)).getImagePath());
        }
        // The camera file was written as PNG, yet the stored third item must start with the JPEG
        // start-of-image bytes FF D8.
        try (InputStream in = new URL(stored.get(2).getAsJsonObject().get("attach_url").getAsString()).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(List.of(0xFF, 0xD8), List.of(jpeg[0] & 0xFF, jpeg[1] & 0xFF));
        }
        ImageView thumbnail = (ImageView) cell(grid, 0, 0);
        // Thumbnails load asynchronously, so wait for a bitmap before tapping.
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        // A tap on a thumbnail opens the full-size dialog; its progress bar hides once the image
        // is in.
        click(thumbnail);
        Dialog full = latestDialog();
        assertTrue(full.isShowing());
        await(() -> full.findViewById(R.id.pbHeaderProgress).getVisibility() == View.INVISIBLE);
        assertTrue(((ImageView) full.findViewById(R.id.attachmentImage)).getDrawable() instanceof BitmapDrawable);
        click(full.findViewById(R.id.closeButton));
        assertFalse(full.isShowing());

        // Checks the boxes of cells 0 and 2, so the delete should leave only the middle image.
        click(cell(grid, 0, 1));
        click(cell(grid, 2, 1));
        // A delete item exists only while images may be changed; the approval test below expects
        // none.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.delete));
        shadowOf(activity).clickMenuItem(R.id.delete);
        idle();
        JsonArray left = images("5006");
        assertEquals(1, left.size());
        assertEquals(stored.get(1), left.get(0));
        assertEquals(1, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());

        // Done returns to the draft with the new count; NEW on the details button shows it is
        // still editable.
        click(R.id.btnAttachmentDone);
        assertEquals("1", text(R.id.txtTotalAttachment));
        assertEquals("NEW", text(R.id.btnNewClaimDetails));
        click(R.id.btnSubmitClaim);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Claim submitted.", ShadowToast.getTextOfLatestToast());
        // Locked on the store, as every direct store access in this test is; P is the status the
        // submitted claim must carry.
        synchronized (server.store) {
            assertEquals("P", server.store.find("5006").status);
        }
    }

    @Test
    public void documentOfAClaimIsDownloadedAndHandedToAViewer() throws Exception {
        // Requester 1001 opens pending claim 5001, which has one document.
        start("1001");
        click(R.id.btnMyRequests);
        ListView pending = activity.findViewById(R.id.lvPendingRequest);
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        assertEquals("1", text(R.id.txtTotalAttachment));
        click(R.id.btnTotalAttachment);
        click(tab("Documents"));
        ListView files = activity.findViewById(R.id.lvFiles);
        assertEquals(List.of("7001.txt"), texts(files));

        shadowOf(files).performItemClick(0);
        idle();
        // The download goes to the public Downloads folder under the claim's id and must match the
        // seeded file's text.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "5001/7001.txt");
        assertEquals(Files.readString(new File("stubs/server/seed/files/receipt-5001.txt").toPath()), Files.readString(saved.toPath()));
        // The file is then handed on as a view intent with its file URI and plain-text type.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("text/plain", view.getType());

        // A file already downloaded is opened as it is, not fetched again.
        Files.writeString(saved.toPath(), "kept");
        shadowOf(files).performItemClick(0);
        idle();
        assertEquals(Uri.fromFile(saved), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("kept", Files.readString(saved.toPath()));

        // Done goes back to the claim, still read-only.
        click(R.id.btnAttachmentDone);
        // CANCEL instead of NEW and a hidden Submit are what mark the read-only claim.
        assertEquals("CANCEL", text(R.id.btnNewClaimDetails));
        assertFalse(activity.findViewById(R.id.btnSubmitClaim).isShown());
    }

    @Test
    public void anEmptyDraftOpensTheCameraByItselfOnceAndADeleteNeedsASelection() throws Exception {
        openDraft();
        // The camera is installed before the screen opens, since the screen is expected to start
        // it at once.
        installCamera();
        click(R.id.btnTotalAttachment);
        // takePhoto asserts the next started activity is a capture, so the camera button was never
        // needed.
        takePhoto();
        assertEquals(1, images("5006").size());
        // After the photo no second capture is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Delete with nothing checked only warns.
        shadowOf(activity).clickMenuItem(R.id.delete);
        idle();
        assertEquals("Select one or more images to delete!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, images("5006").size());
    }

    @Test
    public void imagesThatCannotBeReadAreLeftOutAndAFailedListOpensNoCamera() throws Exception {
        openDraft();
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        // gone.png is never written, so only a.png can be read and stored.
        gallery(image("a.png"), new File(activity.getCacheDir(), "gone.png"));
        assertEquals(1, images("5006").size());
        // The camera answers OK, but no photo file is there.
        installCamera();
        click(R.id.btnCamera);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // The app's output file is deleted before the OK result arrives.
        new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, images("5006").size());
        assertEquals(1, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());

        click(R.id.btnAttachmentDone);
        // GetFileAttachment now fails, so the list on reopening fails; unlike the empty draft
        // above, that must not start the camera.
        errorPage("GetFileAttachment");
        click(R.id.btnTotalAttachment);
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anImageUncheckedBeforeADeleteOfANewLeaveIsKept() throws Exception {
        start("1001");
        click(R.id.btnMyLeave);
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        File a = image("a.png");
        gallery(a, image("b.png"));
        GridView grid = activity.findViewById(R.id.gridView);
        // Checks cell 0, unchecks it, then checks cell 1, so only b.png is deleted.
        click(cell(grid, 0, 1));
        click(cell(grid, 0, 1));
        click(cell(grid, 1, 1));
        shadowOf(activity).clickMenuItem(R.id.delete);
        idle();
        grid = activity.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // A new leave keeps the picked file's own URI as the image path.
        assertEquals(Uri.fromFile(a).toString(), ((ImageItem) grid.getAdapter().getItem(0)).getImagePath());
    }

    @Test
    public void documentsThatFailToDownloadOrToListAreNotOpened() throws Exception {
        start("1001");
        click(R.id.btnMyRequests);
        ListView pending = activity.findViewById(R.id.lvPendingRequest);
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        click(R.id.btnTotalAttachment);
        click(tab("Documents"));
        synchronized (server.store) {
            // Removed after the list loaded, so the row remains but its download fails.
            server.store.files.delete("7001");
        }
        shadowOf((ListView) activity.findViewById(R.id.lvFiles)).performItemClick(0);
        idle();
        // No viewer starts on a failed download; a toast says so.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Couldn't download the file.", ShadowToast.getTextOfLatestToast());

        click(R.id.btnAttachmentDone);
        errorPage("GetFileAttachment");
        click(R.id.btnTotalAttachment);
        click(tab("Documents"));
        // With the listing failing, the Documents page is empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvFiles)).getCount());
    }

    @Test
    public void doneLeavesAnApprovalAndAViewedLeaveInTheirModes() {
        // The approver of claim 5001 gets both pages but may not change the images.
        start("2001");
        click(R.id.btnMyActions);
        ListView pending = activity.findViewById(R.id.lvPendingActions);
        shadowOf(pending).performItemClick(rowOf(pending, "5001"));
        idle();
        click(R.id.btnTotalAttachment);
        // Two pages, yet no gallery, camera or delete for the approver.
        assertEquals(2, pager().getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.btnGallery).isShown());
        assertFalse(activity.findViewById(R.id.btnCamera).isShown());
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.delete));
        click(R.id.btnAttachmentDone);
        // Done restores mode 2 and the approve and reject labels on the claim's two buttons.
        assertEquals("2", StaticInfo.getInstance().getStrMode());
        assertEquals(List.of("APPROVE", "REJECT"), List.of(text(R.id.btnNewClaimDetails), text(R.id.btnSubmitClaim)));

        // A leave viewed from My Requests (mode 1) opens its images alone (mode 5) and comes back read-only.
        start("1001");
        click(R.id.btnMyRequests);
        click(tab("All"));
        ListView all = activity.findViewById(R.id.lvAllRequest);
        shadowOf(all).performItemClick(rowOf(all, "5003"));
        idle();
        shadowOf(activity).clickMenuItem(R.id.attachment);
        idle();
        assertEquals("5", StaticInfo.getInstance().getStrMode());
        // Only one page in mode 5, with no gallery button.
        assertEquals(1, pager().getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.btnGallery).isShown());
        click(R.id.btnAttachmentDone);
        // Done restores mode 1: the cancel button reads BACK and Save is hidden.
        assertEquals("1", StaticInfo.getInstance().getStrMode());
        assertEquals("BACK", text(R.id.btnCancel));
        assertFalse(activity.findViewById(R.id.btnSave).isShown());
    }

    // ---- helpers

    /** My Claim's Draft page, then its one draft (5006), as its requester 1001. */
    private void openDraft() {
        start("1001");
        click(R.id.btnMyClaim);
        click(tab("Draft"));
        shadowOf((ListView) activity.findViewById(R.id.lvDraftClaim)).performItemClick(0);
        idle();
    }

    /**
     * Writes a real 40x30 PNG into the cache folder, replacing any file of that name, so the app
     * can read it, unlike the missing gone.png.
     */
    private File image(String name) throws IOException {
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The gallery returns the images picked together (several come as clip data). */
    private void gallery(File... images) {
        click(R.id.btnGallery);
        // The gallery button must start a chooser; its result is answered directly.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Even a single image comes as clip data with an empty label; images must hold at least
        // one file.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(images[0]));
        for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(images[i])));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        idle();
    }

    /** A camera app is installed. */
    private void installCamera() {
        // Registers LeaveTest's MediaScanner under MediaStore's authority, then makes image
        // capture resolve to a camera activity.
        Robolectric.setupContentProvider(LeaveTest.MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera button, then the camera writes its photo where it was asked to. */
    private void camera() throws Exception {
        installCamera();
        click(R.id.btnCamera);
        takePhoto();
    }

    /**
     * Copies a fresh PNG over the path the capture intent named, then answers OK with no data, so
     * the app must read the photo from that file.
     */
    private void takePhoto() throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(image("photo.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** A view of a grid cell: 0 its image, 1 its check box (both take the position as their id). */
    private static View cell(GridView grid, int position, int child) {
        // getChildAt counts laid-out children, so this relies on the cell being on screen.
        return ((ViewGroup) grid.getChildAt(position)).getChildAt(child);
    }

    /** The record's images as the stand-in lists them. */
    private static JsonArray images(String agentId) throws IOException {
        // Reads the server's list over HTTP, not through the app, so it shows what was actually
        // stored.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/GetFileAttachment/" + agentId + "/I").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    /** Idles (moving the clock on) until Picasso has delivered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms clock time and 10 ms real sleep, about 10 s and 2 s, before
        // the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.pager);
    }

    private TextView tab(String title) {
        // Matches the title against the strip's touchable text views; an unknown title fails the
        // test.
        for (View v : activity.findViewById(R.id.pager_tab_strip).getTouchables())
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(title)) return (TextView) v;
        throw new AssertionError("No tab " + title);
    }

    private static int rowOf(ListView list, String agentid) {
        // Rows are maps; the first whose CC_AGENTID equals the id wins.
        for (int i = 0; i < list.getCount(); i++)
            if (agentid.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("CC_AGENTID"))) return i;
        throw new AssertionError("No row of " + agentid);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
