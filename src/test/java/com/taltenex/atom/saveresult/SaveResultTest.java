/*
 * Times one of today's workouts from the home calendar and checks how its result is saved. A gym
 * routine goes straight to SaveResultActivity, which stores the band's heart rates. A crossfit WOD
 * opens ManualSaveResultActiviy, where the member fills in reps, weight and visibility. Each test
 * counts a stored backend collection before saving and reads the record at that index, so only the
 * new result is checked. Other tests cover the rating dialog after a save, the 55-minute cap of
 * the time picker, and a 404 that leaves the save open to a retry.
 */
package com.taltenex.atom.saveresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.FeedbackWodDialog;
import com.taltenex.atom.feedback.FeedbackActivity;
import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.saveresult.auto.SaveResultActivity;
import com.taltenex.atom.saveresult.manual.ManualSaveResultActiviy;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.wod.TrainingTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class SaveResultTest extends TrainingTestBase {

    /** From the home menu: a WOD (crossfit) or routine (gym) of today, timed for the given seconds. */
    private <T extends android.app.Activity> T timeTodays(boolean crossfit, String title, int seconds) {
        // Steps: home in the chosen mode, then the calendar, then the row with the given title,
        // then start and the timer. The timer runs for the given seconds and is finished. The
        // screen started next is launched and returned. Its type comes from the caller's
        // assignment, so a mismatch fails with ClassCastException.
        openHome(crossfit);
        openCalendar();
        await(() -> !rows(R.id.rvWod).isEmpty());
        row(R.id.rvWod, R.id.txtWodTitle, title).performClick();
        idle();
        tap(R.id.startWod);
        android.app.Activity timer = launch(awaitStarted());
        timer.findViewById(R.id.btnTimerStart).performClick();
        // idleFor moves the main looper's clock forward, so the timer counts exactly these seconds
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        timer.findViewById(R.id.btnTimerFinish).performClick();
        return launch(awaitStarted());
    }

    @Test
    public void aTimedRoutineSavesTheBandsMeasures() {
        DataBand band = new DataBand();
        // The expected average, 130, is the mean of 120 and 140 alone. The mean of all three
        // readings would be about 86.7. The expected maximum is 140.0.
        band.setLstHeart(Arrays.asList(0.0, 120.0, 140.0));
        Settings.setBand(band);
        // The count is taken before timing, because this screen saves on its own as soon as it
        // opens.
        int before = stored("routine_results").size();
        SaveResultActivity screen = timeTodays(false, "Piernas nivel 1", 600);

        await(() -> stored("routine_results").size() == before + 1);
        JsonObject saved = stored("routine_results").get(before).getAsJsonObject();
        assertEquals(1, saved.get("routine_id").getAsInt());
        assertEquals(600, saved.get("time").getAsInt());
        assertEquals("130", saved.get("avg_heart_rate").getAsString());
        assertEquals("140.0", saved.get("max_heart_rate").getAsString());
        await(() -> ((TextView) screen.findViewById(R.id.currentlevel)).getText().length() > 0);
        // 600 seconds is shown as "10 min, 0 sec".
        assertEquals("10 min, 0 sec", ((TextView) screen.findViewById(R.id.tTime)).getText().toString());
    }

    @Test
    public void aTimedWodIsSavedByHand() {
        ManualSaveResultActiviy screen = timeTodays(true, "Fran", 185);
        // 185 seconds is 3 × 60 + 5, so the field shows "3 min, 5 sec".
        assertEquals("3 min, 5 sec", ((EditText) screen.findViewById(R.id.timeEditText)).getText().toString());
        ((EditText) screen.findViewById(R.id.repsEditText)).setText("45");
        ((EditText) screen.findViewById(R.id.maxwEditText)).setText("40");
        // Clicking private and then public leaves the result public, so the saved "private" is
        // false.
        screen.findViewById(R.id.rbPrivate).performClick();
        screen.findViewById(R.id.rbPublic).performClick();
        int before = stored("workout_results").size();
        screen.findViewById(R.id.btnSave).performClick();
        // The rating dialog appears only after the save returns, so once it shows, the new record
        // sits at index before.
        await(() -> ShadowDialog.getLatestDialog() instanceof FeedbackWodDialog);
        JsonObject saved = stored("workout_results").get(before).getAsJsonObject();
        assertEquals(1, saved.get("workout_id").getAsInt());
        assertEquals(185, saved.get("time").getAsInt());
        assertEquals("45", saved.get("repetition").getAsString());
        assertEquals("40", saved.get("max_weight").getAsString());
        assertFalse(saved.get("private").getAsBoolean());
    }

    @Test
    public void afterSavingTheMemberIsOfferedToRateTheWorkout() {
        ManualSaveResultActiviy screen = timeTodays(true, "Fran", 90);
        screen.findViewById(R.id.btnSave).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FeedbackWodDialog);
        FeedbackWodDialog dialog = (FeedbackWodDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.btnFeedbackAccept)).getText().length() > 0);
        dialog.findViewById(R.id.btnFeedbackAccept).performClick();
        Intent rate = awaitStarted();
        assertEquals(FeedbackActivity.class.getName(), rate.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theTimePickerIsCappedAt55Minutes() {
        ManualSaveResultActiviy screen = timeTodays(true, "Fran", 60);
        TextView time = screen.findViewById(R.id.timeEditText);
        // 56 minutes is over the cap, so the field keeps the timed 60 seconds as "1 min, 0 sec".
        // 55 minutes is accepted as it is.
        pickTime(screen, 56, 0);
        assertEquals("1 min, 0 sec", time.getText().toString());
        pickTime(screen, 55, 0);
        assertEquals("55 min, 0 sec", time.getText().toString());
    }

    @Test
    public void aRejectedSaveSaysErrorAndCanBeSentAgain() {
        ManualSaveResultActiviy screen = timeTodays(true, "Fran", 60);
        // The WOD was withdrawn meanwhile: the backend answers 404.
        JsonObject fran = stored("workouts").get(0).getAsJsonObject();
        // Renumbering the stored Fran to 999 leaves the screen's workout id 1 with no matching
        // workout on the backend.
        fran.addProperty("id", 999);
        int before = stored("workout_results").size();
        try {
            screen.findViewById(R.id.btnSave).performClick();
            // The save button is enabled again once the failed request returns, so the wait ends
            // there.
            await(() -> screen.findViewById(R.id.btnSave).isEnabled());
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof FeedbackWodDialog);
            assertEquals(before, stored("workout_results").size());
        } finally {
            // The finally block puts id 1 back, so the retry below and later tests find Fran
            // again.
            fran.addProperty("id", 1);
        }
        // The same screen sends again without being reopened, and this time one result is added.
        screen.findViewById(R.id.btnSave).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof FeedbackWodDialog);
        assertEquals(before + 1, stored("workout_results").size());
    }
}
