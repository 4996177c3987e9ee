/*
 * Shows two news lists, a most-liked one and a most-disliked one, as child fragments of one
 * layout, and the user views one at a time. onActivityCreated finds the views, wires the two tab
 * listeners, then adds both ListNewsFragment children in a single transaction. Each tab's click
 * handler restyles both tabs and flips the visibility of the two list containers. isTopShown reads
 * that visibility, so the selected tab is kept only in the views' state.
 */
package fr.cyratro.footreader.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.RecyclerNewsAdapter;
import fr.cyratro.footreader.util.XitiUtil;

public class ListTopFlopFragment extends ParentFragment {

    /**
     * Both children are built with this value and SECTION_GENERAL; only the top/flop flag passed
     * after them differs.
     */
    private static final String NAME_MERCATO = "39";
    private static final String SECTION_GENERAL = "general";
    /**
     * Tags under which the two children are registered in the child fragment manager.
     */
    private static final String TAG_TOP = "tag_top";
    private static final String TAG_FLOP = "tag_flop";

    private ListNewsFragment mFlopFragment;
    private ListNewsFragment mTopFragment;

    private LinearLayout mTopLayout;
    private LinearLayout mFlopLayout;
    private ImageView mTopImage;
    private ImageView mFlopImage;
    private FrameLayout mRecyclerTopView;
    private FrameLayout mRecyclerFlopView;

    public static ListTopFlopFragment newInstance() {
        return new ListTopFlopFragment();
    }

    public ListTopFlopFragment() {
        // Required empty public constructor
    }

    /**
     * Only logs the change; no view or child state is altered here.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        Log.d("ListTopFlopFragment", "hidden = " + hidden);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_top_flop;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the layout by the time onActivityCreated runs; the listeners set next
        // dereference all six fields, so these lookups must come first.
        mRecyclerTopView = (FrameLayout) getView().findViewById(R.id.fragment_top_list);
        mRecyclerFlopView = (FrameLayout) getView().findViewById(R.id.fragment_flop_list);
        mTopLayout = (LinearLayout) getView().findViewById(R.id.fragment_top_layout);
        mFlopLayout = (LinearLayout) getView().findViewById(R.id.fragment_flop_layout);
        mTopImage = (ImageView) getView().findViewById(R.id.fragment_top_image);
        mFlopImage = (ImageView) getView().findViewById(R.id.fragment_flop_image);

        setTopFlopListeners();

        mTopFragment = ListNewsFragment.newInstance("", NAME_MERCATO, SECTION_GENERAL,
                RecyclerNewsAdapter.IS_TOP);
        mFlopFragment = ListNewsFragment.newInstance("", NAME_MERCATO, SECTION_GENERAL,
                RecyclerNewsAdapter.IS_FLOP);

        // The child manager ties both lists to this fragment's lifecycle. replace, rather than
        // add, means a second run of this method swaps out whatever each container already holds
        // instead of stacking another list on top.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_top_list, mTopFragment, TAG_TOP);
        transaction.replace(R.id.fragment_flop_list, mFlopFragment, TAG_FLOP);
        transaction.commit();
    }

    /**
     * The two handlers mirror each other. The pressed tab gets the dark separator background and
     * its coloured icon, while the other tab gets the main colour and its plain icon. Only the
     * pressed tab's container stays visible; the other is GONE and takes no space.
     */
    private void setTopFlopListeners() {
        mTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopLayout.setBackgroundColor(getResources().getColor(R.color.maq_line_dark_separator));
                mFlopLayout.setBackgroundColor(getResources().getColor(R.color.maq_main_color));
                mFlopImage.setImageDrawable(getResources().getDrawable(R.mipmap.dislike));
                mTopImage.setImageDrawable(getResources().getDrawable(R.mipmap.green_like));
                mRecyclerTopView.setVisibility(View.VISIBLE);
                mRecyclerFlopView.setVisibility(View.GONE);
                Log.d("ListTopFlopFragment", "Les + likés");
                // Sent on every click, even when that tab was already selected.
                XitiUtil.sendTag("Les plus likés", "6");
            }
        });
        mFlopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlopLayout.setBackgroundColor(getResources().getColor(R.color.maq_line_dark_separator));
                mTopLayout.setBackgroundColor(getResources().getColor(R.color.maq_main_color));
                mFlopImage.setImageDrawable(getResources().getDrawable(R.mipmap.red_dislike));
                mTopImage.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                mRecyclerTopView.setVisibility(View.GONE);
                mRecyclerFlopView.setVisibility(View.VISIBLE);
                Log.d("ListTopFlopFragment", "Les + dislikés");
                XitiUtil.sendTag("Les plus dislikés", "6");
            }
        });
    }

    /**
     * False before onActivityCreated has set the field, and whenever the flop tab was the last one
     * pressed.
     */
    public boolean isTopShown() {
        return mRecyclerTopView != null && mRecyclerTopView.getVisibility() == View.VISIBLE;
    }
}
