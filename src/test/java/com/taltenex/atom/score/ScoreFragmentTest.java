/*
 * Checks the score ranking shown on the home screen. In gym mode, members are listed by points and
 * the workout spinner is hidden. In crossfit mode, a spinner offers "General" and then each
 * workout, and a chosen workout ranks members by time. A failing profile request ends in an error
 * toast. openScores opens the home in the wanted mode and waits until both the ScoreFragment and
 * its list's adapter are in place.
 */
package com.taltenex.atom.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.wod.TrainingTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ScoreFragmentTest extends TrainingTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void openScores(boolean crossfit) {
        openHome(crossfit);
        assertTrue(home.appbar.getMenu().findItem(R.id.optScores).isVisible());
        shadowOf(home).clickMenuItem(R.id.optScores);
        // The fragment can show before its data arrives, so the wait also requires the list to
        // have an adapter.
        await(() -> shown() instanceof ScoreFragment && ((RecyclerView) home.findViewById(R.id.rvScores)).getAdapter() != null);
    }

    @Test
    public void gymScoresListTheMembersByPoints() {
        openScores(false);

        // Gym mode ranks only by points, so the workout spinner stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.lySpinner).getVisibility());
        assertTrue(texts(R.id.rvScores, R.id.txtScoreName).contains("Ana Demo"));
        List<String> points = texts(R.id.rvScores, R.id.txtScoreValue);
        List<String> positions = texts(R.id.rvScores, R.id.txtScorePosition);
        // The loop starts at the second row. Each position must equal its index plus one, and each
        // points value, with " pts" removed, must be no greater than the row above.
        for (int i = 1; i < points.size(); i++) {
            assertEquals(String.valueOf(i + 1), positions.get(i));
            assertTrue(Integer.parseInt(points.get(i).replace(" pts", "")) <= Integer.parseInt(points.get(i - 1).replace(" pts", "")));
        }
    }

    @Test
    public void crossfitScoresRankEachWorkoutByTime() {
        openScores(true);
        Spinner workouts = home.findViewById(R.id.spWorkouts);
        // The spinner lists "General" first, then one entry per workout.
        assertEquals(Arrays.asList("General", "Fran", "Cindy"), Arrays.asList(workouts.getItemAtPosition(0).toString(),
                workouts.getItemAtPosition(1).toString(), workouts.getItemAtPosition(2).toString()));
        List<String> names = texts(R.id.rvScores, R.id.txtScoreName);
        assertTrue(names.contains("Luis Pérez") && names.indexOf("Luis Pérez") < names.indexOf("María López"));
        View maria = row(R.id.rvScores, R.id.txtScoreName, "María López");
        // In the General ranking, each row shows a detail line with its workout: "Cindy" for María
        // López.
        assertEquals(View.VISIBLE, maria.findViewById(R.id.txtScoreDetail).getVisibility());
        assertEquals("Cindy", text(maria, R.id.txtScoreDetail));

        // Selecting index 2, Cindy, reloads the list. The wait ends once Luis Pérez is no longer
        // listed.
        workouts.setSelection(2);
        await(() -> !texts(R.id.rvScores, R.id.txtScoreName).contains("Luis Pérez"));
        View row = row(R.id.rvScores, R.id.txtScoreName, "María López");
        // In a single-workout ranking the detail line is hidden, and the value is a time such as
        // "20 m, 0 s".
        assertEquals(View.GONE, row.findViewById(R.id.txtScoreDetail).getVisibility());
        assertEquals("20 m, 0 s", text(row, R.id.txtScoreValue));
    }

    /** A server error on the profile shows the error and hides the loader. */
    @Test
    public void serverErrorShowsTheError() throws Exception {
        // The home is opened before backendFails starts, so its own loading is not affected by the
        // failure.
        openHome(false);
        try (AutoCloseable failing = backendFails("profile", 500, "")) {
            shadowOf(home).clickMenuItem(R.id.optScores);
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
            // After the error toast, the latest dialog must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
