/*
 * Robolectric tests for the plan's three free-text steps, shown at drawer positions 1, 2 and 6,
 * and for how a shared plan appears read-only. savesText runs one step end to end. Saving an empty
 * field stores nothing, and typed text is stored on the plan found by email. The text shows again
 * when the step is reopened, and an unsaved draft survives pause and resume. The shared-plan test
 * makes a non-main plan with one contact per list current and walks every step.
 */
package com.brarifen.safetyplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.SocialContact;
import com.brarifen.safetyplan.models.User;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Function;

/** Warning signs, internal coping and safe environment: the plan's three texts. */
public class TextScreensTest extends AppTestCase {

    /**
     * position is the step's drawer entry and stored reads the matching plan field, so one body
     * serves all three steps; a fresh email keeps other tests' plans from matching.
     */
    private void savesText(int position, Function<Plan, String> stored) {
        String email = newEmail("text");
        initUserWithMainPlan(email, "Ann");
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();

        Fragment screen = choose(main, position);
        EditText editText = screen.getView().findViewById(R.id.editText);
        Button saveButton = screen.getView().findViewById(R.id.saveButton);
        // The field is still untouched here, and the assertion expects the plan field to stay
        // null, so empty text must not be written.
        saveButton.performClick();
        assertNull("empty text is not saved", stored.apply(Plan.getPlanForEmail(email)));

        editText.setText("Text for step " + position);
        saveButton.performClick();
        assertEquals("Text for step " + position, stored.apply(Plan.getPlanForEmail(email)));

        // Going to position 0 and back rebuilds the step, so the shown text must come from the
        // saved plan, not from the old view.
        choose(main, 0);
        EditText reopened = choose(main, position).getView().findViewById(R.id.editText);
        assertEquals("Text for step " + position, reopened.getText().toString());

        // An unsaved edit outlasts a pause; back on the step under a plan with no text, none shows.
        reopened.setText("Draft");
        controller.pause().resume();
        assertEquals("Draft", reopened.getText().toString());
        // Opening the account screen puts the step on the back stack; idling the main looper lets
        // that transaction finish before the current plan is swapped.
        shadowOf(main).clickMenuItem(R.id.action_account);
        shadowOf(Looper.getMainLooper()).idle();
        // The new plan's text fields are unset, so the step rebuilt on Back has no text to load.
        Plan shared = new Plan();
        shared.isMainPlan = false;
        User.getCurrentUser().setCurrentPlan(shared);
        main.getFragmentManager().popBackStackImmediate(); // Back, from Home to the step
        Fragment back = main.getFragmentManager().findFragmentById(R.id.container);
        // Expects an empty field: the rebuilt step must read the new current plan and not keep the
        // earlier draft.
        assertEquals("", ((EditText) back.getView().findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void warningSignsAreSaved() {
        savesText(1, plan -> plan.warningSigns);
    }

    @Test
    public void internalCopingIsSaved() {
        savesText(2, plan -> plan.internalCoping);
    }

    @Test
    public void safeEnvironmentIsSaved() {
        savesText(6, plan -> plan.safeEnvironment);
    }

    @Test
    public void sharedPlanIsReadOnlyUnderItsOwnTitle() {
        initUserWithMainPlan(newEmail("reader"), "Ann");
        Plan shared = new Plan();
        shared.isMainPlan = false;
        shared.sharedPlanName = "Bo's Plan";
        shared.warningSigns = "Bo's signs";
        SocialContact sam = new SocialContact();
        sam.name = "Sam";
        sam.phoneNumber = "555 0103";
        shared.addToSharedSocialContacts(sam);
        FamilyContact dad = new FamilyContact();
        dad.name = "Dad";
        dad.phoneNumber = "555 0104";
        shared.addToSharedFamilyContacts(dad);
        ProfessionalContact emergency = new ProfessionalContact();
        emergency.name = "911";
        emergency.phoneNumber = "911";
        shared.addToSharedProfessionalContacts(emergency);
        User.getCurrentUser().setCurrentPlan(shared);
        MainActivity main = startMain().get();

        // The title is checked on each text step because the shared plan's name, not the app's own
        // title, must head every step.
        for (int position : new int[] {1, 2, 6}) {
            Fragment screen = choose(main, position);
            assertFalse(screen.getView().findViewById(R.id.editText).isEnabled());
            assertFalse(screen.getView().findViewById(R.id.saveButton).isEnabled());
            assertEquals("Bo's Plan", main.getActionBar().getTitle());
        }
        EditText signs = choose(main, 1).getView().findViewById(R.id.editText);
        assertEquals("Bo's signs", signs.getText().toString());
        // The unsaved shared contacts have no id; each Detail shows its own row, not an earlier one.
        String[] names = {"Sam", "Dad", "911"};
        String[] numbers = {"555 0103", "555 0104", "911"};
        // Positions 3, 4 and 5 list social, family and professional contacts, so position - 3
        // picks that list's contact; position 4, for example, expects Dad and 555 0104.
        for (int position : new int[] {3, 4, 5}) {
            Fragment list = choose(main, position);
            assertFalse(list.getView().findViewById(R.id.addContactButton).isEnabled());
            TableLayout table = list.getView().findViewById(R.id.table);
            ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[position - 3], ((TextView) main.findViewById(R.id.contactNameTextView)).getText().toString());
            assertEquals(numbers[position - 3], ((TextView) main.findViewById(R.id.phoneNumberTextView)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.callButton).getVisibility());
            // Call stays visible while delete is disabled, so a shared contact can be called but
            // not removed.
            assertFalse(main.findViewById(R.id.deleteButton).isEnabled());
        }
    }
}
