/*
 * Shows the user's clubs grouped by league. onActivityCreated binds nine league sections from the
 * layout, each holding a title and a list. It styles each title with a bundled font and fills each
 * list with the clubs from AppContext whose league id equals that section's constant. A spinner
 * animates while the lists are set up. For each league, setListClubs posts a delayed task that
 * resizes the list and hides the loading overlay and the spinner. The method ends by sending a
 * XitiUtil tag.
 */
package fr.cyratro.footreader.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.ListClubAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.util.XitiUtil;

import java.util.ArrayList;

public class FavoriteFragment extends ParentFragment {
    /**
     * A section shows only clubs whose getLigueid() equals its constant, so these values must
     * match the ids in the club data; a value that matches no club gives an empty section. The
     * values are not in display order (Premier League is 5, Liga BBVA is 6).
     */
    private static final int LIGUE1 = 1;
    private static final int LIGUE2 = 3;
    private static final int LIGA_BBVA = 6;
    private static final int PREMIER_LEAGUE = 5;
    private static final int BUNDESLIGA = 8;
    private static final int SERIE_A = 7;
    private static final int SUPER_LIG = 11;
    private static final int RESTE_MONDE = 12;
    private static final int LIGA_SAGRES = 10;

    /**
     * Loaded once in onActivityCreated and shared by all nine league titles.
     */
    private Typeface antonioBold;

    /**
     * Each section uses the same child ids (league_name, listview_clubs), which is why titles and
     * lists are looked up inside their own section.
     */
    private LinearLayout mLayoutLigue1;
    private LinearLayout mLayoutLigue2;
    private LinearLayout mLayoutLigaBBVA;
    private LinearLayout mLayoutLigaSagres;
    private LinearLayout mLayoutPremierLeague;
    private LinearLayout mLayoutBundesliga;
    private LinearLayout mLayoutSerieA;
    private LinearLayout mLayoutSuperLig;
    private LinearLayout mLayoutResteMonde;

    private TextView mTitleLigue1;
    private TextView mTitleLigue2;
    private TextView mTitleLigaBBVA;
    private TextView mTitleLigaSagres;
    private TextView mTitlePremierLeague;
    private TextView mTitleBundesliga;
    private TextView mTitleSerieA;
    private TextView mTitleSuperLig;
    private TextView mTitleResteMonde;

    private ListView mListLigue1;
    private ListView mListLigue2;
    private ListView mListLigaBBVA;
    private ListView mListLigaSagres;
    private ListView mListPremierLeague;
    private ListView mListBundesliga;
    private ListView mListSerieA;
    private ListView mListSuperLig;
    private ListView mListResteMonde;

    private ImageView mSpinner;
    private AnimationDrawable mSpinnerAnim;

    private ProgressBar mProgressBarInit;

    /**
     * Overlay that covers the screen until the first delayed task in setListClubs hides it.
     */
    private RelativeLayout mInitLayout;

