/*
 * Fragment that inflates the vertical menu layout and adds no behaviour of its own beyond
 * ParentFragment's lifecycle.
 */
package fr.cyratro.footreader.fragment;

import android.os.Bundle;

import fr.cyratro.footreader.R;

public class FilterFragment extends ParentFragment {

    public FilterFragment() {
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_vertical;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
