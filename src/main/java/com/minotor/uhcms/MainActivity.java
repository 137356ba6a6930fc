package com.minotor.uhcms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.fragments.HomeFragment;

/**
 * The app's one main screen. It puts the settings (service address and the signed-in employee)
 * into StaticInfo and shows Home; every module's screens replace each other in frame_container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        StaticInfo s = StaticInfo.getInstance();
        String url = prefs.getString(Constants.PREF_SERVICE_URL, getString(R.string.default_service_url));
        // Every service call appends its name to this address.
        s.setStrWebAddress(url.endsWith("/") ? url : url + "/");
        s.setStrEmployeeNo(prefs.getString(Constants.PREF_EMPLOYEE_NO, getString(R.string.default_employee_no)));
        s.setStrActualEmployeeNo(prefs.getString(Constants.PREF_ACTUAL_EMPLOYEE_NO, getString(R.string.default_actual_employee_no)));
        s.setStrEmployeeID(prefs.getString(Constants.PREF_EMPLOYEE_ID, getString(R.string.default_employee_id)));
        s.setStrEditionID(prefs.getString(Constants.PREF_EDITION_ID, getString(R.string.default_edition_id)));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new HomeFragment())
                    .commit();
        }
    }
}
