package com.brarifen.safetyplan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.User;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the Parse server stand-in, which stubs/parse-server/start
 * brings up; each test starts from no signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** An email that no earlier run has used on the server. */
    static String newEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** Runs the main looper until the condition holds, while Parse works on its own threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A stored main plan for the email, made current by User.init as initUser does. */
    static Plan initUserWithMainPlan(String email, String name) {
        Plan plan = new Plan();
        plan.email = email;
        plan.isMainPlan = true;
        plan.save();
        User.getCurrentUser().init(email, name);
        return plan;
    }

    /** Chooses a drawer entry as a person would and returns the fragment then shown. */
    static Fragment choose(MainActivity main, int position) {
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs up and signs in a Parse user that is not linked to Facebook. */
    static void signUp(String email, String name) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret");
        user.put("name", name);
        user.signUp();
    }

    @After
    public void signOff() throws Exception {
        ParseUser.logOut();
        User.getCurrentUser().logOff();
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
        // Parse is set up again by the next test's MainActivity, with that test's application.
        java.lang.reflect.Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }
}
