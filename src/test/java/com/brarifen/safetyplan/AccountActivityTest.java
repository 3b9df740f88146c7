/*
 * Exercises the account screen against the Parse server. One signed-in user shares the locally
 * stored main plan by email, and the test reads it back as a SharedPlan row with the plan and its
 * family contacts included. A second user then sees that plan in the account list and can switch
 * to it. signInWithPlan stores a plan locally before signing up so that MainActivity picks it up
 * on its next start. A failed share must show some toast other than the success text.
 */
package com.brarifen.safetyplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.User;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import bolts.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sharing the main plan by email, and switching to plans shared with this user. */
public class AccountActivityTest extends AppTestCase {

    /** The owner's stored main plan, loaded by MainActivity for a signed-in Parse user. */
    private static MainActivity signInWithPlan(String email, String name) throws Exception {
        Plan plan = new Plan();
        plan.email = email;
        plan.isMainPlan = true;
        plan.warningSigns = name + "'s signs";
        plan.save();
        FamilyContact mom = new FamilyContact();
        mom.name = name + "'s mom";
        mom.phoneNumber = "555-0104";
        mom.plan = plan;
        mom.save();
        // The first start initializes Parse so signUp can reach the server; the second start finds
        // the signed-in user and loads the plan stored above.
        startMain();
        signUp(email, name);
        return startMain().get();
    }

    private static AccountActivity openAccount() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = account.findViewById(R.id.listView);
        // Checks on the list count wait until the adapter is set, which happens only once the
        // account data has loaded.
        waitFor(() -> list.getAdapter() != null);
        return account;
    }

    private static ParseObject sharedWith(String email) throws Exception {
        // include pulls the plan and its family contacts into the result, so their fields can be
        // read without further fetches.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SharedPlan").whereEqualTo("shareEmail", email)
                .include("plan").include("plan.familyContacts");
        waitFor(() -> {
            try {
                // count goes to the server on every loop, polling until the share saved in the
                // background becomes visible.
                return query.count() > 0;
            } catch (com.parse.ParseException e) {
                throw new AssertionError(e);
            }
        });
        return query.getFirst();
    }

    private static void share(AccountActivity account, String email) {
        ((EditText) account.findViewById(R.id.editEmail)).setText(email);
        account.findViewById(R.id.shareButton).performClick();
    }

    @Test
    public void shareSavesThePlanWithASharedPlan() throws Exception {
        String owner = newEmail("olive");
        String friend = newEmail("finn");
        signInWithPlan(owner, "Olive");
        AccountActivity account = openAccount();
        assertEquals(0, ((ListView) account.findViewById(R.id.listView)).getCount());
        assertEquals(View.VISIBLE, account.findViewById(R.id.empty).getVisibility());

        // An empty address is rejected with a dialog before any save, so no toast may appear.
        share(account, "");
        assertEquals("Email Blank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(ShadowToast.getTextOfLatestToast());

        share(account, friend);
        ParseObject shared = sharedWith(friend);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Plan is Shared.", ShadowToast.getTextOfLatestToast());
        assertEquals(owner, shared.getString("planOwnerEmail"));
        assertEquals("Olive", shared.getString("planOwnerName"));
        ParseObject plan = shared.getParseObject("plan");
        assertEquals("Olive's signs", plan.getString("warningSigns"));
        assertEquals("Olive's mom", plan.<ParseObject>getList("familyContacts").get(0).getString("name"));

        // Once the server has ended the session the saves fail, and that is not told as shared.
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        // Deleting the current session on the server invalidates the client's token, so the server
        // refuses the saves of the next share.
        session.waitForCompletion();
        session.getResult().delete();
        share(account, newEmail("gil"));
        // Two toasts in total: the earlier success plus one for this failed share.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNotEquals("Plan is Shared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void planSharedWithMeIsShownReadOnlyUntilYourPlanIsChosen() throws Exception {
        String owner = newEmail("olive");
        String friend = newEmail("finn");
        signInWithPlan(owner, "Olive");
        share(openAccount(), friend);
        sharedWith(friend);
        ParseUser.logOut();
        // Both sign-outs are needed, because Parse's current user and the app's own User state are
        // separate.
        User.getCurrentUser().logOff();

        MainActivity main = signInWithPlan(friend, "Finn");
        AccountActivity account = openAccount();
        ListView list = account.findViewById(R.id.listView);
        // Row 0 is the user's own plan and row 1 the plan shared with them; each label is read
        // from the Account key of the row's map.
        assertEquals(2, list.getCount());
        assertEquals("Your Plan", ((Map<?, ?>) list.getItemAtPosition(0)).get("Account"));
        assertEquals("Olive's Plan", ((Map<?, ?>) list.getItemAtPosition(1)).get("Account"));

        // Choosing the shared plan makes it current and closes the account screen. The drawer's
        // family step then lists the owner's contacts, and the title names the owner's plan.
        list.performItemClick(null, 1, 1);
        assertTrue(account.isFinishing());
        Plan current = User.getCurrentUser().getCurrentPlan();
        assertFalse(current.isMainPlan);
        assertEquals("Olive's signs", current.warningSigns);
        TableLayout table = choose(main, 4).getView().findViewById(R.id.table);
        assertEquals("Olive's mom", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Olive's Plan", main.getActionBar().getTitle());

        ListView again = openAccount().findViewById(R.id.listView);
        // Row 0 switches back, making the current plan the very same object as the main plan.
        again.performItemClick(null, 0, 0);
        assertSame(User.getCurrentUser().getMainPlan(), User.getCurrentUser().getCurrentPlan());
    }
}
