/*
 * Base for the app's fragments: it inflates the layout that a subclass names, keeps the
 * MainActivity it is attached to, opens the shared "footreaderprefs" file, and can stretch a
 * ListView to show every row. getSuperActivity returns null until onAttach has run.
 */
package fr.cyratro.footreader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import fr.cyratro.footreader.activity.MainActivity;

/**
 * Fragment de base : charge le layout donné par getLayoutId() et donne accès à MainActivity et
 * aux préférences de l'application.
 */
public abstract class ParentFragment extends Fragment {

    /**
     * L'activité est gardée dès l'attachement, elle reste accessible après onDetach()
     */
    private MainActivity mActivity;

    /**
     * @return l'identifiant du layout du fragment
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the container add the view itself, so it is not added twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public MainActivity getSuperActivity() {
        return mActivity;
    }

    protected SharedPreferences getPrefs() {
        // getActivity() is null once the fragment is detached, unlike the activity kept in
        // onAttach.
        return getActivity().getSharedPreferences("footreaderprefs", Context.MODE_PRIVATE);
    }

    public int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int height = 0;
        if (listAdapter == null) {
            return 0;
        }

        // Before the list is laid out its width is 0, so rows are measured against a width of 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: three 50px rows with a 2px divider give 150
        // + 2 × 2 = 154.
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        return params.height;
    }
}
