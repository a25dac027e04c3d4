/*
 * Keeps fragments and tab titles in two parallel lists, so the page at index i has the title at
 * index i. FragmentPagerAdapter reads getItem, getCount and getPageTitle by that index, and the
 * count is the list size at each call.
 */
package com.ralredor.Fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the downloads screen with their tab titles, in the order they were added.
 */
public class PagerAdapterHighlights extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public PagerAdapterHighlights(FragmentManager manager) {
        super(manager);
    }

    /**
     * This is the only place either list changes, and it adds to both, so their sizes stay equal.
     */
    public void addFragment(Fragment fragment, String title) {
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
