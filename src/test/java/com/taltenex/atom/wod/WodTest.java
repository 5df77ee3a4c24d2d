/*
 * Checks the daily calendar and the workout screens reached from the home menu, in both modes. Gym
 * mode lists today's routines and crossfit mode lists today's WODs. Other tests cover removing a
 * routine, a WOD's detail with its video and coach help, and logging a result by hand in
 * AddWorkoutActivity. Saves are checked by counting a stored collection before and reading the new
 * record. Failure tests use backendFails and check that Save stays usable afterwards. Any test
 * that edits stored data puts it back in a finally block.
 */
package com.taltenex.atom.wod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.FeedbackWodDialog;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.moduleclass.detailsclass.VimeoActivity;
import com.taltenex.atom.wod.add.AddWorkoutActivity;
import com.taltenex.atom.wod.detail.DetailWorkoutFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class WodTest extends TrainingTestBase {

    @Test
    public void theCalendarShowsTodaysRoutinesInGymMode() {
        openHome(false);
        openCalendar();
        // The rows appear only after the calendar's data arrives, so each calendar test waits for
        // them first.
        await(() -> !rows(R.id.rvWod).isEmpty());
        // Today's box routine and the member's own; the one in two days is not listed.
        assertEquals(Arrays.asList("Piernas nivel 1", "Brazos de Ana"), texts(R.id.rvWod, R.id.txtWodTitle));
    }

    @Test
    public void crossfitModeSwapsRoutinesForTodaysWods() {
        openHome(true);
        openCalendar();
        await(() -> !rows(R.id.rvWod).isEmpty());
        assertEquals(Collections.singletonList("Fran"), texts(R.id.rvWod, R.id.txtWodTitle));
        // In crossfit mode the app bar title also changes to the WOD title.
        assertEquals(home.getString(R.string.title_wods), ((TextView) home.findViewById(R.id.appbarTitle)).getText().toString());
    }

    @Test
    public void aRoutineCanBeRemovedFromMyList() {
        openHome(false);
        openCalendar();
        // Waiting for both rows ensures the delete acts on a fully loaded list.
        await(() -> rows(R.id.rvWod).size() == 2);
        row(R.id.rvWod, R.id.txtWodTitle, "Brazos de Ana").findViewById(R.id.btnDeleteWod).performClick();
        // The list updates right after the delete click, with no wait needed.
        assertEquals(Collections.singletonList("Piernas nivel 1"), texts(R.id.rvWod, R.id.txtWodTitle));
    }

    @Test
    public void aWodInDetailPlaysItsVideo() {
        openHome(true);
        openCalendar();
        await(() -> !rows(R.id.rvWod).isEmpty());
        row(R.id.rvWod, R.id.txtWodTitle, "Fran").performClick();
        idle();
        assertTrue(shown() instanceof DetailWorkoutFragment);
        assertEquals("Fran", ((TextView) home.findViewById(R.id.nameTextView)).getText().toString());
        // The detail shows the WOD's time as "10 m, 0 s".
        assertEquals("10 m, 0 s", ((TextView) home.findViewById(R.id.timeTextView)).getText().toString());
        tap(R.id.buttonShowVideo);
        Intent video = awaitStarted();
        assertEquals(VimeoActivity.class.getName(), video.getComponent().getClassName());
        // The started VimeoActivity receives the player address in its "video" extra.
        assertTrue(video.getStringExtra("video").contains("https://player.vimeo.com/video/76979871"));
    }

    @Test
    public void theCoachIsAskedForHelp() {
        openHome(true);
        openCalendar();
        await(() -> !rows(R.id.rvWod).isEmpty());
        row(R.id.rvWod, R.id.txtWodTitle, "Fran").performClick();
        idle();
        int before = stored("help_requests").size();
        tap(R.id.btnPushHelp);
        // The coach toast appears once the help request is answered. The stored help_requests then
        // holds one more entry.
        await(() -> home.getString(R.string.text_coach).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, stored("help_requests").size());
    }

    @Test
    public void aWorkoutResultIsLoggedByHand() {
        openHome(true);
        openCalendar();
        shadowOf(home).clickMenuItem(R.id.optAddWod);
        Intent add = awaitStarted();
        assertEquals(AddWorkoutActivity.class.getName(), add.getComponent().getClassName());
        AddWorkoutActivity screen = launch(add);
        Spinner workouts = screen.findViewById(R.id.spWorkouts);
        // The spinner gets its adapter only after the workouts load. Index 1 then saves as
        // workout_id 2.
        await(() -> workouts.getAdapter() != null);
        workouts.setSelection(1);
        idle();
        // 12 minutes 30 seconds is 12 × 60 + 30 = 750, the time the save stores.
        pickTime(screen, 12, 30);
        ((EditText) screen.findViewById(R.id.repsEditText)).setText("30");
        ((EditText) screen.findViewById(R.id.roundsEditText)).setText("7");
        // Only private is clicked here, so the saved "private" is true and the public radio is
        // unchecked.
        screen.findViewById(R.id.rbPrivate).performClick();
        int before = stored("workout_results").size();
        screen.findViewById(R.id.btnSave).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FeedbackWodDialog);
        JsonObject saved = stored("workout_results").get(before).getAsJsonObject();
        assertEquals(2, saved.get("workout_id").getAsInt());
        assertEquals(750, saved.get("time").getAsInt());
        assertEquals("7", saved.get("round").getAsString());
        assertEquals("30", saved.get("repetition").getAsString());
        assertTrue(saved.get("private").getAsBoolean());
        assertFalse(((RadioButton) screen.findViewById(R.id.rbPublic)).isChecked());
    }

    /**
     * Starts AddWorkoutActivity from the home menu and launches it.
     */
    private AddWorkoutActivity openAddWorkout() {
        shadowOf(home).clickMenuItem(R.id.optAddWod);
        return launch(awaitStarted());
    }

    @Test
    public void aWorkoutsOwnTimeIsSavedAndARefusedSaveCanBeSentAgain() throws Exception {
        openHome(true);
        openCalendar();
        AddWorkoutActivity screen = openAddWorkout();
        Spinner workouts = screen.findViewById(R.id.spWorkouts);
        await(() -> workouts.getAdapter() != null);
        workouts.setSelection(1);
        idle();
        // Choosing the workout fills in its own time of 20 minutes, which is saved as 1200
        // seconds.
        assertEquals("20 min, 0 sec", ((EditText) screen.findViewById(R.id.timeEditText)).getText().toString());
        int before = stored("workout_results").size();
        // Only this first save fails. Once the block closes, the same screen saves again and
        // succeeds.
        try (AutoCloseable fail = backendFails("workout_results", 500, "{}")) {
            screen.findViewById(R.id.btnSave).performClick();
            await(() -> screen.findViewById(R.id.btnSave).isEnabled());
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
        }
        screen.findViewById(R.id.btnSave).performClick();
        await(() -> stored("workout_results").size() == before + 1);
        assertEquals(1200, stored("workout_results").get(before).getAsJsonObject().get("time").getAsInt());
    }

    @Test
    public void withoutWorkoutsTheCalendarSaysErrorAndSavingWaits() throws Exception {
        // With the workouts request failing, the calendar shows "Error". On the add screen, Save
        // stays enabled and stores nothing.
        try (AutoCloseable fail = backendFails("workouts", 500, "{}")) {
            openHome(true);
            openCalendar();
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
            AddWorkoutActivity screen = openAddWorkout();
            int before = stored("workout_results").size();
            screen.findViewById(R.id.btnSave).performClick();
            idle();
            assertTrue(screen.findViewById(R.id.btnSave).isEnabled());
            assertEquals(before, stored("workout_results").size());
        }
    }

    @Test
    public void anAmrapRoutineIsTimedInSeconds() {
        JsonObject legs = stored("routines").get(0).getAsJsonObject();
        // The first stored routine becomes an amrap routine. The finally block restores "general"
        // for the other tests.
        legs.addProperty("type", "amrap");
        try {
            openHome(false);
            openCalendar();
            await(() -> !rows(R.id.rvWod).isEmpty());
            row(R.id.rvWod, R.id.txtWodTitle, "Piernas nivel 1").performClick();
            idle();
            tap(R.id.startWod);
            // The started screen's "data" extra carries a Workout whose time is 1500.
            assertEquals(1500, ((Workout) awaitStarted().getParcelableExtra("data")).getTime());
        } finally {
            legs.addProperty("type", "general");
        }
    }
}
