package com.brarifen.safetyplan.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A contact of a plan, stored with the plan it belongs to in the "Plan" column.
 */
@Table(name = "FamilyContacts")
public class FamilyContact extends Model {

    @Column(name = "Name")
    public String name;
    @Column(name = "PhoneNumber")
    public String phoneNumber;
    @Column(name = "Plan")
    public Plan plan;
}