    public FavoriteFragment() {
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_clubs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The font is read from the app's assets each time the activity is created.
        antonioBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");

        mLayoutLigue1 = (LinearLayout) getView().findViewById(R.id.item_league_ligue1);
        mLayoutLigue2 = (LinearLayout) getView().findViewById(R.id.item_league_ligue2);
        mLayoutLigaBBVA = (LinearLayout) getView().findViewById(R.id.item_league_liga_bbva);
        mLayoutLigaSagres = (LinearLayout) getView().findViewById(R.id.item_league_liga_sagres);
        mLayoutPremierLeague = (LinearLayout) getView().findViewById(R.id.item_league_premier_league);
        mLayoutBundesliga = (LinearLayout) getView().findViewById(R.id.item_league_bundesliga);
        mLayoutSerieA = (LinearLayout) getView().findViewById(R.id.item_league_serie_a);
        mLayoutSuperLig = (LinearLayout) getView().findViewById(R.id.item_league_super_lig);
        mLayoutResteMonde = (LinearLayout) getView().findViewById(R.id.item_league_reste_monde);
        mInitLayout = (RelativeLayout) getView().findViewById(R.id.init_layout);

        // findViewById returns the first matching descendant, so searching each section rather
        // than the root view is what keeps each section's title and list apart.
        mTitleLigue1 = (TextView) mLayoutLigue1.findViewById(R.id.league_name);
        mTitleLigue2 = (TextView) mLayoutLigue2.findViewById(R.id.league_name);
        mTitleLigaBBVA = (TextView) mLayoutLigaBBVA.findViewById(R.id.league_name);
        mTitleLigaSagres = (TextView) mLayoutLigaSagres.findViewById(R.id.league_name);
        mTitlePremierLeague = (TextView) mLayoutPremierLeague.findViewById(R.id.league_name);
        mTitleBundesliga = (TextView) mLayoutBundesliga.findViewById(R.id.league_name);
        mTitleSerieA = (TextView) mLayoutSerieA.findViewById(R.id.league_name);
        mTitleSuperLig = (TextView) mLayoutSuperLig.findViewById(R.id.league_name);
        mTitleResteMonde = (TextView) mLayoutResteMonde.findViewById(R.id.league_name);

        mListLigue1 = (ListView) mLayoutLigue1.findViewById(R.id.listview_clubs);
        mListLigue2 = (ListView) mLayoutLigue2.findViewById(R.id.listview_clubs);
        mListLigaBBVA = (ListView) mLayoutLigaBBVA.findViewById(R.id.listview_clubs);
        mListLigaSagres = (ListView) mLayoutLigaSagres.findViewById(R.id.listview_clubs);
        mListPremierLeague = (ListView) mLayoutPremierLeague.findViewById(R.id.listview_clubs);
        mListBundesliga = (ListView) mLayoutBundesliga.findViewById(R.id.listview_clubs);
        mListSerieA = (ListView) mLayoutSerieA.findViewById(R.id.listview_clubs);
        mListSuperLig = (ListView) mLayoutSuperLig.findViewById(R.id.listview_clubs);
        mListResteMonde = (ListView) mLayoutResteMonde.findViewById(R.id.listview_clubs);

        mSpinner = (ImageView) getView().findViewById(R.id.spinner);
        // The cast on the next line only works if anim_spinner_white is an animation-list
        // drawable; the animation starts at once and runs until the overlay is hidden.
        mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
        mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
        mSpinnerAnim.start();

        mTitleLigue1.setTypeface(antonioBold);
        mTitleLigue2.setTypeface(antonioBold);
        mTitleLigaBBVA.setTypeface(antonioBold);
        mTitleLigaSagres.setTypeface(antonioBold);
        mTitlePremierLeague.setTypeface(antonioBold);
        mTitleBundesliga.setTypeface(antonioBold);
        mTitleSerieA.setTypeface(antonioBold);
        mTitleSuperLig.setTypeface(antonioBold);
        mTitleResteMonde.setTypeface(antonioBold);

        mTitleLigue1.setText(R.string.ligue1);
        mTitleLigue2.setText(R.string.ligue2);
        mTitleLigaBBVA.setText(R.string.ligaBBVA);
        mTitleLigaSagres.setText(R.string.ligaSagres);
        mTitlePremierLeague.setText(R.string.premier_league);
        mTitleBundesliga.setText(R.string.bundesliga);
        mTitleSerieA.setText(R.string.serie_a);
        mTitleSuperLig.setText(R.string.super_lig);
        mTitleResteMonde.setText(R.string.reste_monde);

        // Each call scans the full club list once. Each call also schedules its own hide of the
        // overlay and spinner, so the first delayed task to run removes the loading state for
        // every section.
        setListClubs(LIGUE1, mListLigue1);
        setListClubs(LIGUE2, mListLigue2);
        setListClubs(LIGA_BBVA, mListLigaBBVA);
        setListClubs(LIGA_SAGRES, mListLigaSagres);
        setListClubs(PREMIER_LEAGUE, mListPremierLeague);
        setListClubs(BUNDESLIGA, mListBundesliga);
        setListClubs(SERIE_A, mListSerieA);
        setListClubs(SUPER_LIG, mListSuperLig);
        setListClubs(RESTE_MONDE, mListResteMonde);

        // Tracking tag for the club selection screen.
        XitiUtil.sendTag("selection_clubs", "6");

    }

    /**
     * Builds the list of clubs for one league and binds it to the given ListView. For example, a
     * club whose getLigueid() is 6 ends up only in the Liga BBVA list. The list is resized after a
     * delay, once its items have been laid out.
     */
    private void setListClubs(int id, final ListView mListLeague) {
        ArrayList<Club> mNewList = new ArrayList<Club>();

        mNewList.clear();
        // The for-each throws NullPointerException if AppContext's clubs list is null, so that
        // list must be loaded before this fragment's activity is created.
        for (Club mClub : AppContext.getInstance().clubs) {
            if (mClub.getLigueid() == id)
                mNewList.add(mClub);
        }

        ListClubAdapter mAdapter = new ListClubAdapter(getSuperActivity(), mNewList);

        // A Handler created without a Looper binds to the calling thread's Looper, here the UI
        // thread, so the delayed Runnable may touch views.
        Handler handler = new Handler();

        // The Runnable is posted before setAdapter, but it cannot run until this method returns
        // and 500 ms have passed, so the adapter is already attached when the list is resized from
        // its children.
        handler.postDelayed(new Runnable() {
            public void run() {
                setListViewHeightBasedOnChildren(mListLeague);
                mInitLayout.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
            }
        }, 500);

        mListLeague.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mListLeague.setVisibility(View.VISIBLE);
    }
}
