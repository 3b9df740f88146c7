/*
 * Edits the safe-environment text stored on the current user's current plan. onCreateView wires a
 * save button that writes non-empty text to the plan and saves it. onResume allows editing only on
 * the main plan and reloads the text when the current plan differs from the one last shown.
 */
package com.brarifen.safetyplan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarifen.safetyplan.R;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.User;

public class EnvironmentFragment extends Fragment {

	Button saveButton;
	EditText editText;
	/**
	 * The plan whose text is in the field, compared by reference in onResume to decide whether to
	 * reload.
	 */
	Plan shownPlan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_environment, container,
				false);

		saveButton = (Button) view.findViewById(R.id.saveButton);
		editText = (EditText) view.findViewById(R.id.editText);

		if (User.getCurrentUser().getCurrentPlan().internalCoping != null
				&& User.getCurrentUser().getCurrentPlan().internalCoping
						.length() > 0) {
			editText.setText(User.getCurrentUser().getCurrentPlan().safeEnvironment);
		}

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Save the Answer
				if (editText != null) {
					String environmentString = editText.getText().toString();
					// Empty text is never saved, so an already stored value cannot be cleared from
					// this screen.
					if (environmentString != null
							&& environmentString.length() > 0) {
						if (User.getCurrentUser().getCurrentPlan() != null) {

							User.getCurrentUser().getCurrentPlan().safeEnvironment = environmentString;
							// The plan is fetched again from the user at each step rather than
							// cached. The save goes to whichever plan is current at the moment of
							// the click.
							User.getCurrentUser().getCurrentPlan().save();

							Toast toast = Toast.makeText(getActivity(),
									"Safe Environment Saved",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both the field and the button are disabled for any plan that is not the main plan, so
		// such plans are read-only here.
		if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
			saveButton.setEnabled(true);
			editText.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
			editText.setEnabled(false);
		}

		// Reloads the stored text only when the current plan is not the one the field was last
		// filled from, so another plan's text never stays and unsaved edits outlast a pause.
		if (shownPlan != User.getCurrentUser().getCurrentPlan()) {
			shownPlan = User.getCurrentUser().getCurrentPlan();
			editText.setText(shownPlan.safeEnvironment);
		}
	}
}
