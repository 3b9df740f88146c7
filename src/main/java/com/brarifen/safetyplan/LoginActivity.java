/*
 * Shows a login button that starts a Parse login through Facebook and asks for the email
 * permission. On success the activity closes itself so the screen beneath it resumes. On failure
 * the error message appears as a long toast and the screen stays open.
 */
package com.brarifen.safetyplan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.util.Arrays;

/**
 * Logs in with Facebook through Parse. On success it finishes, so MainActivity resumes and
 * initializes the user.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ParseFacebookUtils.logIn(Arrays.asList("email"), LoginActivity.this, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException e) {
						if (user != null) {
							// Finishing is the only success signal, because whatever started this
							// activity takes over once it resumes.
							finish();
						} else {
							Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
	}
}
