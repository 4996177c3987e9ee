/*
 * Builds the home news screen: a ViewPager of list fragments plus a matching title list shown in
 * the activity's filter panel. initFragments fills two parallel lists, with titles in lName and
 * fragments in mListFragments, so index i of one belongs to index i of the other. Both adapters
 * read these lists, which lets a click in the title list map straight to a pager position. A page
 * change updates the panel title, sends an analytics tag and refreshes the title list.
 */
package fr.cyratro.footreader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.rey.material.widget.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.RecyclerNewsAdapter;
import fr.cyratro.footreader.adapter.SlidingNewsPagerAdapter;
import fr.cyratro.footreader.adapter.TitlePagerAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.util.XitiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment contenant les actualités triables
 */
public class SlidingNewsFragment extends ParentFragment {

    private final static String NAME_MERCATO = "39";
    private final static String SECTION_CLUB = "club";
    private static final int GENERAL = 0;

    private ViewPager mViewPager;
    private SlidingNewsPagerAdapter mPagerAdapter;
    private TitlePagerAdapter mListAdapter;

    private List<ParentFragment> mListFragments = new ArrayList<ParentFragment>();
    private List<String> lName = new ArrayList<String>();

    public static SlidingNewsFragment newInstance() {
        return new SlidingNewsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sliding_news;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSuperActivity().getSlidingMenu().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        if (getView() != null)
            mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_news);
        initFragments();
        mPagerAdapter = new SlidingNewsPagerAdapter(getChildFragmentManager(), mListFragments, lName);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                String title = mViewPager.getAdapter().getPageTitle(position).toString();
                // The listener can fire after the fragment has left its activity, so getString and
                // getSuperActivity are only used while it is still added.
                if (isAdded()) {
                    Log.d("SlidingNewsFragment", title);
                    // Any page other than general, vote or sign-in is a club page, tagged as
                    // "home_" plus its title; with clubs A and B the titles are general, vote, A,
                    // B, so selecting position 2 sends "home_A".
                    if (!title.equals(getString(R.string.menu_general)) && !title.equals(getString(R.string.menu_vote)) && !title.equals(getString(R.string.menu_sign_in))) {
                        Log.d("SlidingNewsFragment", "Send tag");
                        XitiUtil.sendTag("home_" + title, "5");
                    } else {
                        // Si c'est le classement
                        if (title.equals(getString(R.string.menu_vote))) {
                            // The cast holds because initFragments puts a ListTopFlopFragment at
                            // the vote title's index; the tag then depends on which ranking that
                            // fragment is currently showing.
                            ListTopFlopFragment topFlopFragment = (ListTopFlopFragment) mPagerAdapter.getItem(position);
                            if (topFlopFragment != null) {
                                if (topFlopFragment.isTopShown()) {
                                    Log.d("SlidingNewsFragment", "Les + likés");
                                    XitiUtil.sendTag("les + likés", "5");
                                } else {
                                    Log.d("SlidingNewsFragment", "Les - likés");
                                    XitiUtil.sendTag("les - likés", "5");
                                }
                            }


                        }

                    }

                    getSuperActivity().setPanelTitle(mViewPager.getAdapter().getPageTitle(position).toString());
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
        mPagerAdapter.notifyDataSetChanged();

        mListAdapter = new TitlePagerAdapter(getActivity(), lName, mViewPager);
        getSuperActivity().getFilterListView().setAdapter(mListAdapter);
        getSuperActivity().getFilterListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps to the page without animation; the row position is a valid pager index
                // because both adapters were built from the same lName.
                mViewPager.setCurrentItem(position, false);
                getSuperActivity().toggleFab();

            }
        });
        // The first page's title is set directly instead of relying on the page listener.
        mViewPager.setCurrentItem(0);
        getSuperActivity().setPanelTitle(mViewPager.getAdapter().getPageTitle(0).toString());
    }

    /**
     * Appends to the field lists without clearing them, so it must run once per fragment instance
     * or pages repeat.
     */
    public void initFragments() {

        lName.add(getString(R.string.menu_general));
        mListFragments.add(ListNewsFragment.newInstance("", NAME_MERCATO, SECTION_CLUB, RecyclerNewsAdapter.NOT_TOP_FLOP));


        lName.add(getString(R.string.menu_vote));
        mListFragments.add(ListTopFlopFragment.newInstance());

        // A signed-in account adds one page per club, in list order, after general and vote at
        // indexes 0 and 1; without an account a single sign-in page is appended instead, so the
        // two blocks never both add pages.
        if (AppContext.getInstance().account != null) {
            List<Club> listClub = AppContext.getInstance().account.clubs;

            for (Club cl : listClub) {
                lName.add(cl.getName());
                mListFragments.add(ListNewsFragment.newInstance("", String.valueOf(cl.getId()), SECTION_CLUB, RecyclerNewsAdapter.NOT_TOP_FLOP));
            }
        }

        if (AppContext.getInstance().account == null) {
            lName.add(getString(R.string.menu_sign_in));
            mListFragments.add(LoginFragment.newInstance());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("filterfab", "OnAttach");
        // The filter button is shown whenever this screen attaches; the tutorial screens hide it.
        FloatingActionButton mFab = getSuperActivity().getFilterFab();
        if (mFab != null)
            mFab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("filterfab", "OnDetach");
        getSuperActivity().getFilterFab();
    }
}
