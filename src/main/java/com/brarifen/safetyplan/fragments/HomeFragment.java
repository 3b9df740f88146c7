/*
 * Inflates a fixed layout for the Home entry at drawer position 0, with no state or behavior of
 * its own.
 */
package com.brarifen.safetyplan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarifen.safetyplan.R;

/**
 * Introduces the six steps of the plan.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
