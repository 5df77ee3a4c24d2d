/*
 * Feeds a FragmentPagerAdapter from a list of InfoFragment, where each entry supplies both the
 * page's fragment and its tab title.
 */
package com.taltenex.atom.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.taltenex.atom.model.InfoFragment

class ClassPagerAdapter(private val lstFragments: ArrayList<InfoFragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return lstFragments[position].fragment
    }

    /**
     * The page count follows the list, so valid positions run from 0 to size minus one.
     */
    override fun getCount(): Int {
        return lstFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return lstFragments[position].title
    }


}
