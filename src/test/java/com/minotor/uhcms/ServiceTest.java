package com.minotor.uhcms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.StaticInfo.StaticInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs MainActivity against the stand-in service, started once per run on a free loopback port and
 * put back to its seed data before each test. AsyncTasks run in the order they are started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {

    protected static StubServer server;
    private static boolean broken;
    protected MainActivity activity;

    @Before
    public void startService() throws Exception {
        if (server == null || broken) {
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(0);
            broken = false;
        } else {
            server.reset();
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app signed in as the employee (the settings stand in for a sign-in). */
    protected MainActivity start(String employeeNo) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_SERVICE_URL, "http://127.0.0.1:" + server.port() + "/")
                .putString(Constants.PREF_EMPLOYEE_NO, employeeNo)
                .putString(Constants.PREF_ACTUAL_EMPLOYEE_NO, employeeNo)
                .putString(Constants.PREF_EMPLOYEE_ID, server.store.employee(employeeNo).get("employee_id").getAsString())
                .commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** From now on the endpoint answers with an error page (500, plain text), until the next test. */
    protected static void errorPage(String endpoint) {
        server.on(endpoint, r -> {
            throw new IllegalStateException("service error");
        });
        broken = true;
    }

    /** Points the app at a loopback port where nothing listens, so each call after this fails to connect. */
    protected static void serviceDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            StaticInfo.getInstance().setStrWebAddress("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown TextViews (buttons included) under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected List<String> screenTexts() {
        return texts(activity.findViewById(R.id.frame_container));
    }
}
