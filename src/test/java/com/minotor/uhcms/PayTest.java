/*
 * Checks MainActivity's pay screens against the stub server: the yearly tax statement grid with
 * its download, and the pay slip with its group totals. The edition preference, written before
 * start, chooses the statement name in the title and the currency prefix of the pay slip amounts.
 * With no edition set, the tests see the EA title and RM amounts. A downloaded statement is saved
 * under EA in the public downloads directory and opened with a view intent.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.minotor.uhcms.Common.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The EA form (yearly tax statements) and the pay slip. */
public class PayTest extends ServiceTest {

    private void edition(String id) {
        // commit writes the preference at once, so it is already stored when start builds the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_EDITION_ID, id).commit();
    }

    /** Taps the download button of the grid's cell that shows the year. */
    private void download(String year) {
        GridView grid = activity.findViewById(R.id.gridViewEAForm);
        // Only the cells currently built as grid children are searched; if none shows the year,
        // the error lists the grid's texts.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(year)) {
                // The adapter gives each cell's button its position as its id.
                click(grid.getChildAt(i).findViewById(i));
                return;
            }
        }
        throw new AssertionError("no year " + year + " in " + texts(grid));
    }

    private static File downloaded(String name) {
        // The path where the download is expected: the EA folder inside the public downloads
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "EA/" + name);
    }

    @Test
    public void eaFormShowsTheYearsAndDownloadsOneToAViewer() throws Exception {
        start("1001");
        click(R.id.btnEAForm);
        assertEquals("MY EA", activity.getSupportActionBar().getTitle());
        // The years are listed newest first.
        assertEquals(Arrays.asList("2014", "2013"), screenTexts());

        download("2014");
        File file = downloaded("9102.pdf");
        // The saved file's name does not follow the year. Its bytes must equal the seed file for
        // this employee and year.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/files/ea-1001-2014.pdf").toPath()), Files.readAllBytes(file.toPath()));
        // The download then starts a viewer for the file's uri with the PDF type.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void paySlipShowsTheGroupTotalsAndExpandsAGroup() {
        start("1001");
        click(R.id.btnMyPay);
        // Groups start collapsed and show only their names and totals.
        assertEquals(Arrays.asList("Earnings", "RM 4,910.50", "Deductions", "RM 673.75", "Employer Contributions", "RM 641.05"), screenTexts());

        ExpandableListView list = activity.findViewById(R.id.my_pay_list);
        // Clicking the first group expands it, and its items and their plain amounts appear
        // between it and the next group.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(Arrays.asList("Earnings", "RM 4,910.50", "Basic Salary", "4,400.00", "Overtime", "210.50", "Travel Allowance", "300.00",
                "Deductions", "RM 673.75", "Employer Contributions", "RM 641.05"), screenTexts());
    }

    @Test
    public void theEditionNamesTheStatementItAsksForAndTheCurrency() {
        edition(Constants.EDITION_ID_SG);
        start("1001");
        click(R.id.btnEAForm);
        assertEquals("MY IR8A", activity.getSupportActionBar().getTitle());
        download("2014");
        // The stand-in holds EA statements only: no IR8A to download.
        assertFalse(downloaded("9102.pdf").exists());
        // Since nothing was downloaded, no viewer starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        click(R.id.btnMyPay);
        // The amounts are the same as before; only the currency prefix follows the edition.
        assertEquals(Arrays.asList("Earnings", "SGD 4,910.50", "Deductions", "SGD 673.75", "Employer Contributions", "SGD 641.05"), screenTexts());
    }
}
