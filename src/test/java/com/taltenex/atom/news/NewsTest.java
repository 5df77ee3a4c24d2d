/*
 * Opens the news page from the home menu and checks its two seeded titles and the app-bar title.
 * It also leaves the page right after opening it and checks that the reply arriving later does not
 * bring the list back.
 */
package com.taltenex.atom.news;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;

import org.junit.Test;

/** I1: the gym's news from the menu. */
public class NewsTest extends AppTestBase {

    @Test
    public void showsTheGymsNews() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.frameNews).performClick();
        // The list is polled until both seeded items are laid out as children.
        await(() -> home.findViewById(R.id.recyclerViewNews) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerViewNews)).getChildCount() == 2);
        RecyclerView list = home.findViewById(R.id.recyclerViewNews);
        assertEquals("Nuevo horario de spinning", ((TextView) list.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Reto de verano", ((TextView) list.getChildAt(1).findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(home.getString(R.string.title_news), ((TextView) home.findViewById(R.id.appbarTitle)).getText().toString());
    }

    @Test
    public void aReplyAfterLeavingTheNewsIsDropped() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.frameNews).performClick();
        // Running the pending transaction first makes sure the page was added, so the pop removes
        // it instead of finding nothing to pop.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        long left = System.currentTimeMillis();
        // Three seconds of real time give the request's reply a chance to arrive after the page is
        // gone.
        await(() -> System.currentTimeMillis() - left > 3000);
        assertEquals(null, home.findViewById(R.id.recyclerViewNews));
    }
}
