package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;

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
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_SERVICE_URL, "http://127.0.0.1:9999/hr")
                .putString(Constants.PREF_EMPLOYEE_NO, "2001")
                .putString(Constants.PREF_ACTUAL_EMPLOYEE_NO, "2002")
                .putString(Constants.PREF_EMPLOYEE_ID, "7")
                .putString(Constants.PREF_EDITION_ID, Constants.EDITION_ID_SG)
                .commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        StaticInfo s = StaticInfo.getInstance();
        assertEquals("http://127.0.0.1:9999/hr/", s.getStrWebAddress());
        assertEquals("2001", s.getStrEmployeeNo());
        assertEquals("2002", s.getStrActualEmployeeNo());
        assertEquals("7", s.getStrEmployeeID());
        assertEquals(Constants.EDITION_ID_SG, s.getStrEditionID());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        String[] modules = {"My Leave", "My Claim", "My Overtime", "My Travel", "My Actions", "My Requests", "EA Form", "My Pay"};
        int[] ids = {R.id.btnMyLeave, R.id.btnMyClaim, R.id.btnMyOvertime, R.id.btnMyTravel,
                R.id.btnMyActions, R.id.btnMyRequests, R.id.btnEAForm, R.id.btnMyPay};
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertTrue(button.isShown());
            assertEquals(modules[i], button.getText().toString());
        }
    }
}
