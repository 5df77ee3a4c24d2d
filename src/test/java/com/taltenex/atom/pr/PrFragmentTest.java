/*
 * Robolectric tests of the personal-records screen, reached from the home activity's score tile.
 * openPr launches HomeActivity, taps the tile and waits until the expandable records list exists
 * and has an adapter. It then checks the app bar title and returns the list. Each test signs in
 * first and then checks one of three things: the first row and the note its tap reveals, the
 * empty-state text, or the error toast when the workout_records request fails.
 */
package com.taltenex.atom.pr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrFragmentTest extends AppTestBase {

    private ExpandableListView openPr() {
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.frameScore).performClick();
        // The view can exist before its adapter is set, so both are polled. The cast only runs
        // once findViewById has returned a non-null view, because && short-circuits.
        await(() -> home.findViewById(R.id.expRecords) != null
                && ((ExpandableListView) home.findViewById(R.id.expRecords)).getExpandableListAdapter() != null);
        assertEquals("Récords personales", ((TextView) home.findViewById(R.id.appbarTitle)).getText().toString());
        return home.findViewById(R.id.expRecords);
    }

    @Test
    public void prHistoryShowsMyResultAndItsNoteOnTap() {
        signInDemo();
        ExpandableListView list = openPr();
        // Rows appear only after layout, so the test waits for a child before calling
        // getChildAt(0), which would return null on an empty list.
        await(() -> list.getChildCount() > 0);

        View row = list.getChildAt(0);
        assertEquals("Fran", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals("9 m, 0 s", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        // The note panel starts hidden and becomes visible on the same row view after the item is
        // tapped, so the row reference stays valid across the click.
        assertEquals(View.GONE, row.findViewById(R.id.linearComment).getVisibility());
        row.findViewById(R.id.linearItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearComment).getVisibility());
        assertEquals("Buen ritmo", ((TextView) row.findViewById(R.id.txtComments)).getText().toString());
    }

    @Test
    public void noResultsShowsTheNotFoundText() {
        signIn("sofia@atom.test", "Sofia1234");
        ExpandableListView list = openPr();

        // A member with no stored results gets an adapter with zero groups. isShown also requires
        // every ancestor to be visible, so the not-found text must really be on screen.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.getRootView().findViewById(R.id.tRecordNotFound).isShown());
    }

    /** A server error, or a 404 whose body isn't JSON, shows the error and hides the loader. */
    @Test
    public void serverErrorShowsTheError() throws Exception {
        signInDemo();
        for (int status : new int[]{500, 404}) {
            try (AutoCloseable failing = backendFails("workout_records", status, "<html>")) {
                // Each status gets a fresh activity and a cleared toast record, so the second pass
                // cannot succeed on the toast left by the first.
                ShadowToast.reset();
                HomeActivity home = launch(HomeActivity.class);
                home.findViewById(R.id.frameScore).performClick();
                await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
                // The latest dialog is the loader, and it must be dismissed after the error rather
                // than left showing.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }
}
