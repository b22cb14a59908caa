/*
 * Holds pages as two lists kept in step: addFrag appends a fragment and its title at the same
 * index, getItem and getPageTitle read that index, and the page count comes from the fragment
 * list.
 */
package jn.app.musiceditor.musicmeter.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments in the order they are added, each with the title the tab bar shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of fragments and of titles is the same page; only addFrag writes them.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
