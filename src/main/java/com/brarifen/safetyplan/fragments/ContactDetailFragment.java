/*
 * Shows one contact of the current plan and lets the user call it or delete it. The contact type,
 * id, name and number come from the extras of the hosting activity's intent, not from fragment
 * arguments. onResume fills in the views, enables deletion only for the main plan, and calls
 * loadContact. loadContact finds the matching model in the plan's list for that type. Delete works
 * only once loadContact has found the model: the dialog's Yes branch deletes whichever of the
 * three fields matches contactType, then shows that type's list.
 */
package com.brarifen.safetyplan.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarifen.safetyplan.R;
import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.SocialContact;
import com.brarifen.safetyplan.models.User;

import java.util.Iterator;

public class ContactDetailFragment extends Fragment {

	Button callButton;
	Button deleteButton;
	TextView nameTextView;
	TextView phoneNumberTextView;
	/**
	 * Holds "socialContact", "familyContact" or "professionalContact". This selects both the list
	 * searched in loadContact and the branch taken on delete.
	 */
	String contactType;
	Long contactId;
	String name;
	String phoneNumber;

	Plan plan;

	/**
	 * Only the field that matches contactType is ever set, and only by loadContact when the id is
	 * found.
	 */
	FamilyContact familyContact;
	SocialContact socialContact;
	ProfessionalContact professionalContact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_contact_detail,
				container, false);

		Bundle extras = getActivity().getIntent().getExtras();

		if (extras != null) {
			// Bundle.getLong returns 0 when the key is absent, so contactId is non-null whenever
			// extras exist. Without extras, every field stays null and loadContact finds nothing.
			contactType = extras.getString("contactType");
			contactId = extras.getLong("contactId");
			name = extras.getString("name");
			phoneNumber = extras.getString("phoneNumber");
		}

		callButton = (Button) view.findViewById(R.id.callButton);
		deleteButton = (Button) view.findViewById(R.id.deleteButton);

		nameTextView = (TextView) view.findViewById(R.id.contactNameTextView);
		phoneNumberTextView = (TextView) view
				.findViewById(R.id.phoneNumberTextView);

		callButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// ACTION_CALL dials the number directly rather than opening the dialer, which
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				alertDialogBuilder
						.setTitle("Delete Contact")
						.setMessage(
								"Are you sure you want to delete this contact?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The toast is shown before the type checks, whichever
										// branch then runs.
										Toast toast = Toast.makeText(
												getActivity(),
												"Contact Deleted",
												Toast.LENGTH_SHORT);
										toast.show();

										if (contactType != null
												&& contactType
														.equals("socialContact")
												&& socialContact != null) {
											socialContact.delete();
											// After deleting, the matching list replaces this
											// screen and is added to the back stack.
											getFragmentManager()
													.beginTransaction()
													.replace(
															R.id.container,
															new SocialContactsFragment())
													.addToBackStack(null)
													.commit();
										} else if (contactType != null
												&& contactType
														.equals("familyContact")
												&& familyContact != null) {
											familyContact.delete();
											getFragmentManager()
													.beginTransaction()
													.replace(
															R.id.container,
															new FamilyContactsFragment())
													.addToBackStack(null)
													.commit();
										} else if (contactType != null
												&& contactType
														.equals("professionalContact")
												&& professionalContact != null) {
											professionalContact.delete();
											getFragmentManager()
													.beginTransaction()
													.replace(
															R.id.container,
															new ProfessionalContactsFragment())
													.addToBackStack(null)
													.commit();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Deletion is allowed only while the current plan is the main plan. This is checked on
		// every resume, so switching plans and returning updates the button.
		if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}

		if (name != null) {
			nameTextView.setText(name);
		}

		if (phoneNumber != null && phoneNumber.length() > 0) {
			phoneNumberTextView.setText(phoneNumber);
		} else {
			// INVISIBLE keeps the views' space in the layout. The call button is hidden whenever
			// there is no number to dial.
			callButton.setVisibility(View.INVISIBLE);
			phoneNumberTextView.setVisibility(View.INVISIBLE);
		}

		// The lookup reruns on every resume, so the contact is looked up again in whatever plan is
		// current at that moment.
		loadContact();
	}

	private void loadContact() {
		// All three of plan, contactType and contactId are needed. If any is null, no contact is
		// found and delete does nothing.
		plan = User.getCurrentUser().getCurrentPlan();

		if (plan != null && contactType != null && contactId != null) {
			if (contactType.equals("socialContact")) {
				if (plan.socialContacts() != null) {
					for (Iterator<SocialContact> it = plan.socialContacts()
							.iterator(); it.hasNext();) {
						SocialContact contact = it.next();
						// Long.equals compares the id values, not the objects. The loop stops at
						// the first contact whose id matches.
						if (contactId.equals(contact.getId())) {
							socialContact = contact;
							break;
						}
					}
				}
			} else if (contactType.equals("familyContact")) {
				if (plan.familyContacts() != null) {
					for (Iterator<FamilyContact> it = plan.familyContacts()
							.iterator(); it.hasNext();) {
						FamilyContact contact = it.next();
						if (contactId.equals(contact.getId())) {
							familyContact = contact;
							break;
						}
					}
				}
			} else if (contactType.equals("professionalContact")) {
				if (plan.professionalContacts() != null) {
					for (Iterator<ProfessionalContact> it = plan
							.professionalContacts().iterator(); it.hasNext();) {
						ProfessionalContact contact = it.next();
						if (contactId.equals(contact.getId())) {
							professionalContact = contact;
							break;
						}
					}
				}
			}
		}
	}
}
