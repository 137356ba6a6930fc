package com.minotor.uhcms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.minotor.uhcms.ClaimFlow.ParticipantFragment;

/**
 * Edits the participants of the open claim. The participant screen is the first one in the
 * container and is not on the back stack: the pickers pop back to it, and it ends this activity.
 */
public class ParticipantActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ParticipantFragment())
                    .commit();
        }
    }
}
