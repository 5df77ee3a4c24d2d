/*
 * Checks that ClassPagerAdapter serves pages in list order. The count equals the list size, each
 * position returns that InfoFragment's fragment, and titles come from its label. A
 * FragmentActivity built under Robolectric supplies the fragment manager the adapter is given.
 */
package com.taltenex.atom.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltenex.atom.model.InfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClassPagerAdapterTest {
    @Test
    public void pagesFollowTheListWithTheirTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment classes = new Fragment();
        Fragment history = new Fragment();
        ArrayList<InfoFragment> pages = new ArrayList<>();
        pages.add(new InfoFragment("Clases", classes));
        pages.add(new InfoFragment("Historial", history));

        ClassPagerAdapter adapter = new ClassPagerAdapter(pages, activity.getSupportFragmentManager());

        assertEquals(2, adapter.getCount());
        // assertSame: the adapter must return the very fragment instance it was given, not a new
        // one.
        assertSame(history, adapter.getItem(1));
        assertEquals("Clases", adapter.getPageTitle(0));
    }
}
