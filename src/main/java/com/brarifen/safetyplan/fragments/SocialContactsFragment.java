/*
 * Fills a table with the social contacts of the user's current plan, giving each row the contact's
 * name and a Detail button. The add button moves to the add form for social contacts, and Detail
 * moves to ContactDetailFragment. Each onResume, which comes after onCreateView and again on every
 * return to this screen, sets the add button's state and rebuilds the table. A Detail click
 * searches the plan kept from the last rebuild for the row's id. It then passes what it found as
 * extras on the hosting activity's Intent.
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
import com.brarifen.safetyplan.models.SocialContact;
import com.brarifen.safetyplan.models.User;

public class SocialContactsFragment extends Fragment {

    TableLayout table;
    /**
     * Reassigned whenever the table is rebuilt, and searched by the Detail click handlers.
     */
    Plan plan;
    Button addContactButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_contacts, container, false);

        table = (TableLayout) view.findViewById(R.id.table);
        addContactButton = (Button) view.findViewById(R.id.addContactButton);

        addContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept on the back stack so Back returns to this list, where onResume redraws it
                // with any new entry.
                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.container, new AddSocialContactFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();

        // New contacts can be added only to the main plan; for the rest the button is disabled.
        if (User.getCurrentUser().getCurrentPlan().isMainPlan) {
            addContactButton.setEnabled(true);
        } else {
            addContactButton.setEnabled(false);
        }

        buildTable();
    }

    private void buildTable() {
        // The table is emptied first since this runs on each resume and would otherwise duplicate
        // rows.
        table.removeAllViews();
        plan = User.getCurrentUser().getCurrentPlan();

        // A plan or list that is null leaves the table with no rows.
        if (plan != null && plan.socialContacts() != null) {
            Activity activity = getActivity();
            for (SocialContact socialContact: plan.socialContacts()) {
                TableRow row = new TableRow(activity);
                TextView t = new TextView(activity);
                t.setText(socialContact.name);
                // The name cell takes a layout weight of 0.9; the button has none and wraps its
                // label.
                t.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.9f));

                final Button detailButton = new Button(activity);
                detailButton.setText("Detail");
                // Holds the contact's id for the click handler; it is null when the contact has no
                // saved id.
                detailButton.setTag(socialContact.getId());
                final SocialContact rowContact = socialContact;
                detailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Matched by id against the plan's current list. A shared plan's
                        // contacts are never saved, so with no id the row's own contact is sent.
                        Long contactId = (Long) detailButton.getTag();
                        SocialContact socialContact = contactId == null ? rowContact : null;
                        for (SocialContact c: plan.socialContacts()) {
                            if (contactId != null && contactId.equals(c.getId())) {
                                socialContact = c;
                                break;
                            }
                        }

                        // Extras go onto the activity's own Intent.
                        Intent intent = getActivity().getIntent();
                        // A null id is written as it is, and the name and phone extras are only
                        // added when a contact was matched.
                        intent.putExtra("contactId", contactId);
                        intent.putExtra("contactType", "socialContact");
                        if (socialContact != null) {
                            intent.putExtra("name", socialContact.name);
                            intent.putExtra("phoneNumber", socialContact.phoneNumber);
                        }

                        // Replaces this list with the detail screen; coming back pops it and
                        // rebuilds the table.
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
