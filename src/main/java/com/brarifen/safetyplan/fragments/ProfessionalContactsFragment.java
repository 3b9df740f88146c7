/*
 * Lists the professional contacts of the user's current plan as a table, one row per contact
 * holding its name and a Detail button. The add button opens the form for a new professional
 * contact, and a Detail button opens ContactDetailFragment. onResume follows onCreateView and runs
 * again whenever the fragment is shown again; it sets whether adding is allowed and rebuilds the
 * rows. The plan used for the rows is stored in a field, and clicks search that plan again instead
 * of reading the row's data. Contact data is handed on through extras on the activity's Intent.
 */
package com.brarifen.safetyplan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarifen.safetyplan.R;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.ProfessionalContact;
import com.brarifen.safetyplan.models.User;

public class ProfessionalContactsFragment extends Fragment {

    TableLayout table;
    /**
     * Replaced on every rebuild; click handlers read it when clicked, not when the row was made.
     */
    Plan plan;
    Button addContactButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profressional_contacts, container, false);

        table = (TableLayout) view.findViewById(R.id.table);
        addContactButton = (Button) view.findViewById(R.id.addContactButton);

        addContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back stack entry lets Back return to this list, whose onResume then shows
                // the new contact.
                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.container, new AddProfessionalContactFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();

        // Adding is enabled for the main plan only; other plans show a disabled button.
        if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
            addContactButton.setEnabled(true);
        } else {
            addContactButton.setEnabled(false);
        }

        buildTable();
    }

    private void buildTable() {
        // Old rows must be removed because every resume rebuilds the table from scratch.
        table.removeAllViews();
        plan = User.getCurrentUser().getCurrentPlan();

        // A null plan or a null list produces an empty table and no error.
        if (plan != null && plan.professionalContacts() != null) {
            Activity activity = getActivity();
            for (ProfessionalContact professionalContact: plan.professionalContacts()) {
                TableRow row = new TableRow(activity);
                TextView t = new TextView(activity);
                t.setText(professionalContact.name);
                // A weight of 0.9 goes to the name cell; the button has no weight and keeps its
                // natural width.
                t.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.9f));

                final Button detailButton = new Button(activity);
                detailButton.setText("Detail");
                // The contact's id, null if it was never saved, is stored on the button for lookup
                // on click.
                detailButton.setTag(professionalContact.getId());
                final ProfessionalContact rowContact = professionalContact;
                detailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Found again by id in the plan's list at click time. A shared plan's
                        // contacts are never saved, so with no id the row's own contact is sent.
                        Long contactId = (Long) detailButton.getTag();
                        ProfessionalContact professionalContact = contactId == null ? rowContact : null;
                        for (ProfessionalContact c: plan.professionalContacts()) {
                            if (contactId != null && contactId.equals(c.getId())) {
                                professionalContact = c;
                                break;
                            }
                        }

                        // Writes into the activity's existing Intent.
                        Intent intent = getActivity().getIntent();
                        // The id is stored even when null; name and phone follow only when a
                        // contact was matched.
                        intent.putExtra("contactId", contactId);
                        intent.putExtra("contactType", "professionalContact");
                        if (professionalContact != null) {
                            intent.putExtra("name", professionalContact.name);
                            intent.putExtra("phoneNumber", professionalContact.phoneNumber);
                        }

                        // Opens the detail screen over this one; Back pops it and triggers a
                        // rebuild here.
                        getActivity().getFragmentManager().beginTransaction()
                                .replace(R.id.container, new ContactDetailFragment())
                                .addToBackStack(null)
                                .commit();
                    }
                });

                row.addView(t);
                row.addView(detailButton);
                table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
