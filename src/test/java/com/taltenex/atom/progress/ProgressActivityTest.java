/*
 * Drives the progress screen under Robolectric. The first test signs in the demo member, opens the
 * screen from the home menu, and checks three things: the chart pager, the buttons that switch
 * between measures, and the field that shows the last value. The second test makes the progress
 * request fail and checks for an error toast and a closed dialog. Data arrives asynchronously, so
 * each test waits with await before it asserts.
 */
package com.taltenex.atom.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProgressActivityTest extends AppTestBase {

    @Test
    public void progressShowsAGraphPerMeasureAndItsButtonsSwitchThem() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        assertTrue(home.appbar.getMenu().findItem(R.id.optProgress).isVisible());
        shadowOf(home).clickMenuItem(R.id.optProgress);
        ProgressActivity progress = launch(awaitStarted());
        TextView last = progress.findViewById(R.id.tWeight);
        // The last-value field fills only after the progress data arrives, so the test waits for
        // "62" before it reads the pager.
        await(() -> "62".equals(last.getText().toString()));

        ViewPager graphs = progress.findViewById(R.id.view_pager);
        // The pager has three pages. The first page's chart plots three entries.
        assertEquals(3, graphs.getAdapter().getCount());
        LineChart chart = ((GraphPageAdapter) graphs.getAdapter()).getItem(0).getView().findViewById(R.id.chart);
        assertEquals(3, chart.getData().getDataSet().getEntries().size());

        Button waist = progress.findViewById(R.id.btnField3);
        assertEquals("Cintura", waist.getText().toString());
        waist.performClick();
        // Idling the main looper lets the page change and the last-value field update before the
        // asserts. The third button moves to page index 2, and the field then reads "78".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, graphs.getCurrentItem());
        assertEquals("78", last.getText().toString());

        // Cintura has one measure: the axis spans a unit on each side of it, and those values get no label.
        LineChart one = ((GraphPageAdapter) graphs.getAdapter()).getItem(2).getView().findViewById(R.id.chart);
        assertEquals("", one.getXAxis().getValueFormatter().getFormattedValue(1f, one.getXAxis()));
        assertEquals("", one.getXAxis().getValueFormatter().getFormattedValue(-1f, one.getXAxis()));
    }

    @Test
    public void serverErrorShowsTheError() throws Exception {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        // backendFails makes the health_progress request answer 500 with an empty body until the
        // try block closes, so the backend works again after this test.
        try (AutoCloseable failing = backendFails("health_progress", 500, "")) {
            shadowOf(home).clickMenuItem(R.id.optProgress);
            launch(awaitStarted());
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
            // Once the error is reported, the latest dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
