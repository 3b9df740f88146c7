/*
 * Plan is an ActiveAndroid row in the "Plans" table that holds a safety plan's text fields. It
 * also keeps in-memory contact lists for plans that are not the main plan. Each contact accessor
 * picks between child rows in the database and those in-memory lists, based on isMainPlan. Two
 * converters build Parse objects for upload: one nests all three contact kinds inside a single
 * "Plan" object, and the other returns a flat list of a plan and its professional contacts, each
 * linked by "parent".
 */
package com.brarifen.safetyplan.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Table(name = "Plans")
public class Plan extends Model  {

    @Column(name = "PlanId")
    public String planId;
    @Column(name = "Email")
    public String email;
    @Column(name = "WarningSigns")
    public String warningSigns;
    @Column(name = "InternalCoping")
    public String internalCoping;
    @Column(name = "SafeEnvironment")
    public String safeEnvironment;
    /**
     * This is a boxed Boolean that the contact accessors unbox, so it must be set before any of
     * them is called.
     */
    @Column(name = "IsMainPlan")
    public Boolean isMainPlan;


    public String sharedPlanName;
    public List<FamilyContact> sharedFamilyContacts;
    public List<ProfessionalContact> sharedProfessionalContacts;
    public List<SocialContact> sharedSocialContacts;

    /**
     * For a main plan, this reads the FamilyContact rows whose "Plan" column points at this row.
     * Otherwise it returns the shared list, which stays null until the first add.
     */
    public List<FamilyContact> familyContacts() {
        return isMainPlan ? getMany(FamilyContact.class,"Plan") : sharedFamilyContacts;
    }

    /**
     * The list is created lazily, so a plan with no shared contacts keeps null, which
     * toParseObject treats as an empty list.
     */
    public void addToSharedFamilyContacts(FamilyContact familyContact) {
        if(sharedFamilyContacts == null) {
            sharedFamilyContacts = new ArrayList<FamilyContact>();
        }
        sharedFamilyContacts.add(familyContact);
    }

    public List<SocialContact> socialContacts() {
        return isMainPlan ? getMany(SocialContact.class,"Plan") : sharedSocialContacts;
    }

    public void addToSharedSocialContacts(SocialContact socialContact) {
        if(sharedSocialContacts == null) {
            sharedSocialContacts = new ArrayList<>();
        }
        sharedSocialContacts.add(socialContact);
    }

    public List<ProfessionalContact> professionalContacts() {
        return isMainPlan ? getMany(ProfessionalContact.class,"Plan") : sharedProfessionalContacts;
    }

    public void addToSharedProfessionalContacts(ProfessionalContact professionalContact) {
        if(sharedProfessionalContacts == null) {
            sharedProfessionalContacts = new ArrayList<>();
        }
        sharedProfessionalContacts.add(professionalContact);
    }

    /**
     * executeSingle returns the first matching row, or null when no plan has this email.
     */
    public static Plan getPlanForEmail(String email) {
        return new Select().from(Plan.class).where("Email = ?", email).executeSingle();
    }

