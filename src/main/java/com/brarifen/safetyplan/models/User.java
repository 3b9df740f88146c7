/*
 * User is a process-wide singleton that holds the logged-in user's email, name, main plan and the
 * plan currently in use. getCurrentUser creates it lazily and marks it uninitialized. init loads
 * the main plan from the local database by email and makes it current, and logOff clears
 * everything and resets the flag.
 */
package com.brarifen.safetyplan.models;

public class User {
    private String email;
    private Plan mainPlan;
    private Plan currentPlan;
    private String name;

    private Boolean hasBeenInitialized;

    private static User instance;

    /**
     * This is synchronized so that concurrent first calls create only one instance. The flag
     * starts false rather than null, so its getter never returns null.
     */
    public static synchronized User getCurrentUser(){
        if(instance == null){
            instance = new User();
            instance.hasBeenInitialized = false;
        }
        return instance;
    }

    public void init(String email, String name) {
        this.email = email;
        this.name = name;

        // This stays null when no stored plan has this email.
        this.mainPlan = Plan.getPlanForEmail(this.email);
        this.currentPlan = this.mainPlan;

        this.hasBeenInitialized = true;
    }

    public void logOff() {
        this.email = null;
        this.name = null;

        this.mainPlan = null;
        this.currentPlan = null;

        this.hasBeenInitialized = false;
    }

    private User(){
        // private constructor
    }

    public Boolean getHasBeenInitialized() {
        return hasBeenInitialized;
    }

    public Plan getMainPlan() {
        return mainPlan;
    }

    public Plan getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(Plan currentPlan) {
        this.currentPlan = currentPlan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }
}
