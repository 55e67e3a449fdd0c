/*
 * Supplies the pager's pages from a fixed fragment list. getItem and getCount index and size that
 * list directly, so position n is the n-th fragment. getPageTitle asks a BaseFragment for its
 * title and yields null for any other fragment.
 */
package com.solbevex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solbevex.app.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the stocktaking list, one per fragment in the given order. A page's title is its
 * BaseFragment's getTitle.
 */
public class PanKuQingDanAdapter extends FragmentPagerAdapter {

    /**
     * Only the caller's list reference is stored. Adding to or removing from that list changes
     * what getCount and getItem report.
     */
    private final ArrayList<Fragment> fragments;

    public PanKuQingDanAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getTitle();
        }
        return null;
    }
}
