/*
 * Shows the current plan's internal coping strategies in an editable field and saves the text back
 * to that plan. The field is filled when the view is created, and again on resume if the current
 * plan has changed since it was last filled. Editing and saving are allowed only while the main
 * plan is current. A save writes to whichever plan is current at the moment of the click and shows
 * a short confirmation.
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

public class InternalCopingFragment extends Fragment {

    Button saveButton;
    EditText editText;
    /**
     * The plan whose text was last loaded into the field; it is null until the first resume, so
     * the first resume always reloads the field.
     */
    Plan shownPlan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internal_coping, container, false);

        saveButton = (Button) view.findViewById(R.id.saveButton);
        editText = (EditText) view.findViewById(R.id.editText);

        if (User.getCurrentUser().getCurrentPlan().internalCoping != null && User.getCurrentUser().getCurrentPlan().internalCoping.length() > 0 ) {
            editText.setText(User.getCurrentUser().getCurrentPlan().internalCoping);
        }

        saveButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (InternalCopingFragment.this.editText != null) {
                    String coping = InternalCopingFragment.this.editText.getText().toString();
                    // Blank input is ignored, so an empty field never overwrites the stored text;
                    // toString on the field's text gives an empty string, not null, when nothing
                    // is typed.
                    if (coping != null && coping.length() > 0) {
                        if (User.getCurrentUser().getCurrentPlan() != null) {
                            // The field is set before save() is called, so the new text is part of
                            // what gets stored.
                            User.getCurrentUser().getCurrentPlan().internalCoping = coping;
                            User.getCurrentUser().getCurrentPlan().save();

                            Toast toast = Toast.makeText(InternalCopingFragment.this.getActivity(), "Internal Coping Strategies Saved", Toast.LENGTH_SHORT);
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

        // Any plan other than the main one is read-only, with both the field and the save button
        // disabled.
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
            editText.setText(shownPlan.internalCoping);
        }
    }
}
