package com.minotor.uhcms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.minotor.uhcms.MyTravelFlow.TravelNonOfficialDateFragment;

/**
 * Hosts the non-official travel days of the current travel request in R.id.container. The
 * fragment closes this activity itself after a save.
 */
public class NonOfficialDateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new TravelNonOfficialDateFragment())
                    .commit();
        }
    }
}
