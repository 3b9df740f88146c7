/*
 * Lets the signed-in user share their main plan with another person by email, and choose which
 * plan to view: their own or one shared with them. A tap on the share button saves the main plan
 * to Parse. Then it saves a SharedPlan record that points to that plan and holds the owner's email
 * and name and the target email. On create, a query fetches every SharedPlan addressed to the
 * user's main plan email and rebuilds each one as a local Plan with its contacts. buildListView
 * lists them, and a tapped row becomes the user's current plan before the screen closes.
 */
package com.brarifen.safetyplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.SocialContact;
import com.brarifen.safetyplan.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends Activity {

	 Button shareButton;
	 EditText shareEmailText;
	 /**
	  * Held as a field so that the plan's save callback can add the pointer to, and save, the same
	  * record the click handler built.
	  */
	 ParseObject sharedPlanObject;
	 /**
	  * Set when the object is constructed so that the anonymous listeners and callbacks can pass
	  * this activity to Toast and AlertDialog.
	  */
	 Context context = this;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_account);
		 
		 shareButton = (Button)this.findViewById(R.id.shareButton);
		 shareEmailText = (EditText)this.findViewById(R.id.editEmail);

		 shareButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
					
				// Blank input opens a dialog that cannot be cancelled, and nothing is saved; any
				// non-empty text, even only spaces, is taken as the address.
				if(shareEmailText.getText() != null && shareEmailText.getText().toString().length() > 0) {
					String email = shareEmailText.getText().toString();
					sharedPlanObject = new ParseObject("SharedPlan");
					sharedPlanObject.put("planOwnerEmail", User.getCurrentUser().getEmail());
					sharedPlanObject.put("planOwnerName", User.getCurrentUser().getName());
					sharedPlanObject.put("shareEmail", email);
					 
					// The main plan is the one always shared, even when a shared plan is the
					// current one.
					final ParseObject planObject = User.getCurrentUser().getMainPlan().toParseObject();
					// Save the plan first, then link it to the shared plan entry.
					planObject.saveInBackground(new SaveCallback() {
						public void done(ParseException e) {
							if(e == null) {
								 sharedPlanObject.put("plan", planObject);
								 sharedPlanObject.saveInBackground(new SaveCallback() {
									 public void done(ParseException e) {
										 // Told as shared only once both saves have finished without error.
										 Toast toast = Toast.makeText(context, e == null ? "Plan is Shared." : e.getMessage(), Toast.LENGTH_SHORT);
										 toast.show();
									 }
								 });
							} else {
								// If the plan save fails, the SharedPlan record is never saved and
								// only the error message is shown.
								Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					});
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					// set title
					alertDialogBuilder.setTitle("Email Blank");
					// set dialog message
					alertDialogBuilder.setMessage("Email can not be blank.")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.dismiss();
						}
					});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				}
			}
		});
		 
		ParseQuery<ParseObject> query = ParseQuery.getQuery("SharedPlan");
		// Matches records whose shareEmail equals the main plan's email, which means plans that
		// other users shared with this user.
		query.whereEqualTo("shareEmail", User.getCurrentUser().getMainPlan().email);
		 
		//include the plan and its contacts in the results
		query.include("plan");
		// Including the nested contact lists loads those objects with the query, so the getString
		// calls below can read their fields from the results.
		query.include("plan.familyContacts");
		query.include("plan.socialContacts");
		query.include("plan.professionalContacts");
		query.findInBackground(new FindCallback<ParseObject>() {
			
		    @Override
		    public void done(List<ParseObject> objects, ParseException e) {
		    	ArrayList<Plan>plans = new ArrayList<Plan>();
		    	
		        if (e == null) {
		        	for(ParseObject planObject : objects) {
		        		String ownerName = planObject.getString("planOwnerName");
		        		ParseObject parsePlan = planObject.getParseObject("plan");
		        		Plan newSharedPlan = new Plan();
		        		// Not marking the plan as main, and giving it sharedPlanName, makes
		        		// MainActivity use that name as the screen title; for example, owner name
		        		// "Sam" gives "Sam's Plan".
		        		newSharedPlan.isMainPlan = false;
		        		newSharedPlan.warningSigns = parsePlan.getString("warningSigns");
		        		newSharedPlan.internalCoping = parsePlan.getString("internalCoping");
		        		newSharedPlan.safeEnvironment = parsePlan.getString("safeEnvironment");
		        		newSharedPlan.sharedPlanName = ownerName + "'s Plan";
		        		
		        		// Only name and phone number are copied from each contact, into the plan's
		        		// shared contact lists.
		        		List<ParseObject> familyContacts = parsePlan.getList("familyContacts");
		        		for(ParseObject parseFamilyContact : familyContacts) {
		        			FamilyContact newFamilyContact = new FamilyContact();
		        			newFamilyContact.name = parseFamilyContact.getString("name");
		        			newFamilyContact.phoneNumber = parseFamilyContact.getString("phoneNumber");
		        			newSharedPlan.addToSharedFamilyContacts(newFamilyContact);
		        		}
		        		
		        		List<ParseObject> socialContacts = parsePlan.getList("socialContacts");
		        		for(ParseObject parseSocialContact : socialContacts) {
		        			SocialContact newSocialContact = new SocialContact();
		        			newSocialContact.name = parseSocialContact.getString("name");
		        			newSocialContact.phoneNumber = parseSocialContact.getString("phoneNumber");
		        			newSharedPlan.addToSharedSocialContacts(newSocialContact);
		        		}
		        		
		        		List<ParseObject> professionalContacts = parsePlan.getList("professionalContacts");
		        		for(ParseObject parseProfessionalContact : professionalContacts) {
		        			ProfessionalContact newProfessionalContact = new ProfessionalContact();
		        			newProfessionalContact.name = parseProfessionalContact.getString("name");
		        			newProfessionalContact.phoneNumber = parseProfessionalContact.getString("phoneNumber");
		        			newSharedPlan.addToSharedProfessionalContacts(newProfessionalContact);
		        		}
		        		plans.add(newSharedPlan);
		        	}
		        } else {
		        	Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
		        	toast.show();
		        }
		        
		        // This runs on error too, with an empty list, so a failed query shows the empty
		        // view beside the error.
		        buildListView(plans);
		        
		    }
		}); 
		 
	}
	 
	 /**
	  * The chosen plan becomes the user's current plan, which MainActivity reads to set titles,
	  * and this screen closes to return to the one that started it.
	  */
	 private void changeCurrentPlan(Plan newCurrentPlan) {
		 User.getCurrentUser().setCurrentPlan(newCurrentPlan);
		 this.finish();
	 }
	 
	 /**
	  * Row 0 is a fixed "Your Plan" row, followed by one row per shared plan, so row n maps to
	  * plans.get(n - 1). For example, with two shared plans there are three rows, and tapping row
	  * 2 picks the second shared plan.
	  */
	 private void buildListView(final List<Plan> plans) {
		 
		   ListView listView = (ListView) findViewById(R.id.listView);

		    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		    
		    	// With no shared plans, data stays empty and no "Your Plan" row is added either,
		    	// so the list shows its empty view.
		    	if(plans.size() > 0) {
		    		//for logged in user.
		    		Map<String, String> yourPlanRow = new HashMap<String, String>();
				    yourPlanRow.put("Account", "Your Plan");
				    data.add(yourPlanRow);
				    for (Plan plan : plans)
				    {
				        Map<String, String> map = new HashMap<String, String>();
				        map.put("Account", plan.sharedPlanName);
				        data.add(map);
				    }
		    	}
		    
		    // Each row map holds one key, "Account", which is bound to the text1 view of the
		    // built-in one-line layout.
		    SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), data,
		      android.R.layout.simple_list_item_1, 
		            new String[] {"Account"}, 
		            new int[] {android.R.id.text1});

		  listView.setAdapter(adapter);
		  
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, final View view,
			        int position, long id) {
					// Position 0 matches the "Your Plan" row added first above.
					if(position == 0) {
						changeCurrentPlan(User.getCurrentUser().getMainPlan());
					} else {
						changeCurrentPlan(plans.get(position-1));
					}
			        AccountActivity.this.finish();
			    }	

			});
		 
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated; returning true still reports that the menu should be displayed.
		return true;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// This runs after setContentView, so both views exist here; the empty view then replaces
		// the list whenever the adapter has no rows.
		View empty = findViewById(R.id.empty);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setEmptyView(empty);
	}

}
