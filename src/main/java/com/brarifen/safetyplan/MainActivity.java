/*
 * Hosts the plan screens in a navigation drawer, swapping in one fragment per drawer position and
 * keeping the action bar title in mTitle. Each resume sends a signed-out user to LoginActivity.
 * Otherwise initUser sets up the local User once: from Facebook profile data when the Parse user
 * is linked to Facebook, or from the Parse username and "name" field when it is not. The first
 * Facebook login for an email with no plan creates a main plan with four default professional
 * contacts. The options menu opens AccountActivity to share or switch plans, or logs the user off.
 */
package com.brarifen.safetyplan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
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

public class MainActivity extends Activity
		implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Found after setContentView, and setUp is given the drawer layout from the same content view.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private ProgressDialog progressDialog;

	/**
	 * Written by drawer selection and setTitle, but only shown on the action bar when
	 * restoreActionBar runs from onCreateOptionsMenu.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// Parse and Facebook are set up here, before the first ParseUser call, which comes in
		// onResume after onCreate.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));


		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from LoginActivity or AccountActivity checks the
		// login again; initUser skips its work once the user is initialized.
		ParseUser currentUser = ParseUser.getCurrentUser();
		if(currentUser == null){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			initUser();
		}	
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getFragmentManager();
		// Read once before the branches; while a shared plan is current, every position shows its
		// owner title instead of the step name.
		Plan currentPlan = User.getCurrentUser().getCurrentPlan();
		// Positions 0 to 6 map to the home screen and then the six steps in order; any other
		// position changes neither the title nor the fragment.
		if(position == 0) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = "Home";	
			}
			// Adding to the back stack lets the back button return to the fragment that was shown
			// before.
			fragmentManager.beginTransaction()
					.replace(R.id.container, new HomeFragment())
					.addToBackStack(null)
					.commit();
		} else if(position == 1) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step1);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new WarningSignsFragment())
				.addToBackStack(null)
				.commit();
		} else if(position == 2) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step2);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new InternalCopingFragment())
				.addToBackStack(null)
				.commit();
		} else if(position == 3) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step3);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new SocialContactsFragment())
				.addToBackStack(null)
				.commit();
		} else if(position == 4) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step4);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new FamilyContactsFragment())
				.addToBackStack(null)
				.commit();
		} else if(position == 5) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step5);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new ProfessionalContactsFragment())
				.addToBackStack(null)
				.commit();
		} else if(position == 6) {
			if(currentPlan != null && !currentPlan.isMainPlan && currentPlan.sharedPlanName != null) {
				mTitle = currentPlan.sharedPlanName;
			} else {
				mTitle = getString(R.string.guide_step6);
			}
			fragmentManager.beginTransaction()
				.replace(R.id.container, new EnvironmentFragment())
				.addToBackStack(null)
				.commit();
		}
	}

	/**
	 * Called from onCreateOptionsMenu, so the title follows the latest mTitle each time the menu
	 * is rebuilt.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open, the main menu is not inflated and the title is left as it is.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_account:
		{
			Intent intent = new Intent(this, AccountActivity.class);
			FragmentManager fragmentManager = getFragmentManager();
			// The container is reset to HomeFragment before the account screen opens, so the home
			// screen is shown when the user comes back after picking a plan.
			fragmentManager.beginTransaction()
					.replace(R.id.container, new HomeFragment())
					.addToBackStack(null)
					.commit();
			startActivity(intent);
			return true;
		}
		case R.id.action_logoff:
		{
			// Clears both the Parse session and the local User before the login screen opens, so
			// initUser runs again for whoever signs in next.
			ParseUser.logOut();
			User.getCurrentUser().logOff();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, new HomeFragment())
					.addToBackStack(null)
					.commit();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void initUser() {
		ParseUser currentUser = ParseUser.getCurrentUser();
		
		//Only initialize the user once.
		if(!User.getCurrentUser().getHasBeenInitialized()) {	
			if(ParseFacebookUtils.isLinked(currentUser)){
				Session session = ParseFacebookUtils.getSession();
				// With no open Facebook session nothing happens, and the user stays uninitialized,
				// so the next resume tries again.
				if (session != null && session.isOpened()) {
					// Stored in a field so the async callback can dismiss it when the request
					// returns, whatever its result.
					progressDialog = ProgressDialog.show(this, "", "Retrieving Facebook Data...");
					Request request = Request.newMeRequest(
							ParseFacebookUtils.getSession(),
							new Request.GraphUserCallback() {

								@Override
								public void onCompleted(GraphUser user, Response response) {
									progressDialog.dismiss();
									if (user != null) {

										// retrieve the email address
										if(user.getProperty("email") != null) {
											String name = user.getName();
											String userEmail = user.getProperty("email").toString();
											
											//check if this email address already has a plan.
											Plan currentPlan = Plan.getPlanForEmail(userEmail);
											
											//If not, create the plan and the default contacts.
											if(currentPlan == null) {
												//Build plan first.	
												Plan mainPlan = new Plan();
												mainPlan.email = userEmail;
												mainPlan.isMainPlan = true;
												// The plan is saved before the contacts that refer
												// to it through their plan field.
												mainPlan.save();
												
												//create a default 911 contact
												ProfessionalContact nineoneone = new ProfessionalContact();
												nineoneone.name = "911";
												nineoneone.phoneNumber = "911";
												nineoneone.plan = mainPlan;
												nineoneone.save();
												
												//create a default national suicide prevention lifeline contact
												ProfessionalContact natLine = new ProfessionalContact();
												natLine.name = "National Suicide Prevention Lifeline";
												natLine.phoneNumber = "1-800-273-8255";
												natLine.plan = mainPlan;
												natLine.save();
												
												//create a default spanish lifeline contact
												ProfessionalContact spanishLine = new ProfessionalContact();
												spanishLine.name = "National Suicide Prevention Lifeline (Spanish)";
												spanishLine.phoneNumber = "1-888-628-9454";
												spanishLine.plan = mainPlan;
												spanishLine.save();
												
												//create a default treatment locator contact
												ProfessionalContact findTreatment = new ProfessionalContact();
												findTreatment.name = "SAMHSA Treatment Locator";
												// This contact gets a url instead of a phone number.
												findTreatment.url = "http://findtreatment.samhsa.gov";
												findTreatment.plan = mainPlan;
												findTreatment.save();
												
											}

											//Initialize user.
											User.getCurrentUser().init(userEmail, name);
											
											//Set email and name for the current Parse user.
											ParseUser currentUser = ParseUser.getCurrentUser();
											// Copies the Facebook email into both the username and
											// the email of the Parse user, stores the display name
											// under "name", and saves in the background.
											currentUser.setUsername(userEmail);
											currentUser.setEmail(userEmail);
											currentUser.put("name", name);
											currentUser.saveInBackground();
										}
									} else if (response.getError() != null) {
										//Error logging in to facebook
									}
								}
							});
					request.executeAsync();
				}
			} else {
				// Without Facebook, the username is passed as the email, and the "name" field must
				// be set, because toString is called on it directly.
				User.getCurrentUser().init(currentUser.getUsername(), currentUser.get("name").toString());
			}
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Only records the title instead of setting it on the window; the action bar shows it the
		// next time restoreActionBar runs.
		mTitle = title;
	}

}
