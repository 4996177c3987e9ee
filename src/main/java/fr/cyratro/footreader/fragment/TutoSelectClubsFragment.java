/*
 * Last tutorial step, where the user picks clubs grouped by league. Nine league blocks share one
 * item layout, so each block's title and club list are found inside its own container by the same
 * child ids. setListClubs then fills each list with the clubs from AppContext whose league id
 * matches the block's constant. A loading overlay with an animated spinner covers the screen until
 * the delayed list sizing runs. Finishing and skipping both go home through toHome, differing only
 * in its second argument.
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

public class TutoSelectClubsFragment extends ParentFragment {

    Typeface robotoLightFont;
    Typeface robotoRegularFont;
    Typeface antonioLightFont;
    Typeface antonioBoldFont;

    TextView mStep;
    TextView mPass;
    TextView mFinish;

    private ListView mListLigue1;
    private ListView mListLigue2;
    private ListView mListLigaBBVA;
    private ListView mListLigaSagres;
    private ListView mListPremierLeague;
    private ListView mListBundesliga;
    private ListView mListSerieA;
    private ListView mListSuperLig;
    private ListView mListResteMonde;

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

    private RelativeLayout mInitLayout;
    private ProgressBar mProgressBarInit;

    /**
     * League ids compared with Club.getLigueid(); they are not in ascending screen order, and a
     * club whose league id matches none of them appears in no list.
     */
    private static final int LIGUE1 = 1;
    private static final int LIGUE2 = 3;
    private static final int LIGA_BBVA = 6;
    private static final int LIGA_SAGRES = 10;
    private static final int PREMIER_LEAGUE = 5;
    private static final int BUNDESLIGA = 8;
    private static final int SERIE_A = 7;
    private static final int SUPER_LIG = 11;
    private static final int RESTE_MONDE = 12;

    // AnimationLoading
    ImageView mSpinner;
    /**
     * Holds the frame animation taken from the spinner's background, started once the view is set
     * up.
     */
    AnimationDrawable mSpinnerAnim;

    public static TutoSelectClubsFragment newInstance() {
        return new TutoSelectClubsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        robotoLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        antonioLightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Light.ttf");
        antonioBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");

        mStep = (TextView) getView().findViewById(R.id.tuto_step3);
        mPass = (TextView) getView().findViewById(R.id.tuto_pass);
        mFinish = (TextView) getView().findViewById(R.id.tuto_finish);

        // Each league container holds the same child layout, so the views below are looked up
        // inside each container rather than from the root, where a shared id would match only one
        // of them.
        mLayoutLigue1 = (LinearLayout) getView().findViewById(R.id.item_league_ligue1);
        mLayoutLigue2 = (LinearLayout) getView().findViewById(R.id.item_league_ligue2);
        mLayoutLigaBBVA = (LinearLayout) getView().findViewById(R.id.item_league_liga_bbva);
        mLayoutLigaSagres = (LinearLayout) getView().findViewById(R.id.item_league_liga_sagres);
        mLayoutPremierLeague = (LinearLayout) getView().findViewById(R.id.item_league_premier_league);
        mLayoutBundesliga = (LinearLayout) getView().findViewById(R.id.item_league_bundesliga);
        mLayoutSerieA = (LinearLayout) getView().findViewById(R.id.item_league_serie_a);
        mLayoutSuperLig = (LinearLayout) getView().findViewById(R.id.item_league_super_lig);
        mLayoutResteMonde = (LinearLayout) getView().findViewById(R.id.item_league_reste_monde);

        // Overlay shown while the lists are being prepared; the tasks posted by setListClubs hide
        // it.
        mInitLayout = (RelativeLayout) getView().findViewById(R.id.init_layout);

        mTitleLigue1 = (TextView)mLayoutLigue1.findViewById(R.id.league_name);
        mTitleLigue2 = (TextView)mLayoutLigue2.findViewById(R.id.league_name);
        mTitleLigaBBVA = (TextView)mLayoutLigaBBVA.findViewById(R.id.league_name);
        mTitleLigaSagres = (TextView)mLayoutLigaSagres.findViewById(R.id.league_name);
        mTitlePremierLeague = (TextView)mLayoutPremierLeague.findViewById(R.id.league_name);
        mTitleBundesliga = (TextView)mLayoutBundesliga.findViewById(R.id.league_name);
        mTitleSerieA = (TextView)mLayoutSerieA.findViewById(R.id.league_name);
        mTitleSuperLig = (TextView)mLayoutSuperLig.findViewById(R.id.league_name);
        mTitleResteMonde = (TextView)mLayoutResteMonde.findViewById(R.id.league_name);

        mListLigue1 = (ListView)mLayoutLigue1.findViewById(R.id.listview_clubs);
        mListLigue2 = (ListView)mLayoutLigue2.findViewById(R.id.listview_clubs);
        mListLigaBBVA = (ListView)mLayoutLigaBBVA.findViewById(R.id.listview_clubs);
        mListLigaSagres = (ListView)mLayoutLigaSagres.findViewById(R.id.listview_clubs);
        mListPremierLeague = (ListView)mLayoutPremierLeague.findViewById(R.id.listview_clubs);
        mListBundesliga = (ListView)mLayoutBundesliga.findViewById(R.id.listview_clubs);
        mListSerieA = (ListView)mLayoutSerieA.findViewById(R.id.listview_clubs);
        mListSuperLig = (ListView)mLayoutSuperLig.findViewById(R.id.listview_clubs);
        mListResteMonde = (ListView)mLayoutResteMonde.findViewById(R.id.listview_clubs);

        // Set Loading and set animation
        mSpinner = (ImageView) getView().findViewById(R.id.spinner);
        // The drawable must be set as the background before getBackground() can be cast to
        // AnimationDrawable and started.
        mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
        mSpinnerAnim = (AnimationDrawable) mSpinner.getBackground();
        mSpinnerAnim.start();

        mStep.setTypeface(antonioLightFont);
        mPass.setTypeface(robotoLightFont);
        mFinish.setTypeface(robotoLightFont);

        mTitleLigue1.setTypeface(antonioBoldFont);
        mTitleLigue2.setTypeface(antonioBoldFont);
        mTitleLigaBBVA.setTypeface(antonioBoldFont);
        mTitleLigaSagres.setTypeface(antonioBoldFont);
        mTitlePremierLeague.setTypeface(antonioBoldFont);
        mTitleBundesliga.setTypeface(antonioBoldFont);
        mTitleSerieA.setTypeface(antonioBoldFont);
        mTitleSuperLig.setTypeface(antonioBoldFont);
        mTitleResteMonde.setTypeface(antonioBoldFont);

        mTitleLigue1.setText(R.string.ligue1);
        mTitleLigue2.setText(R.string.ligue2);
        mTitleLigaBBVA.setText(R.string.ligaBBVA);
        mTitleLigaSagres.setText(R.string.ligaSagres);
        mTitlePremierLeague.setText(R.string.premier_league);
        mTitleBundesliga.setText(R.string.bundesliga);
        mTitleSerieA.setText(R.string.serie_a);
        mTitleSuperLig.setText(R.string.super_lig);
        mTitleResteMonde.setText(R.string.reste_monde);

        // Each call posts its own delayed sizing task, so nine tasks run about 500 ms later; the
        // first one to run already hides the overlay and the rest hide it again.
        setListClubs(LIGUE1, mListLigue1);
        setListClubs(LIGUE2, mListLigue2);
        setListClubs(LIGA_BBVA, mListLigaBBVA);
        setListClubs(LIGA_SAGRES, mListLigaSagres);
        setListClubs(PREMIER_LEAGUE, mListPremierLeague);
        setListClubs(BUNDESLIGA, mListBundesliga);
        setListClubs(SERIE_A, mListSerieA);
        setListClubs(SUPER_LIG, mListSuperLig);
        setListClubs(RESTE_MONDE, mListResteMonde);

        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial();
            }
        });

        mPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSuperActivity().toHome(false,false,true);
            }
        });

        // Sent each time the view is created, with the same second argument as the first tutorial
        // step.
        XitiUtil.sendTag("cinematique 3", "6");
    }

    /**
     * Differs from the skip action only by passing true as toHome's second argument.
     */
    private void finishTutorial() {
        getSuperActivity().toHome(false, true, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tuto_select_clubs;
    }

    /**
     * Filters the shared club list by league id, binds the result to the given ListView and
     * schedules its height fix. With clubs whose league ids are 1, 3 and 1, id 1 gives a two-club
     * list.
     */
    private void setListClubs(final int id, final ListView mListLeague) {

        final ArrayList<Club> mNewList = new ArrayList<Club>();
        mNewList.clear();

        // Scans every club in AppContext for each league, so nine leagues walk the full list nine
        // times; an empty club list leaves each league with an empty adapter.
        for (Club mClub : AppContext.getInstance().clubs) {
            if (mClub.getLigueid() == id) {
                mNewList.add(mClub);
            }
        }

        final ListClubAdapter mAdapter = new ListClubAdapter(getSuperActivity(), mNewList);

        // A Handler created here posts to the thread running onActivityCreated, so the runnable
        // later touches the views on that same thread.
        Handler h = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // The height is computed from the list's children, so it needs the adapter set
                // below; being delayed, it runs after setAdapter even though it is scheduled
                // first.
                setListViewHeightBasedOnChildren(mListLeague);
                mInitLayout.setVisibility(View.GONE);
            }
        };

        h.postDelayed(r, 500);

        // Bound after the task is posted but before it runs; notifyDataSetInvalidated then tells
        // the list to rebuild from the new adapter.
        mListLeague.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        // The list becomes visible here, possibly before its height has been adjusted.
        mListLeague.setVisibility(View.VISIBLE);
    }

}
