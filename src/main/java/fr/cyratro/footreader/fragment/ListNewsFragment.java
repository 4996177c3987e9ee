/*
 * Displays a paginated news feed in a staggered grid. newInstance stores the title, name, section
 * and type as arguments; these are read in onCreate or restored from saved state in
 * onActivityCreated. onActivityCreated then builds the RecyclerView and a NewsContainer holding
 * the request and paging state, and starts loading. loadNews either restarts at page 1 or asks for
 * the next page. isTaskRunning lets only one WSTaskGetNews start at a time, and taskGetNewsPost
 * appends the results and clears that flag. Scrolling to the end requests further pages, and
 * onPause saves the paging state to preferences.
 */
package fr.cyratro.footreader.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.RecyclerNewsAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.News;
import fr.cyratro.footreader.model.NewsContainer;
import fr.cyratro.footreader.util.StringUtils;
import fr.cyratro.footreader.util.XitiUtil;
import fr.cyratro.footreader.ws.task.WSTaskGetNews;
import fr.cyratro.footreader.ws.task.WSTaskGetNewsGenitor;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class ListNewsFragment extends ParentFragment implements WSTaskGetNewsGenitor {

    /**
     * Keys shared by the arguments bundle and the saved instance state.
     */
    private static final String LIST_TITLE_KEY = "list_title_key";
    private static final String LIST_NAME_KEY = "list_name_key";
    private static final String LIST_SECTION_KEY = "list_section_key";
    private static final String LIST_TYPE_KEY = "list_type_key";

    private static final String DEFAULT_LANGUAGE = "fr";
    /**
     * Fallbacks used when preferences hold no saved paging values for this list.
     */
    private static final int DEFAULT_NB_PAGE = 1;
    private static final int DEFAULT_CURRENT_PAGE = 1;

    /**
     * Joined with name and type to form per-list preference keys; for example, name "ligue1" with
     * type 2 gives "current_ligue12".
     */
    private static final String PREF_CURRENT_PAGE = "current_";
    private static final String PREF_NB_PAGE = "nb_page_";

    /**
     * Appended to by taskGetNewsPost and cleared on refresh; each change is followed by a notify
     * on mAnimAdapter.
     */
    private ArrayList<News> lNews = new ArrayList<News>();

    /**
     * Selects the styling and the query. Type 1 uses light dividers and the white spinner. Type 2
     * requests "likes" and type 3 requests "dislikes". Any other type requests no ranking, and
     * every type other than 1 uses the dark background and dark spinner.
     */
    private int type;
    private String title;
    private String section;
    private String name;

    private RecyclerView mRecyclerView;
    private RecyclerNewsAdapter mAdapter;
    private SlideInBottomAnimationAdapter mAnimAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private ImageView mSpinner;
    private AnimationDrawable mSpinnerAnim;
    private RelativeLayout mLayout;

    /**
     * Holds the request parameters and the paging state; on a successful load it is replaced by
     * the container the task returns.
     */
    private NewsContainer mNewsContainer = null;

    private SwipeRefreshLayout swipeContainer;
    /**
     * Set when a load starts and cleared in taskGetNewsPost, so refresh and scroll events cannot
     * start overlapping requests.
     */
    private boolean isTaskRunning = false;

    private static final String FLOP = "dislikes";
    private static final String TOP = "likes";

    public ListNewsFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_news;
    }

    /**
     * The arguments survive recreation of the fragment, which is what lets onCreate rebuild the
     * fields.
     */
    public static ListNewsFragment newInstance(String title, String name, String section, int typeNews) {
        ListNewsFragment fragment = new ListNewsFragment();
        Bundle args = new Bundle();
        args.putString(LIST_TITLE_KEY, title);
        args.putString(LIST_NAME_KEY, name);
        args.putString(LIST_SECTION_KEY, section);
        args.putInt(LIST_TYPE_KEY, typeNews);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only on first creation; after recreation the fields come from the
        // saved bundle in onActivityCreated, which uses the same keys.
        if (savedInstanceState == null) {
            title = getArguments().getString(LIST_TITLE_KEY);
            name = getArguments().getString(LIST_NAME_KEY);
            section = getArguments().getString(LIST_SECTION_KEY);
            type = getArguments().getInt(LIST_TYPE_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LIST_TITLE_KEY, title);
        outState.putString(LIST_NAME_KEY, name);
        outState.putString(LIST_SECTION_KEY, section);
        outState.putInt(LIST_TYPE_KEY, type);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            title = savedInstanceState.getString(LIST_TITLE_KEY);
            section = savedInstanceState.getString(LIST_SECTION_KEY);
            name = savedInstanceState.getString(LIST_NAME_KEY);
            type = savedInstanceState.getInt(LIST_TYPE_KEY);
        }
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.fragment_list_news);
        mLayout = (RelativeLayout) getView().findViewById(R.id.fragment_list_news_layout);
        mSpinner = (ImageView) getView().findViewById(R.id.spinner);

        // The column count comes from resources, so it can differ by screen configuration.
        final int spanCount = getResources().getInteger(R.integer.recycle_view_span_count);

        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.ItemDecoration itemDecoration = getItemDecoration(type);
        mRecyclerView.addItemDecoration(itemDecoration);

        boolean userOk;

        if (AppContext.getInstance().account != null) {
            userOk = true;
        } else {
            userOk = false;
        }

        mNewsContainer = new NewsContainer();
        mNewsContainer.lang = "fr";
        // The ternary reads account.sites only when an account exists; without one, no sites
        // filter is sent (empty string).
        mNewsContainer.sites = (userOk) ? StringUtils.formatArray(AppContext.getInstance().account.sites) : "";
        mNewsContainer.section = section;
        mNewsContainer.name = name;
        // Paging restarts at page 1; pageTotal keeps the NewsContainer default until preferences
        // or a response supply a value.
        mNewsContainer.page = 1;

        // The adapter receives the paging values once here; later changes are pushed to it through
        // setCurrentPage and setNbPage.
        mAdapter = new RecyclerNewsAdapter(getSuperActivity(), lNews, mNewsContainer.pageTotal, mNewsContainer.page, type);
        mAnimAdapter = new SlideInBottomAnimationAdapter(mAdapter);
        mRecyclerView.setAdapter(mAnimAdapter);

        // Setup refresh listener which triggers new data loading
        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_recycler_swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews(true);
                XitiUtil.sendTag("Home", "5");
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.app_primary);
        // An empty list means a fresh load from page 1. If the fragment kept its list, the saved
        // page and total are restored from preferences, and loadNews(false) fetches the next page
        // only while the total exceeds the current page.
        if (lNews.isEmpty()) {
            loadNews(true);
        } else {
            mNewsContainer.page = getPrefs().getInt(PREF_CURRENT_PAGE + name + type, DEFAULT_CURRENT_PAGE);
            mNewsContainer.pageTotal = getPrefs().getInt(PREF_NB_PAGE + name + type, DEFAULT_NB_PAGE);
            mAdapter.setCurrentPage(mNewsContainer.page);
            mAdapter.setNbPage(mNewsContainer.pageTotal);
            loadNews(false);
        }

        // Loads the next page when the last item comes into view. For example, with 20 items, the
        // first visible position in span 0 at 14 and 6 children attached, 14 + 6 = 20 ≥ 20
        // triggers a load. This happens only while page is below pageTotal.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mAdapter.setNbPage(mNewsContainer.pageTotal);
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int[] firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(null);

                if (totalItemCount > 0) {
                    if (mNewsContainer.page < mNewsContainer.pageTotal) {
                        if ((firstVisibleItem[0] + visibleItemCount) >= totalItemCount) {
                            loadNews(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * For types other than 1 this also darkens mLayout's background, so it must run after mLayout
     * is bound, as it does in onActivityCreated.
     */
    private HorizontalDividerItemDecoration getItemDecoration(int typeNews) {
        HorizontalDividerItemDecoration itemDecoration;

        if (typeNews == 1) {
            itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.maq_line_separator)
                    .sizeResId(R.dimen.list_divider_size)
                    .marginResId(R.dimen.list_divider_margin_left_right)
                    .build();
        } else {
            mLayout.setBackgroundColor(getResources().getColor(R.color.maq_main_color));
            itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.maq_line_dark_separator)
                    .sizeResId(R.dimen.list_divider_size)
                    .marginResId(R.dimen.list_divider_margin_left_right)
                    .build();
        }
        return itemDecoration;
    }

    @Override
    public void onPause() {
        // Saves the paging state under the same keys that onActivityCreated reads back when the
        // list is not empty.
        SharedPreferences.Editor editor = getPrefs().edit();
        if (editor != null) {
            editor.putInt(PREF_CURRENT_PAGE + name + type, mNewsContainer.page);
            editor.putInt(PREF_NB_PAGE + name + type, mNewsContainer.pageTotal);
            editor.apply();
        }
        super.onPause();
    }

    /**
     * With auto true, restarts the feed at page 1: it clears the list and shows the spinner unless
     * the swipe indicator is already showing. With auto false, it advances one page if more pages
     * remain. It does nothing while isTaskRunning is set.
     */
    public void loadNews(boolean auto) {

        if (!isTaskRunning) {

            isTaskRunning = true;
            boolean doTask = false;

            if (auto) {
                // Any exception raised while setting up the spinner is ignored, so the load still
                // goes ahead.
                try {
                    if (swipeContainer != null && !swipeContainer.isRefreshing()) {
                        if (type == 1) {
                            mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
                            mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
                        } else {
                            mSpinner.setBackgroundResource(R.drawable.anim_spinner_dark);
                            mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
                        }
                        mSpinner.setVisibility(View.VISIBLE);
                        mSpinnerAnim.start();
                    }
                } catch (Exception e) {
                }

                mNewsContainer.page = 1;
                doTask = true;
                // Clearing the list before the request keeps the fresh page-1 results from being
                // appended after the old items.
                if (lNews != null && !lNews.isEmpty()) {
                    lNews.clear();
                    mAnimAdapter.notifyDataSetChanged();
                }
            } else {
                // For example, page 2 of 3 moves to page 3 and fetches it, while page 3 of 3
                // starts no request.
                if (mNewsContainer.pageTotal > mNewsContainer.page) {
                    mNewsContainer.page++;
                    mAdapter.setCurrentPage(mNewsContainer.page);
                    doTask = true;
                }
            }

            if (doTask) {
                WSTaskGetNews task;
                // Types 2 and 3 pass the "likes" or "dislikes" ordering; every other type passes
                // null.
                if (type == 2) {
                    task = new WSTaskGetNews(this, getSuperActivity(), mNewsContainer.lang, mNewsContainer.section, mNewsContainer.name,
                            mNewsContainer.page, mNewsContainer.sites, TOP);
                } else if (type == 3) {
                    task = new WSTaskGetNews(this, getSuperActivity(), mNewsContainer.lang, mNewsContainer.section, mNewsContainer.name,
                            mNewsContainer.page, mNewsContainer.sites, FLOP);
                } else {
                    task = new WSTaskGetNews(this, getSuperActivity(), mNewsContainer.lang, mNewsContainer.section, mNewsContainer.name,
                            mNewsContainer.page, mNewsContainer.sites, null);
                }
                task.execute();
            }
        }
    }

    @Override
    public void taskGetNewsPre() {

    }

    @Override
    public void taskGetNewsBackground() {

    }

    /**
     * Called when a WSTaskGetNews request finishes. On success, the returned container replaces
     * the current one, so page and pageTotal now follow the response. Its newsList is appended,
     * and the spinner is hidden if it is showing. On failure, the page is stepped back. In both
     * cases the running flag and the swipe indicator are reset.
     */
    @Override
    public void taskGetNewsPost(boolean success, NewsContainer NC) {
        if (success) {
            mNewsContainer = NC;
            if (mNewsContainer != null) {
                lNews.addAll(mNewsContainer.newsList);
            }
            mAnimAdapter.notifyDataSetChanged();

            // isShown is true only when the spinner and all its ancestors are visible.
            if (mSpinner.isShown()) {
                mSpinner.setVisibility(View.GONE);
                mSpinnerAnim.stop();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        } else if (mNewsContainer.page > 1) {
            // The failed next page was raised before the request; lowering it back lets the next
            // scroll ask for that same page again.
            mNewsContainer.page--;
            mAdapter.setCurrentPage(mNewsContainer.page);
        }

        // Clearing the flag here is what lets the next refresh or scroll start a new request.
        isTaskRunning = false;
        swipeContainer.setRefreshing(false);
    }

    /**
     * Exposes the list name, which is also part of this list's preference keys.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
