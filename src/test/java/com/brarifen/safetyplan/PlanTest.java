/*
 * Checks Plan.toParseObjects, which flattens a stored plan into a list. The Plan object comes
 * first, parented to the given object, followed by one object per professional contact, each
 * parented to the Plan object.
 */
package com.brarifen.safetyplan;

import static org.junit.Assert.*;

import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.parse.ParseObject;

import org.junit.Test;

import java.util.List;

public class PlanTest extends AppTestCase {

    @Test
    public void toParseObjectsListsThePlanThenItsProfessionalContacts() {
        // MainActivity is started first so that Parse is initialized before any ParseObject is
        // created.
        startMain();
        Plan plan = initUserWithMainPlan(newEmail("flat"), "Ann");
        plan.warningSigns = "Can't sleep";
        plan.save();
        for (String name : new String[] {"911", "Dr. Fay"}) {
            ProfessionalContact contact = new ProfessionalContact();
            contact.name = name;
            contact.phoneNumber = "555-" + name;
            contact.plan = plan;
            contact.save();
        }
        ParseObject parent = new ParseObject("Account");

        List<ParseObject> objects = plan.toParseObjects(parent);

        // One plan plus two contacts gives three objects, with the contacts in the order they were
        // saved.
        assertEquals(3, objects.size());
        ParseObject planObject = objects.get(0);
        assertEquals("Plan", planObject.getClassName());
        assertSame(parent, planObject.get("parent"));
        assertEquals("Can't sleep", planObject.getString("warningSigns"));
        assertEquals("911", objects.get(1).getString("name"));
        assertEquals("Dr. Fay", objects.get(2).getString("name"));
        assertEquals("555-Dr. Fay", objects.get(2).getString("phoneNumber"));
        assertSame(planObject, objects.get(2).get("parent"));
    }
}
