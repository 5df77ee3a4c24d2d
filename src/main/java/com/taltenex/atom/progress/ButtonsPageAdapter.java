/*
 * Serves a fixed list of already-built fragments to a ViewPager, one page each. The adapter only
 * indexes into the list the caller owns, so page count and order follow that list.
 */
package com.taltenex.atom.progress;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of field buttons (three per page) under the graphs.
 */
public class ButtonsPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> pages;

    public ButtonsPageAdapter(Context context, FragmentManager fm, List<Fragment> pages) {
        // With this behavior only the page on screen reaches the resumed state, and the other
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
