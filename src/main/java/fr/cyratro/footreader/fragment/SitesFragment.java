/*
 * Shows the list of news sources for the signed-in account's language. onActivityCreated binds a
 * ListSitesAdapter to the FilterList field and starts WSTaskGetSites with the account's langTag.
 * The task's pre callback shows and starts the spinner animation, and its post callback replaces
 * the list contents on success and hides the spinner either way. The update-user-sites callbacks
 * are implemented but do nothing.
 */
package fr.cyratro.footreader.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.ListSitesAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.SiteFlux;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.WSTaskGetSites;
import fr.cyratro.footreader.ws.task.WSTaskGetSitesGenitor;
import fr.cyratro.footreader.ws.task.WSTaskUpdateUserSitesGenitor;

import java.util.ArrayList;
import java.util.List;

public class SitesFragment extends ParentFragment
        implements WSTaskGetSitesGenitor, WSTaskUpdateUserSitesGenitor {

    /**
     * The adapter keeps a reference to this same list object, so new data must be put into it in
     * place (clear then addAll) and followed by a notify call. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private ArrayList<SiteFlux> FilterList = new ArrayList<SiteFlux>();

    private ListSitesAdapter mAdapter;
    private ListView mFilter;
    private ProgressBar mProgressBar;
    private ImageView mSpinner;
    private AnimationDrawable mSpinnerAnim;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SitesFragment.
     */
    public static SitesFragment newInstance() {
        return new SitesFragment();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_sites;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // References UI
        mFilter = (ListView) getView().findViewById(R.id.listview_sites);

        // Init Adapter
        mAdapter = new ListSitesAdapter(getActivity(), FilterList);
        mSpinner = (ImageView) getView().findViewById(R.id.spinner);
        mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
        mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();

        // Set UI
        mFilter.setAdapter(mAdapter);
        mFilter.setVisibility(View.VISIBLE);

        XitiUtil.sendTag("selection_sources", "6");

        // If no account is signed in, reading langTag throws a NullPointerException. That
        // exception is caught and printed, so no request is made, the spinner is never shown and
        // the list stays empty.
        try {
            // RECUPERATION DES SOURCES DE FLUX
            final WSTaskGetSites gsTask = new WSTaskGetSites(this, getSuperActivity(),
                    AppContext.getInstance().account.langTag);
            gsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super is called last, after the views are bound and the task has started.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void taskGetSitesPre() {
        mSpinner.setVisibility(View.VISIBLE);
        mSpinnerAnim.start();
    }

    @Override
    public void taskGetSitesPost(final boolean succeed, final List<SiteFlux> result) {
        if (succeed) {
            // Insert sites in Adapter and refresh UI
            FilterList.clear();
            FilterList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        // Hidden on both success and failure, so a failed fetch just leaves the previous (possibly
        // empty) list on screen.
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void taskUpdateUserSitesPre() {

    }

    @Override
    public void taskUpdateUserSitesPost(final boolean succeed, final String errorMsg) {

    }
}
