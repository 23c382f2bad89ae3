/*
 * Launches the login activity through its whole lifecycle and checks that its layout offers staff
 * id and password fields and a button labelled Login.
 */
package com.lordevan.mis_automation.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherShowsStaffIdPasswordAndLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each cast throws ClassCastException if the view has another type, so these lines also
        // check the widget type.
        assertNotNull((EditText) activity.findViewById(R.id.etStaffId));
        assertNotNull((EditText) activity.findViewById(R.id.etPassword));
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
    }
}