    /**
     * This is the nested form. Null text fields are sent as JSONObject.NULL rather than left out,
     * so every key exists on the object. The name is always "Main Plan", whatever isMainPlan
     * holds.
     */
    public ParseObject toParseObject() {
        ParseObject returnPlan = new ParseObject("Plan");
        if (this.planId == null) {returnPlan.put("planId", JSONObject.NULL);} else {returnPlan.put("planId", this.planId);}
        returnPlan.put("name", "Main Plan");
        if (this.warningSigns == null) {returnPlan.put("warningSigns", JSONObject.NULL);} else {returnPlan.put("warningSigns", this.warningSigns);}
        if (this.internalCoping == null) {returnPlan.put("internalCoping", JSONObject.NULL);} else {returnPlan.put("internalCoping", this.internalCoping);}
        if (this.safeEnvironment == null) {returnPlan.put("safeEnvironment", JSONObject.NULL);} else {returnPlan.put("safeEnvironment", this.safeEnvironment);}

        List<ParseObject> tempFamilyObjects = new ArrayList<ParseObject>();
        // For a main plan, each call to familyContacts runs its own query, so the null check and
        // the loop read the database separately.
        if(this.familyContacts() != null){
            for(FamilyContact familyContact : this.familyContacts()) {
                ParseObject tempParseObject = new ParseObject("FamilyContact");
                if(familyContact.name == null) {tempParseObject.put("name", JSONObject.NULL);} else {tempParseObject.put("name", familyContact.name);}
                if(familyContact.phoneNumber == null) {tempParseObject.put("phoneNumber", JSONObject.NULL);} else{tempParseObject.put("phoneNumber", familyContact.phoneNumber);}

                tempFamilyObjects.add(tempParseObject);
            }
        }
        // The list is put even when it is empty, so "familyContacts" is always present, as are the
        // other two contact keys below.
        returnPlan.put("familyContacts", tempFamilyObjects);

        List<ParseObject> healthProfessionalObjects = new ArrayList<ParseObject>();
        if(this.professionalContacts() != null) {
            for (ProfessionalContact healthcareContact : this.professionalContacts()) {
                ParseObject tempParseObject = new ParseObject("ProfessionalContact");
                if (healthcareContact.name == null) {
                    tempParseObject.put("name", JSONObject.NULL);
                } else {
                    tempParseObject.put("name", healthcareContact.name);
                }
                if (healthcareContact.phoneNumber == null) {
                    tempParseObject.put("phoneNumber", JSONObject.NULL);
                } else {
                    tempParseObject.put("phoneNumber", healthcareContact.phoneNumber);
                }

                healthProfessionalObjects.add(tempParseObject);
            }
        }
        returnPlan.put("professionalContacts", healthProfessionalObjects);

        List<ParseObject> tempSocialObjects = new ArrayList<ParseObject>();
        if(this.socialContacts() != null) {
            for (SocialContact socialContact : this.socialContacts()) {
                ParseObject tempParseObject = new ParseObject("SocialContact");
                if (socialContact.name == null) {
                    tempParseObject.put("name", JSONObject.NULL);
                } else {
                    tempParseObject.put("name", socialContact.name);
                }
                if (socialContact.phoneNumber == null) {
                    tempParseObject.put("phoneNumber", JSONObject.NULL);
                } else {
                    tempParseObject.put("phoneNumber", socialContact.phoneNumber);
                }

                tempSocialObjects.add(tempParseObject);
            }
        }
        returnPlan.put("socialContacts", tempSocialObjects);

        return returnPlan;
    }

    /**
     * This is the flat form: index 0 is the plan and the professional contacts follow. With two
     * professional contacts, the result has three entries. Family and social contacts and the
     * "name" field are not included.
     */
    public ArrayList<ParseObject> toParseObjects(ParseObject parentObject) {
        ArrayList<ParseObject> returnObjects = new ArrayList<ParseObject>();
        ParseObject returnPlan = new ParseObject("Plan");
        // This links the new plan object to the caller-supplied object, presumably a user or
        // account record.
        returnPlan.put("parent", parentObject);
        if (this.planId == null) {returnPlan.put("planId", JSONObject.NULL);} else {returnPlan.put("planId", this.planId);}

        if (this.warningSigns == null) {returnPlan.put("warningSigns", JSONObject.NULL);} else {returnPlan.put("warningSigns", this.warningSigns);}
        if (this.internalCoping == null) {returnPlan.put("internalCoping", JSONObject.NULL);} else {returnPlan.put("internalCoping", this.internalCoping);}
        if (this.safeEnvironment == null) {returnPlan.put("safeEnvironment", JSONObject.NULL);} else {returnPlan.put("safeEnvironment", this.safeEnvironment);}
        returnObjects.add(returnPlan);

        if(this.professionalContacts() != null) {
            for(ProfessionalContact professionalContact : this.professionalContacts()){
                ParseObject tempParseObject = new ParseObject("ProfessionalContact");
                if(professionalContact.name == null) {tempParseObject.put("name", JSONObject.NULL);} else {tempParseObject.put("name", professionalContact.name);}
                if(professionalContact.phoneNumber == null) {tempParseObject.put("phoneNumber", JSONObject.NULL);} else{tempParseObject.put("phoneNumber", professionalContact.phoneNumber);}

                // Each contact references the same plan instance stored at index 0, not a copy.
                tempParseObject.put("parent", returnPlan);
                returnObjects.add(tempParseObject);
            }
        }
        return returnObjects;
    }

}
