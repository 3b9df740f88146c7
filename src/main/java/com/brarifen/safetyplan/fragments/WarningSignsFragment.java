/*
 * Shows the current plan's warning signs in an editable field and saves edits back to that plan.
 * The field is filled when the view is created, and again on resume if a different plan has become
 * current. Editing is enabled only while the main plan is current; this is set both when the view
 * is created and on every resume. A save writes to the plan that is current when the button is
 * clicked and shows a brief confirmation.
 */
package com.brarifen.safetyplan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarifen.safetyplan.R;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.User;

public class WarningSignsFragment extends Fragment {

    Button saveButton;
    EditText editText;
    /**
     * The plan the field was last filled from; it starts as null, so the first resume always fills
     * the field.
     */
    Plan shownPlan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warningsigns, container, false);

        saveButton = (Button) view.findViewById(R.id.saveButton);
        editText = (EditText) view.findViewById(R.id.editText);

        // The field is only set when there is stored text; otherwise it keeps what the layout
        // gives it.
        if (User.getCurrentUser().getCurrentPlan().warningSigns != null && User.getCurrentUser().getCurrentPlan().warningSigns.length() > 0 ) {
            editText.setText(User.getCurrentUser().getCurrentPlan().warningSigns);
        }

        // Also decided here so the view is locked from the start; onResume checks again after each
        // return to this screen.
        if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
            saveButton.setEnabled(true);
            editText.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            editText.setEnabled(false);
        }

        saveButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (WarningSignsFragment.this.editText != null) {
                    String warningSignsString = WarningSignsFragment.this.editText.getText().toString();
                    // An empty field is never saved, so stored warning signs cannot be cleared
                    // here; toString on the field's text gives an empty string rather than null.
                    if (warningSignsString != null && warningSignsString.length() > 0) {
                        if (User.getCurrentUser().getCurrentPlan() != null) {
                            // The text is assigned before save(), so the save includes it.
                            User.getCurrentUser().getCurrentPlan().warningSigns = warningSignsString;
                            User.getCurrentUser().getCurrentPlan().save();

                            Toast toast = Toast.makeText(WarningSignsFragment.this.getActivity(), "Warning Signs Saved", Toast.LENGTH_SHORT);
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
            editText.setText(shownPlan.warningSigns);
        }
    }
}
