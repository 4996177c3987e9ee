/*
 * Feeds a ViewPager from a fixed list of fragments, with page titles taken from a parallel list of
 * names. The page count follows the fragment list alone, so a missing name gives an empty title
 * and not an error.
 */
package fr.cyratro.footreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fr.cyratro.footreader.adapter.smart.SmartFragmentStatePagerAdapter;
import fr.cyratro.footreader.fragment.ParentFragment;

import java.util.List;

public class SlidingNewsPagerAdapter extends SmartFragmentStatePagerAdapter {

    private final List<ParentFragment> fragments;
    private final List<String> lName;

    public SlidingNewsPagerAdapter(FragmentManager fm, List<ParentFragment> fragments, List<String> lName) {
        super(fm);
        this.fragments = fragments;
        this.lName = lName;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 names, position 2 gets the title "".
        return lName.size() > position ? lName.get(position) : "";
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
