/*
 * Checks that starting MainActivity copies the service settings saved in the default shared
 * preferences into the StaticInfo singleton, and that it shows HomeFragment in the frame
 * container. The preferences are written before the activity is built, because the activity reads
 * them when it starts.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startPutsSettingsIntoStaticInfoAndShowsHome() {
        // commit() writes synchronously, so the values are on disk before setupActivity runs the
        // activity through create, start and resume.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_SERVICE_URL, "http://127.0.0.1:9999/hr")
                .putString(Constants.PREF_EMPLOYEE_NO, "2001")
                .putString(Constants.PREF_ACTUAL_EMPLOYEE_NO, "2002")
                .putString(Constants.PREF_EMPLOYEE_ID, "7")
                .putString(Constants.PREF_EDITION_ID, Constants.EDITION_ID_SG)
                .commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        StaticInfo s = StaticInfo.getInstance();
        // The stored address has no trailing slash, and StaticInfo returns it with one added.
        assertEquals("http://127.0.0.1:9999/hr/", s.getStrWebAddress());
        assertEquals("2001", s.getStrEmployeeNo());
        assertEquals("2002", s.getStrActualEmployeeNo());
        assertEquals("7", s.getStrEmployeeID());
        assertEquals(Constants.EDITION_ID_SG, s.getStrEditionID());
        // Home is the first screen placed in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }
}
