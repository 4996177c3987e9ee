/*
 * Builds a screen of nine league sections and fills each section's list with the clubs from the
 * app-wide club collection whose league id matches that section. onActivityCreated first finds
 * each section's layout in the fragment view, then finds the title and list inside that layout,
 * sets the titles, and finally calls setListClubs once per league. setListClubs filters
 * AppContext's clubs by league id and attaches a new ListClubAdapter to the given list. The club
 * collection must already be loaded when the activity is created, since it is read only once here.
 */
package fr.cyratro.footreader.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.cyratro.footreader.R;
import fr.cyratro.footreader.adapter.ListClubAdapter;
import fr.cyratro.footreader.context.AppContext;
import fr.cyratro.footreader.model.Club;

import java.util.ArrayList;

public class SelectClubsFragment extends ParentFragment{

    // Layout
    private LinearLayout mLayoutLigue1, mLayoutLigue2, mLayoutLigaBBVA, mLayoutLigaSagres, mLayoutPremierLeague, mLayoutBundesliga, mLayoutSerieA, mLayoutSuperLig, mLayoutResteMonde;

    // Layout Title
    private TextView mTitleLigue1, mTitleLigue2, mTitleLigaBBVA, mTitleLigaSagres, mTitlePremierLeague, mTitleBundesliga, mTitleSerieA, mTitleSuperLig, mTitleResteMonde;

    // List Clubs
    private ListView mListLigue1, mListLigue2, mListLigaBBVA, mListLigaSagres, mListPremierLeague, mListBundesliga, mListSerieA, mListSuperLig, mListResteMonde;

    /**
     * These ids are compared with Club.getLigueid(), so a club whose league id is none of these
     * nine values appears in no section. The values are not in display order: PREMIER_LEAGUE is 5
     * but is the fifth section, while LIGA_BBVA is 6 and is the third.
     */
    private static final int LIGUE1 = 1, LIGUE2 = 3, LIGA_BBVA = 6, LIGA_SAGRES = 10, PREMIER_LEAGUE = 5, BUNDESLIGA = 8, SERIE_A = 7, SUPER_LIG = 11, RESTE_MONDE = 12;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SelectClubsFragment.
     */
    public static SelectClubsFragment newInstance() {

        return new SelectClubsFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each of the nine section ids must exist in the layout from getLayoutId. If one is
        // missing, findViewById returns null and the lookups inside that section below throw a
        // NullPointerException.
        mLayoutLigue1 = (LinearLayout) getView().findViewById(R.id.item_league_ligue1);
        mLayoutLigue2 = (LinearLayout) getView().findViewById(R.id.item_league_ligue2);
        mLayoutLigaBBVA = (LinearLayout) getView().findViewById(R.id.item_league_liga_bbva);
        mLayoutLigaSagres = (LinearLayout) getView().findViewById(R.id.item_league_liga_sagres);
        mLayoutPremierLeague = (LinearLayout) getView().findViewById(R.id.item_league_premier_league);
        mLayoutBundesliga = (LinearLayout) getView().findViewById(R.id.item_league_bundesliga);
        mLayoutSerieA = (LinearLayout) getView().findViewById(R.id.item_league_serie_a);
        mLayoutSuperLig = (LinearLayout) getView().findViewById(R.id.item_league_super_lig);
        mLayoutResteMonde = (LinearLayout) getView().findViewById(R.id.item_league_reste_monde);

        // Every section repeats the same inner ids, league_name and listview_clubs. Searching
        // inside each section's own layout keeps them apart, while a search of the whole view
        // would return only the first match each time.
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

        mTitleLigue1.setText(R.string.ligue1);
        mTitleLigue2.setText(R.string.ligue2);
        mTitleLigaBBVA.setText(R.string.ligaBBVA);
        mTitleLigaSagres.setText(R.string.ligaSagres);
        mTitlePremierLeague.setText(R.string.premier_league);
        mTitleBundesliga.setText(R.string.bundesliga);
        mTitleSerieA.setText(R.string.serie_a);
        mTitleSuperLig.setText(R.string.super_lig);
        mTitleResteMonde.setText(R.string.reste_monde);

        // Insert List clubs in UI
        setListClubs(LIGUE1, mListLigue1);
        setListClubs(LIGUE2, mListLigue2);
        setListClubs(LIGA_BBVA, mListLigaBBVA);
        setListClubs(LIGA_SAGRES, mListLigaSagres);
        setListClubs(PREMIER_LEAGUE, mListPremierLeague);
        setListClubs(BUNDESLIGA, mListBundesliga);
        setListClubs(SERIE_A, mListSerieA);
        setListClubs(SUPER_LIG, mListSuperLig);
        setListClubs(RESTE_MONDE, mListResteMonde);
    }

    /**
     * Scans the whole club collection on each call, so the nine calls make nine passes. For
     * example, with id 3 only clubs whose getLigueid() is 3 are kept, in their original order. No
     * match gives an empty list and an empty section.
     */
    private void setListClubs(int id, ListView mListLeague) {
        ArrayList<Club> mNewList = new ArrayList<Club>();
        mNewList.clear();

        for (Club mClub : AppContext.getInstance().clubs) {
            if (mClub.getLigueid() == id)
                mNewList.add(mClub);
        }

        // Init Adapter
        final ListClubAdapter mAdapter = new ListClubAdapter(getSuperActivity(), mNewList);
        // Any adapter set earlier on this list is replaced, so calling this again for the same
        // league rebuilds that section from the current club collection.
        mListLeague.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that must contain the nine item_league_* sections looked up above.
        return R.layout.fragment_tuto_select_clubs;
    }
}
