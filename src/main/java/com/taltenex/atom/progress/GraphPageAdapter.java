/*
 * Serves a fixed list of already-built graph fragments to a ViewPager. Page count and order come
 * straight from the caller's list, which the adapter indexes but never changes.
 */
package com.taltenex.atom.progress;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per progress field, each a GraphFragment.
 */
public class GraphPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> graphs;

    public GraphPageAdapter(Context context, FragmentManager fm, List<Fragment> graphs) {
        // With this behavior only the visible graph page is resumed, and neighbouring pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.graphs = graphs;
    }

    @Override
    public Fragment getItem(int position) {
        return graphs.get(position);
    }

    @Override
    public int getCount() {
        return graphs.size();
    }
}
