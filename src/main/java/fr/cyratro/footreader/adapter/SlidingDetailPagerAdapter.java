package fr.cyratro.footreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.cyratro.footreader.fragment.DetailFragment;

import java.util.ArrayList;

/**
 * Une page par DetailFragment. La liste est gardée par référence : l'appelant la remplit puis
 * appelle notifyDataSetChanged.
 */
public class SlidingDetailPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<DetailFragment> fragments;

    public SlidingDetailPagerAdapter(FragmentManager fm, ArrayList<DetailFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
