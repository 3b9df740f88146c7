/*
 * Lists the family contacts of the user's current plan as table rows, each with the contact's name
 * and a Detail button, and opens the screens for adding a contact or viewing one. onCreateView
 * inflates the layout and wires the add button. onResume runs after it and again each time the
 * fragment returns to the front; it decides whether adding is allowed and then rebuilds the table
 * from the plan. The plan loaded by the last rebuild is kept in a field, and each Detail click
 * searches it again. Details reach ContactDetailFragment as extras on the hosting activity's
 * Intent rather than as fragment arguments.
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
import com.brarifen.safetyplan.models.FamilyContact;
import com.brarifen.safetyplan.models.Plan;
import com.brarifen.safetyplan.models.User;

public class FamilyContactsFragment extends Fragment {

    TableLayout table;
    /**
     * Set by each buildTable call; Detail clicks look contacts up in this plan's list at the
     * moment of the click.
     */
    Plan plan;
    Button addContactButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_contacts, container, false);

        table = (TableLayout) view.findViewById(R.id.table);
        addContactButton = (Button) view.findViewById(R.id.addContactButton);

        addContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces this screen with the add screen and keeps it on the back stack, so Back
                // comes here again and onResume rebuilds the table with any contact just added.
                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.container, new AddFamilyContactFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();

        // Only the main plan accepts new contacts; for any other plan the button stays visible but
        // disabled.
        if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
            addContactButton.setEnabled(true);
        } else {
            addContactButton.setEnabled(false);
        }

        buildTable();
    }

    private void buildTable() {
        // Clearing first is needed because this runs on every resume; without it each return would
        // append a second copy of every row.
        table.removeAllViews();
        plan = User.getCurrentUser().getCurrentPlan();

        // With no plan or no contact list the table is simply left empty.
        if (plan != null && plan.familyContacts() != null) {
            Activity activity = getActivity();
            for (FamilyContact familyContact: plan.familyContacts()) {
                TableRow row = new TableRow(activity);
                TextView t = new TextView(activity);
                t.setText(familyContact.name);
                // The name gets a layout weight of 0.9, while the button gets no weight and only
                // wraps its text.
                t.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.9f));

                final Button detailButton = new Button(activity);
                detailButton.setText("Detail");
                // The tag carries the contact's id, which is null for a contact that was never
                // saved.
                detailButton.setTag(familyContact.getId());
                final FamilyContact rowContact = familyContact;
                detailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Looked up again by id when clicked. A shared plan's contacts are never
                        // saved, so with no id the row's own contact is sent.
                        Long contactId = (Long) detailButton.getTag();
                        FamilyContact familyContact = contactId == null ? rowContact : null;
                        for (FamilyContact c: plan.familyContacts()) {
                            if (contactId != null && contactId.equals(c.getId())) {
                                familyContact = c;
                                break;
                            }
                        }

                        // Extras go onto the hosting activity's own Intent, not a new one.
                        Intent intent = getActivity().getIntent();
                        // A null id is put as it is; name and phone are added below only when a
                        // contact was found.
                        intent.putExtra("contactId", contactId);
                        intent.putExtra("contactType", "familyContact");
                        if (familyContact != null) {
                            intent.putExtra("name", familyContact.name);
                            intent.putExtra("phoneNumber", familyContact.phoneNumber);
                        }

                        // Back from the detail screen pops this transaction and runs onResume here
                        // again.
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
