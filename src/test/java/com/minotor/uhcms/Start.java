/*
 * Runs MainActivity once against a StubServer on port 8080 and reports what its first screen
 * holds: the action bar title, the text of each shown TextView, and a full-window PNG.
 */
package com.minotor.uhcms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stand-in service on port 8080 (the app's default
 * address), runs MainActivity in Robolectric, prints what its first screen shows and saves a
 * screenshot to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8080);
        System.out.println("Stand-in HR service on http://localhost:" + server.port() + "/");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(root);
        // setupActivity has laid out the decor view, so its size sizes the bitmap; in NATIVE
        // graphics mode, draw() renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order. A TextView, including a Button or an EditText, is
     * printed only when it and all its ancestors are visible. A hidden TextView prints nothing,
     * since it is not a ViewGroup.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
