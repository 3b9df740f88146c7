/*
 * Builds the drawer's list of seven entries and reports each chosen position to the hosting
 * activity, which must implement NavigationDrawerCallbacks. The host calls setUp with the drawer
 * container's id and its DrawerLayout. Until then mDrawerLayout is null, so a selection only
 * checks the row and notifies the host without closing anything. Opening, closing and every
 * selection invalidate the options menu so the host can rebuild it for the current drawer state.
 */
package com.brarifen.safetyplan;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer listing Home and the six steps of the plan, positions 0 to 6.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the activity that holds the drawer.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here with ClassCastException, at
		// attach time rather than on the first click.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, new String[] {
						getString(R.string.home), getString(R.string.guide_step1), getString(R.string.guide_step2),
						getString(R.string.guide_step3), getString(R.string.guide_step4),
						getString(R.string.guide_step5), getString(R.string.guide_step6) }));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Selected once the activity has finished onCreate, so Home's title is the one kept.
		if (savedInstanceState == null) {
			// Only on a fresh start; after a restore no selection is sent, so the host keeps
			// whatever it restored.
			selectItem(0);
		}
		setHasOptionsMenu(true);
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				getActivity().invalidateOptionsMenu();
			}
		});
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public boolean isDrawerOpen() {
		// False before setUp has run, because there is no layout to ask yet.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	private void selectItem(int position) {
		mDrawerListView.setItemChecked(position, true);
		// Null if setUp has not been called yet, in which case only the checked row, the callback
		// and the menu refresh happen.
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		mCallbacks.onNavigationDrawerItemSelected(position);
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button, which setUp enables as up, toggles the drawer; other items
		// go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			if (isDrawerOpen()) {
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			} else {
				mDrawerLayout.openDrawer(mFragmentContainerView);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
