package com.brarifen.safetyplan;

import android.widget.ListView;
import android.widget.TextView;

import com.brarifen.safetyplan.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric (not part of the test suite): MainActivity opens LoginActivity,
 * which signs in the Facebook stand-in account that -Dfacebook.name and -Dfacebook.email name;
 * then it prints what MainActivity shows.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        ActivityController<MainActivity> main = startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        main.pause().resume();
        waitFor(() -> User.getCurrentUser().getHasBeenInitialized());

        MainActivity activity = main.get();
        System.out.println("Signed in: " + User.getCurrentUser().getName() + " <" + User.getCurrentUser().getEmail() + ">");
        System.out.println("Title: " + activity.getActionBar().getTitle());
        TextView home = (TextView) activity.getFragmentManager().findFragmentById(R.id.container).getView();
        System.out.println("Screen: " + home.getText());
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int position = 0; position < drawer.getCount(); position++) {
            System.out.println("Drawer " + position + ": " + drawer.getItemAtPosition(position));
        }
    }
}
