/*
 * A single Robolectric test method drives the whole run. It starts TestSupport's server, builds
 * LoginActivity, types into both fields through TestSupport.type and clicks the login button. It
 * then waits for a toast and, if an activity was started, builds MainActivity from that intent.
 * show idles the main looper, prints each visible text or hint in the view tree and renders the
 * decor view into a PNG.
 */
package com.lordevan.mis_automation.survey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host (README): Robolectric stands in for the device. It starts the API
 * stand-in, opens the launcher, signs in with -Dstaff and -Dpassword as a user does and reaches
 * Home; for each screen it prints the visible texts and writes target/screen-NAME.png.
 * Not part of the test run (surefire excludes it); run with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + TestSupport.startServer().baseUrl());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before show draws them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("launcher", login);

        // Defaults are typed when the staff and password system properties are not given.
        TestSupport.type(login.getWindow().getDecorView(), R.id.etStaffId, System.getProperty("staff", "1001"));
        TestSupport.type(login.getWindow().getDecorView(), R.id.etPassword, System.getProperty("password", "rfl123"));
        login.findViewById(R.id.btnLogin).performClick();
        // The condition passed to TestSupport.waitFor becomes true once any toast has been shown;
        // that toast's text is printed as the sign-in outcome.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // Robolectric records startActivity calls instead of launching them. Null means sign-in
        // started nothing, so the launcher is captured again and the run ends.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            show("launcher-after-sign-in", login);
            return;
        }
        // MainActivity is built from the recorded intent, so it gets the same intent the sign-in
        // flow started.
        show("home", Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static void show(String name, Activity activity) throws Exception {
        // Idling runs pending main-thread work, such as MainActivity's committed fragment
        // transaction, so the captured tree is current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or the hint in brackets when the text is empty: an empty field with
            // hint "X" prints "field [X]".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty())
                System.out.println("   " + (view instanceof EditText ? "field " : "") + shown);
        }
        // Children are visited depth-first in index order, so texts print in tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
