/*
 * Drives the three contact steps of the drawer, at positions 3, 4 and 5, and checks both the rows
 * shown and what was stored locally for the plan. Each test stores a main plan for a fresh email
 * and starts MainActivity. It then opens a list with choose, presses the list's add button and
 * fills the form that replaces it in the container. DeviceContacts answers the content provider
 * queries behind picking a family contact from the device. The detail test covers calling and
 * deleting a stored contact.
 */
package com.brarifen.safetyplan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarifen.safetyplan.fragments.ContactDetailFragment;
import com.brarifen.safetyplan.fragments.FamilyContactsFragment;
import com.brarifen.safetyplan.fragments.ProfessionalContactsFragment;
import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.SocialContact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Social, family and professional contacts: lists, add forms and the contact detail. */
public class ContactsTest extends AppTestCase {

    /** The device's contacts provider, holding one contact with row id 7. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone queries are told apart by URI prefix. The number row is returned only when the
            // first selection argument is contact id 7, so a lookup for any other id yields an
            // empty cursor.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER});
                if (args[0].equals("7")) {
                    phones.addRow(new Object[] {"555-0107"});
                }
                return phones;
            }
            // Any other query, such as the one on the picked contact's URI, gets a single
            // display-name row whatever the URI.
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {"Dee Picked"});
            return contact;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Idling the main looper runs the fragment transactions the click posted, so the next
        // screen is in the container before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static List<String> rows(Fragment list) {
        // Reads column 0 of every TableRow, which holds the contact's name, in the order the rows
        // were added.
        TableLayout table = list.getView().findViewById(R.id.table);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            names.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    private static List<String> names(List<? extends com.activeandroid.Model> contacts) {
        List<String> names = new ArrayList<String>();
        for (Object contact : contacts) {
            // Picks the name field by concrete type. Any model that is neither social nor family
            // is cast to ProfessionalContact, and the cast throws for anything else.
            names.add(contact instanceof SocialContact ? ((SocialContact) contact).name
                    : contact instanceof FamilyContact ? ((FamilyContact) contact).name : ((ProfessionalContact) contact).name);
        }
        return names;
    }

    @Test
    public void socialContactsAndSettingsAreAdded() {
        Plan plan = initUserWithMainPlan(newEmail("social"), "Ann");
        MainActivity main = startMain().get();
        // Position 3 is the social contacts list; its add button swaps in the form.
        click(choose(main, 3), R.id.addContactButton);
        Fragment form = shown(main);

        type(form, R.id.editNewContactText, "Cal");
        click(form, R.id.addContactButton);
        assertEquals("a contact without a number is not stored", 0, plan.socialContacts().size());

        // With a number typed, the same press stores Cal. The setting button then stores the
        // social setting as a contact with only a name, which is why its phone number is null.
        type(form, R.id.editPhoneNumberText, "555-0101");
        click(form, R.id.addContactButton);
        type(form, R.id.editSocialSettingText, "Coffee shop");
        click(form, R.id.socialSettingButton);
        List<SocialContact> stored = plan.socialContacts();
        assertEquals(List.of("Cal", "Coffee shop"), names(stored));
        assertEquals("555-0101", stored.get(0).phoneNumber);
        assertNull(stored.get(1).phoneNumber);

        // Reopening the step reads the stored contacts back in the order they were saved.
        assertEquals(List.of("Cal", "Coffee shop"), rows(choose(main, 3)));
    }

    @Test
    public void familyContactIsAddedTypedOrPicked() {
        Plan plan = initUserWithMainPlan(newEmail("family"), "Ann");
        // Registers DeviceContacts under the contacts authority, so the form's picker queries
        // reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = startMain().get();
        click(choose(main, 4), R.id.addContactButton);
        Fragment form = shown(main);
        type(form, R.id.editNewContactText, "Dee");
        click(form, R.id.addContactButton);
        assertSame("a name without a number keeps the form", form, shown(main));

        click(form, R.id.chooseExistingButton);
        // The picker launch is only recorded. The result is delivered by calling onActivityResult
        // directly with request code 1 and a contact URI ending in id 7, which DeviceContacts
        // answers with a name and a number.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        form.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Dee Picked", ((EditText) form.getView().findViewById(R.id.editNewContactText)).getText().toString());
        assertEquals("555-0107", ((EditText) form.getView().findViewById(R.id.editPhoneNumberText)).getText().toString());

        // A complete form saves the contact and returns to the family list.
        click(form, R.id.addContactButton);
        assertTrue(shown(main) instanceof FamilyContactsFragment);
        assertEquals(List.of("Dee Picked"), rows(shown(main)));
        assertEquals("555-0107", plan.familyContacts().get(0).phoneNumber);
    }

    @Test
    public void professionalContactIsAddedBesideTheStoredOnes() {
        Plan plan = initUserWithMainPlan(newEmail("pro"), "Ann");
        // A contact stored before start must still show, and the new one is appended after it.
        ProfessionalContact crisisLine = new ProfessionalContact();
        crisisLine.name = "Crisis Line";
        crisisLine.phoneNumber = "988";
        crisisLine.plan = plan;
        crisisLine.save();
        MainActivity main = startMain().get();
        Fragment list = choose(main, 5);
        assertEquals(List.of("Crisis Line"), rows(list));

        click(list, R.id.addContactButton);
        Fragment form = shown(main);
        type(form, R.id.editPhoneNumberText, "555-0105");
        click(form, R.id.addContactButton);
        assertSame("a number without a name keeps the form", form, shown(main));
        type(form, R.id.editNewContactText, "Dr. Fay");
        click(form, R.id.addContactButton);
        assertTrue(shown(main) instanceof ProfessionalContactsFragment);
        assertEquals(List.of("Crisis Line", "Dr. Fay"), rows(shown(main)));
        assertEquals(2, plan.professionalContacts().size());
    }

    @Test
    public void contactDetailCallsAndDeletes() {
        Plan plan = initUserWithMainPlan(newEmail("detail"), "Ann");
        // Long.valueOf caches only -128 to 127, so after these 128 saves Mom's id is large enough
        // that two boxed copies of it are distinct objects and only equals matches them.
        for (int i = 0; i < 128; i++) {
            new FamilyContact().save(); // so that Mom's id is past the small Longs that Java caches
        }
        FamilyContact mom = new FamilyContact();
        mom.name = "Mom";
        mom.phoneNumber = "555-0104";
        mom.plan = plan;
        mom.save();
        MainActivity main = startMain().get();
        TableLayout table = choose(main, 4).getView().findViewById(R.id.table);
        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment detail = shown(main);
        assertTrue(detail instanceof ContactDetailFragment);
        assertEquals("Mom", ((TextView) detail.getView().findViewById(R.id.contactNameTextView)).getText().toString());
        assertEquals("555-0104", ((TextView) detail.getView().findViewById(R.id.phoneNumberTextView)).getText().toString());

        click(detail, R.id.callButton);
        // Returns the call intent the detail started, whose data is the tel URI of the stored
        // number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0104", call.getDataString());

        click(detail, R.id.deleteButton);
        // Deleting needs confirmation: pressing the dialog's positive button removes the stored
        // contact and returns to an empty family list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plan.familyContacts().isEmpty());
        assertTrue(shown(main) instanceof FamilyContactsFragment);
        assertTrue(rows(shown(main)).isEmpty());
    }
}
