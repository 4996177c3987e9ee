/*
 * Builds the push-alerts screen. It reuses the club filter layout: one block per league, each with
 * a styled title and a list of that league's clubs taken from AppContext. Each club row gets the
 * device's push token. A spinner overlay covers the screen until the delayed height pass sizes
 * each list to show all of its rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.ListClubPushAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;
import fr.cyratro.footreader.util.XitiUtil;

import java.util.ArrayList;

/**
 * Alertes : les clubs par ligue, comme dans FavoriteFragment (même layout), chaque club pouvant
 * être suivi en notification push avec le token de l'appareil.
 */
public class AlertsFragment extends ParentFragment {
    /**
     * Identifiants des ligues (Club.getLigueid()), dans l'ordre des blocs du layout, avec leur
     * bloc et leur titre. Mêmes valeurs que FavoriteFragment.
     */
    private static final int[] LEAGUE_IDS = {1, 3, 6, 10, 5, 8, 7, 11, 12};
    /**
     * Parallel to LEAGUE_IDS and LEAGUE_TITLES: index i in each array describes the same league,
     * so all three must keep the same length and order.
     */
    private static final int[] LEAGUE_LAYOUTS = {R.id.item_league_ligue1, R.id.item_league_ligue2,
            R.id.item_league_liga_bbva, R.id.item_league_liga_sagres, R.id.item_league_premier_league,
            R.id.item_league_bundesliga, R.id.item_league_serie_a, R.id.item_league_super_lig,
            R.id.item_league_reste_monde};
    private static final int[] LEAGUE_TITLES = {R.string.ligue1, R.string.ligue2, R.string.ligaBBVA,
            R.string.ligaSagres, R.string.premier_league, R.string.bundesliga, R.string.serie_a,
            R.string.super_lig, R.string.reste_monde};

    private ImageView mSpinner;
    private RelativeLayout mInitLayout;

    public AlertsFragment() {
    }

    public static AlertsFragment newInstance() {
        return new AlertsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_clubs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The font is loaded once and shared by all nine league titles.
        Typeface antonioBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Antonio-Bold.ttf");
        // token d'enregistrement push, écrit par RegistrationService
        String token = getPrefs().getString("pushToken", "");

        mInitLayout = (RelativeLayout) getView().findViewById(R.id.init_layout);
        mSpinner = (ImageView) getView().findViewById(R.id.spinner);
        // The frame animation runs until the delayed task of setListClubs hides the spinner.
        mSpinner.setBackgroundResource(R.drawable.anim_spinner_white);
        ((AnimationDrawable) mSpinner.getBackground()).start();

        // For each index, the block found through LEAGUE_LAYOUTS[i] gets the title
        // LEAGUE_TITLES[i] and the clubs whose league id is LEAGUE_IDS[i].
        for (int i = 0; i < LEAGUE_IDS.length; i++) {
            LinearLayout mLayout = (LinearLayout) getView().findViewById(LEAGUE_LAYOUTS[i]);
            TextView mTitle = (TextView) mLayout.findViewById(R.id.league_name);
            mTitle.setTypeface(antonioBold);
            mTitle.setText(LEAGUE_TITLES[i]);
            setListClubs(LEAGUE_IDS[i], (ListView) mLayout.findViewById(R.id.listview_clubs), token);
        }

        XitiUtil.sendTag("selection_alertes", "6");
    }

    /**
     * Remplit la liste d'une ligue avec ses clubs ; la hauteur est calculée une fois la liste
     * affichée.
     */
    private void setListClubs(int id, final ListView mListLeague, String token) {
        // Only clubs already loaded into AppContext appear; before they load, each league gets an
        // empty list.
        ArrayList<Club> mNewList = new ArrayList<Club>();
        for (Club mClub : AppContext.getInstance().clubs) {
            if (mClub.getLigueid() == id)
                mNewList.add(mClub);
        }

        ListClubPushAdapter mAdapter = new ListClubPushAdapter(getSuperActivity(), mNewList, token);

        // The height pass runs 500 ms later, after the list has been laid out, because
        // setListViewHeightBasedOnChildren bounds row width by the list's current width. Every
        // league posts its own task; hiding the overlay again after the first run has no further
        // effect.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setListViewHeightBasedOnChildren(mListLeague);
                mInitLayout.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
            }
        }, 500);

        // The adapter is set here, synchronously, so it is in place when the delayed height task
        // reads it.
        mListLeague.setAdapter(mAdapter);
        mListLeague.setVisibility(View.VISIBLE);
    }
}
