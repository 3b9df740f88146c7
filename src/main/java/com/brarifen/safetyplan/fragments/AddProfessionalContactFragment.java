package com.brarifen.safetyplan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarifen.safetyplan.R;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.User;

public class AddProfessionalContactFragment extends Fragment {

	Button addContactButton;
	Button chooseExistingButton;
	EditText editNewContactText;
	EditText editPhoneNumberText;
	Plan plan;
	String contactType;
	/**
	 * Request code that ties the picker launch to its result; onActivityResult acts only on this
	 * code.
	 */
	final int PICK_CONTACT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_add_professional_contact, container, false);

		// The plan is read once, when the view is built. A contact saved later joins this plan
		// even if the user's current plan changes while the screen is open.
		plan = User.getCurrentUser().getCurrentPlan();
		addContactButton = (Button) view.findViewById(R.id.addContactButton);
		chooseExistingButton = (Button) view
				.findViewById(R.id.chooseExistingButton);
		editNewContactText = (EditText) view
				.findViewById(R.id.editNewContactText);
		editPhoneNumberText = (EditText) view
				.findViewById(R.id.editPhoneNumberText);

		chooseExistingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Because the call is made on the fragment, the picker's result is delivered to
				// this fragment's onActivityResult.
				startActivityForResult(intent, PICK_CONTACT);
			}

		});

		addContactButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editNewContactText != null && editPhoneNumberText != null) {
					String contactName = editNewContactText.getText()
							.toString();
					String contactPhoneNumber = editPhoneNumberText.getText()
							.toString();
					// A contact is saved and confirmed only when both name and number are non-empty.
					if (contactName != null && contactName.length() > 0
							&& contactPhoneNumber != null
							&& contactPhoneNumber.length() > 0) {
						ProfessionalContact professionalContact = new ProfessionalContact();
						professionalContact.name = contactName;
						professionalContact.phoneNumber = contactPhoneNumber;
						professionalContact.plan = plan;
						professionalContact.save();
						Toast toast = Toast.makeText(getActivity(),
								"Professional Contact Added", Toast.LENGTH_SHORT);
						toast.show();
						// The professional list replaces this form in the container. Since the
						// transaction is on the back stack, Back returns here.
						getActivity()
								.getFragmentManager()
								.beginTransaction()
								.replace(R.id.container,
										new ProfessionalContactsFragment())
								.addToBackStack(null).commit();
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Cursor contactCursor = null;
				Cursor phoneCursor = null;
				// Both values start empty. Whatever the lookups fail to find is written into the
				// fields as "", replacing earlier text.
				String nameAsString = "";
				String phoneNumberAsString = "";
				try {
					Uri result = data.getData();
					// The id is the picked URI's last path segment; for example, a URI ending in
					// /7 gives "7", which selects that contact's phone rows.
					String id = result.getLastPathSegment();
					contactCursor = getActivity().getContentResolver().query(
							result, null, null, null, null);
					if (contactCursor.getCount() > 0) {
						if (contactCursor.moveToFirst()) {
							nameAsString = contactCursor
									.getString(contactCursor
											.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
						}
					}
					// When the contact has several numbers, only the first phone row the cursor
					// returns is used.
					phoneCursor = getActivity()
							.getContentResolver()
							.query(Phone.CONTENT_URI, null,
									Phone.CONTACT_ID + "=?", new String[] { id },
									null);
					if (phoneCursor.getCount() > 0) {
						if (phoneCursor.moveToFirst()) {
							phoneNumberAsString = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(Phone.NUMBER));
						}
					}
				} catch (Exception e) {
				} finally {
					if (phoneCursor != null) {
						phoneCursor.close();
					}
					if (contactCursor != null) {
						contactCursor.close();
					}
					// This runs in finally, so the fields are always updated, even if a query
					// throws. A contact with a name but no number fills the name and clears the
					// number field.
					editPhoneNumberText.setText(phoneNumberAsString);
					editNewContactText.setText(nameAsString);
				}
			}
			break;
		}
	}

}
