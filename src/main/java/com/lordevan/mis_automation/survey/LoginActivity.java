/*
 * Each tap of the login button reads the staff id and password fields as they are at that moment.
 * It hands them, with the installed version name, to LoginService.login.
 */
package com.lordevan.mis_automation.survey;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordevan.mis_automation.survey.network.LoginService;

/**
 * Launcher: staff id and password go to LoginService, whose answer opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    EditText staffIdInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        staffIdInput = (EditText) findViewById(R.id.etStaffId);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        Button loginButton = (Button) findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read inside the click handler, not in onCreate, so a later tap
                // sends whatever was typed by then.
                LoginService.login(LoginActivity.this, staffIdInput.getText().toString(),
                        passwordInput.getText().toString(), versionName());
            }
        });
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, an empty version is sent, so the tap still reaches
            // LoginService instead of ending in an exception.
            return "";
        }
    }
}
