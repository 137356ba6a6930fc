package com.minotor.uhcms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.minotor.uhcms.MyTravelFlow.TravelPassengerFragment;

/**
 * Hosts the additional passenger list of the current travel request in R.id.container. The
 * fragment closes this activity itself when it is done.
 */
public class PassengerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new TravelPassengerFragment())
                    .commit();
        }
    }
}
