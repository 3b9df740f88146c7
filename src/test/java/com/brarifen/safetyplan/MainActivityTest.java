/*
 * Checks MainActivity's start-up paths, login through LoginActivity, the drawer's seven screens
 * with their titles, and the options menu. logInWithFacebook sets the facebook.name and
 * facebook.email system properties before pressing the login button; a test without them sees the
 * no-account error. Afterwards it pauses and resumes MainActivity so that it initializes the user.
 * Parse-side results are polled with waitFor because saves happen in the background.
 */
package com.brarifen.safetyplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brarifen.safetyplan.fragments.EnvironmentFragment;
import com.brarifen.safetyplan.fragments.FamilyContactsFragment;
import com.brarifen.safetyplan.fragments.HomeFragment;
import com.brarifen.safetyplan.fragments.InternalCopingFragment;
import com.brarifen.safetyplan.fragments.ProfessionalContactsFragment;
import com.brarifen.safetyplan.fragments.SocialContactsFragment;
import com.brarifen.safetyplan.fragments.WarningSignsFragment;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.User;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Start, Facebook sign-in, the drawer and the menu. */
public class MainActivityTest extends AppTestCase {

    private static String startedActivity(MainActivity main) {
        // Consumes the next queued started intent, so two calls in a row see two different
        // launches.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logs in through LoginActivity, then resumes MainActivity as returning from it does. */
    private static void logInWithFacebook(ActivityController<MainActivity> main, String name, String email) {
        System.setProperty("facebook.name", name);
        System.setProperty("facebook.email", email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // Pausing and resuming the same activity mirrors coming back from the finished login
        // screen, which is when the user gets initialized.
        main.pause().resume();
        waitFor(() -> User.getCurrentUser().getHasBeenInitialized());
    }

    @Test
    public void startsOnHomeAndOpensLogInWithNobodySignedIn() {
        MainActivity main = startMain().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Home", main.getActionBar().getTitle());
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void logInWithoutAFacebookAccountShowsTheError() {
        startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        // With no Facebook properties set, the login fails at once: the error toast is already up,
        // nobody is signed in and the screen stays open.
        assertEquals("No Facebook account is signed in.", ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstFacebookSignInMakesTheMainPlanOnce() throws Exception {
        String email = newEmail("fay");
        ActivityController<MainActivity> main = startMain();
        logInWithFacebook(main, "Fay Bee", email);

        assertEquals(email, User.getCurrentUser().getEmail());
        assertEquals("Fay Bee", User.getCurrentUser().getName());
        Plan plan = Plan.getPlanForEmail(email);
        assertTrue(plan.isMainPlan);
        List<String> defaults = new ArrayList<String>();
        for (ProfessionalContact contact : plan.professionalContacts()) {
            defaults.add(contact.name + " " + (contact.phoneNumber == null ? contact.url : contact.phoneNumber));
        }
        // The first sign-in seeds the main plan with four default professional contacts. Each is
        // reported by its phone number, or by its url when it has no number.
        assertEquals(List.of("911 911", "National Suicide Prevention Lifeline 1-800-273-8255",
                "National Suicide Prevention Lifeline (Spanish) 1-888-628-9454",
                "SAMHSA Treatment Locator http://findtreatment.samhsa.gov"), defaults);
        ParseQuery<ParseUser> byEmail = ParseUser.getQuery().whereEqualTo("username", email);
        waitFor(() -> {
            try {
                return byEmail.count() > 0; // the save in the background has reached the server
            } catch (com.parse.ParseException e) {
                throw new AssertionError(e);
            }
        });
        ParseUser saved = byEmail.getFirst();
        assertEquals("Fay Bee", saved.getString("name"));
        // The Parse user is linked to Facebook, unlike users made by signUp.
        assertTrue(ParseUser.getCurrentUser().isLinked("facebook"));

        // Logging off and in again with the same email must reuse the plan: Plans holds one row
        // for it, and the defaults are not added a second time.
        shadowOf(main.get()).clickMenuItem(R.id.action_logoff);
        logInWithFacebook(main, "Fay Bee", email);
        // Application.db is the local database file, read directly to count Plans rows by Email.
        SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("Application.db", 0, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(database, "Plans", "Email = ?", new String[] {email}));
        assertEquals(4, Plan.getPlanForEmail(email).professionalContacts().size());
    }

    @Test
    public void returningUserWithoutFacebookTakesEmailAndNameFromParse() throws Exception {
        String email = newEmail("ray");
        startMain();
        signUp(email, "Ray Turner");
        // The second start finds the signed-in Parse user and fills User from its username and its
        // name field, without any Facebook data.
        startMain();
        assertEquals(email, User.getCurrentUser().getEmail());
        assertEquals("Ray Turner", User.getCurrentUser().getName());
    }

    @Test
    public void drawerShowsEachStepUnderItsTitle() {
        initUserWithMainPlan(newEmail("drawer"), "Ann");
        MainActivity main = startMain().get();
        Class<?>[] screens = {WarningSignsFragment.class, InternalCopingFragment.class, SocialContactsFragment.class,
                FamilyContactsFragment.class, ProfessionalContactsFragment.class, EnvironmentFragment.class};
        int[] titles = {R.string.guide_step1, R.string.guide_step2, R.string.guide_step3, R.string.guide_step4,
                R.string.guide_step5, R.string.guide_step6};
        // Positions 1 to 6 map to the screens and step-title arrays at index position - 1.
        for (int position = 1; position <= 6; position++) {
            assertTrue(screens[position - 1].isInstance(choose(main, position)));
            assertEquals(main.getString(titles[position - 1]), main.getActionBar().getTitle());
        }
        // Position 0 is checked last to show that Home is reachable again after the steps.
        assertTrue(choose(main, 0) instanceof HomeFragment);
        assertEquals("Home", main.getActionBar().getTitle());
    }

    @Test
    public void menuOpensAccountAndLogsOff() throws Exception {
        String email = newEmail("menu");
        startMain();
        signUp(email, "Mo");
        MainActivity main = startMain().get();
        assertTrue(User.getCurrentUser().getHasBeenInitialized());

        shadowOf(main).clickMenuItem(R.id.action_account);
        assertEquals(AccountActivity.class.getName(), startedActivity(main));

        // Log off clears both Parse's user and the app's User, then opens the login screen.
        shadowOf(main).clickMenuItem(R.id.action_logoff);
        assertNull(ParseUser.getCurrentUser());
        assertNull(User.getCurrentUser().getEmail());
        assertFalse(User.getCurrentUser().getHasBeenInitialized());
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
    }
}
