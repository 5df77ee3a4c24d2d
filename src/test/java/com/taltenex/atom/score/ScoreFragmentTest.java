package com.taltenex.atom.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.util.Settings;

import org.junit.Test;

public class ScoreFragmentTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView openScores() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        await(() -> Settings.getUserSession() != null);
        shadowOf(home).clickMenuItem(R.id.optScores);
        await(() -> home.findViewById(R.id.rvScores) != null
                && ((RecyclerView) home.findViewById(R.id.rvScores)).getChildCount() > 0);
        return home.findViewById(R.id.rvScores);
    }

    @Test
    public void gymScoresListTheMembersByPoints() {
        RecyclerView list = openScores();

        assertEquals(View.GONE, list.getRootView().findViewById(R.id.lySpinner).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(i + 1), text(row, R.id.txtScorePosition));
            int points = Integer.parseInt(text(row, R.id.txtScoreValue).replace(" pts", ""));
            assertTrue(points <= previous);
            previous = points;
        }
    }

    @Test
    public void crossfitScoresRankEachWorkoutByTime() {
        JsonObject demo = null;
        for (JsonElement m : stored("members")) {
            if (m.getAsJsonObject().get("id").getAsInt() == 1) demo = m.getAsJsonObject();
        }
        demo.addProperty("_company_id", 2); // the member's box, which is in CrossFit mode
        try {
            RecyclerView list = openScores();
            assertTrue(Settings.isCrossfit());
            Spinner workouts = list.getRootView().findViewById(R.id.spWorkouts);
            assertEquals("General", workouts.getItemAtPosition(0).toString());
            assertEquals(3, workouts.getCount());

            View first = list.getChildAt(0);
            assertEquals("Luis Pérez", text(first, R.id.txtScoreName));
            assertEquals("Fran", text(first, R.id.txtScoreDetail));
            assertEquals("8 m, 0 s", text(first, R.id.txtScoreValue));
            assertEquals(3, list.getAdapter().getItemCount());

            workouts.setSelection(2); // Cindy
            await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals("Cindy", workouts.getSelectedItem().toString());
            assertEquals("María López", text(row, R.id.txtScoreName));
            assertEquals(View.GONE, row.findViewById(R.id.txtScoreDetail).getVisibility());
            assertEquals("20 m, 0 s", text(row, R.id.txtScoreValue));
        } finally {
            demo.addProperty("_company_id", 1);
        }
    }
}
