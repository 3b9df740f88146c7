/*
 * Lets the user add social contacts and social settings to the current user's current plan. A
 * contact has a name and a number, typed in or filled from the device contact picker. A setting is
 * a name alone. The pick button launches ACTION_PICK. onActivityResult reads the display name and
 * the first phone number of the picked contact and puts them in the edit fields. Both add buttons
 * save a SocialContact linked to the plan captured in onCreateView and show a toast. This screen
 * stays open afterwards instead of moving to a list.
 */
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
import com.brarifen.safetyplan.models.SocialContact;
import com.brarifen.safetyplan.models.User;

public class AddSocialContactFragment extends Fragment {

	Button addContactButton;
	Button socialSettingButton;
	Button chooseExistingButton;
	EditText editSocialSettingText;
	EditText editNewContactText;
	EditText editPhoneNumberText;
	Plan plan;
	String contactType;
	/**
	 * Request code that links the picker launch to the result handled in onActivityResult.
	 */
	final int PICK_CONTACT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_add_social_contact,
				container, false);

		// The plan is captured once here, and both buttons attach what they save to it, even if
		// the current plan changes later.
		plan = User.getCurrentUser().getCurrentPlan();
		addContactButton = (Button) view.findViewById(R.id.addContactButton);
		chooseExistingButton = (Button) view
				.findViewById(R.id.chooseExistingButton);
		socialSettingButton = (Button) view
				.findViewById(R.id.socialSettingButton);
		editNewContactText = (EditText) view
				.findViewById(R.id.editNewContactText);
		editPhoneNumberText = (EditText) view
				.findViewById(R.id.editPhoneNumberText);
		editSocialSettingText = (EditText) view
				.findViewById(R.id.editSocialSettingText);

		chooseExistingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Calling this on the fragment routes the result back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, PICK_CONTACT);
			}

		});

		// A social setting is a SocialContact with a name and no phone number. It is saved only
		// when the name is non-empty, and only then confirmed.
		socialSettingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editSocialSettingText != null) {
					String socialSettingName = editSocialSettingText.getText()
							.toString();
					if (socialSettingName != null
							&& socialSettingName.length() > 0) {
						SocialContact socialSetting = new SocialContact();
						socialSetting.name = socialSettingName;
						socialSetting.plan = plan;
						// The setting's text is not cleared after saving, so pressing the button
						// again saves another SocialContact with the same name.
						socialSetting.save();
						Toast toast = Toast.makeText(getActivity(),
								"Social Setting Added", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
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
						SocialContact socialContact = new SocialContact();
						socialContact.name = contactName;
						socialContact.phoneNumber = contactPhoneNumber;
						socialContact.plan = plan;
						// The contact is saved without navigating away, and both fields keep their
						// text. Each further press saves another contact with the same values.
						socialContact.save();
						Toast toast = Toast.makeText(getActivity(),
								"Social Contact Added", Toast.LENGTH_SHORT);
						toast.show();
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
				// Both start as "", so any part the lookups do not find overwrites the matching
				// field with empty text.
				String displayName = "";
				String contactNumber = "";
				try {
					Uri uri = data.getData();
					// The last path segment of the picked URI is the contact id; for example, a
					// URI ending in /15 gives "15", which is matched against Phone.CONTACT_ID in
					// the phone query.
					String id = uri.getLastPathSegment();
					contactCursor = getActivity().getContentResolver().query(
							uri, null, null, null, null);
					if (contactCursor.getCount() > 0) {
						if (contactCursor.moveToFirst()) {
							displayName = contactCursor.getString(contactCursor
									.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
						}
					}
					phoneCursor = getActivity()
							.getContentResolver()
							.query(Phone.CONTENT_URI, null,
									Phone.CONTACT_ID + "=?", new String[] { id },
									null);
					// Only the first phone row is read, so a contact with several numbers gives
					// whichever number the provider returns first.
					if (phoneCursor.getCount() > 0) {
						if (phoneCursor.moveToFirst()) {
							contactNumber = phoneCursor.getString(phoneCursor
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
					// Because this is in finally, the fields are set even after a failed query,
					// using whatever had been read by then.
					editPhoneNumberText.setText(contactNumber);
					editNewContactText.setText(displayName);
				}
			}
			break;
		}
	}

}
