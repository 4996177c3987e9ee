/*
 * Shows a swipeable pager with one DetailFragment for each news item passed to newInstance, opened
 * at the requested index. On creation it hides the hosting activity's sliding panel and filter
 * button, builds the page list, and then moves to the start page. Each selected page adds its news
 * id to the read cache and sends an analytics tag. hideLoginInDetail asks every page to re-check
 * the account connection.
 */
package fr.cyratro.footreader.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.SlidingDetailPagerAdapter;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.preferences.NewsCachePref;
import fr.cyratro.footreader.util.XitiUtil;

import java.util.ArrayList;
import java.util.List;

public class SlidingDetailFragment extends ParentFragment {

    // Pager
    private ViewPager mViewPager;
    private SlidingDetailPagerAdapter mPagerAdapter;

    private ArrayList<DetailFragment> lFragments = new ArrayList<DetailFragment>();
    private List<News> mListNews;
    private int position;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SlidingDetailFragment.
     */
    public static SlidingDetailFragment newInstance(final List<News> lNews, final int position) {
        // The list and index are stored in fields, not in an arguments Bundle. An instance
        // recreated by the system through its no-argument constructor therefore starts with a null
        // list and index 0.
        final SlidingDetailFragment detail = new SlidingDetailFragment();
        detail.mListNews = lNews;
        detail.position = position;

        return detail;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSuperActivity().getSlidingMenu().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        getSuperActivity().getFilterFab().setVisibility(View.GONE);

        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_detail_article);
        mPagerAdapter = new SlidingDetailPagerAdapter(getChildFragmentManager(), lFragments);

        mViewPager.setAdapter(mPagerAdapter);
        // Page change listener
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The index maps directly to mListNews because pages were added in list order. For
            // example, index 2 caches and tags the third news item.
            public void onPageSelected(final int position) {

                NewsCachePref.addToCache(getActivity(), mListNews.get(position).getId());

                final News n = mListNews.get(position);
                if(n!=null){
                    Log.d("SlidingDetailFragment", "onPageSelected - Title = " + n.getTitle());
                    XitiUtil.sendTag("preview_article::" + n.getSite() + "::" + n.getTitle(), "5");
                }
            }
        });

        // A null list gives a pager with no pages.
        if (mListNews != null) {
            for (final News n : mListNews) {
                lFragments.add(DetailFragment.newInstance(n));
            }
        }

        mPagerAdapter.notifyDataSetChanged();
        // Set after the pages exist so the index is valid. For example, position 3 with five news
        // opens the fourth article and fires onPageSelected for it. Position 0 matches the pager's
        // starting page, so no page-change callback runs and the first article is not cached at
        // that point.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sliding_detail;
    }

    public void hideLoginInDetail() {
        // Assumes every item the adapter returns is a DetailFragment, which holds as long as
        // lFragments is the adapter's only source of pages.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            final DetailFragment df = (DetailFragment) mPagerAdapter.getItem(i);
            if (df != null) {
                df.checkAccountConnection();
            }
        }
    }
}
