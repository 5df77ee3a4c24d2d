/*
 * Drives three timers through the UI. A standard WOD timer is opened from the calendar, an AMRAP
 * countdown from the training list, and the free chronometer from the home screen. Time passes
 * only through wait, which advances the main looper's clock, so elapsed seconds are exact. Each
 * test ends by checking the extras of the intent that opens the result screen.
 */
package com.taltenex.atom.chronometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltenex.atom.R;
import com.taltenex.atom.chronometer.amrap.AmrapActivity;
import com.taltenex.atom.chronometer.standar.StandarActivity;
import com.taltenex.atom.saveresult.auto.SaveResultActivity;
import com.taltenex.atom.saveresult.manual.ManualSaveResultActiviy;
import com.taltenex.atom.wod.TrainingTestBase;

import org.junit.Test;

import java.time.Duration;

public class TimersTest extends TrainingTestBase {

    /**
     * Advances the main looper's clock by the given seconds, running every tick due in that span;
     * no real time passes.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The running clock's text, shown as mm:ss.
     */
    private static String clock(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTimer)).getText().toString();
    }

    @Test
    public void aWodIsTimedAndEndsInTheResultScreen() {
        openHome(true);
        openCalendar();
        // Rows load from the backend asynchronously, so the list is awaited before a row is
        // picked.
        await(() -> !rows(R.id.rvWod).isEmpty());
        row(R.id.rvWod, R.id.txtWodTitle, "Fran").performClick();
        // Lets the tap's queued main-thread work run before start is tapped.
        idle();
        tap(R.id.startWod);
        // The timer is opened by an intent, which is caught here and launched by hand as the
        // system would.
        Intent start = awaitStarted();
        assertEquals(StandarActivity.class.getName(), start.getComponent().getClassName());
        StandarActivity timer = launch(start);
        assertEquals("Fran", ((TextView) timer.findViewById(R.id.txtTimerName)).getText().toString());

        timer.findViewById(R.id.btnTimerStart).performClick();
        wait(65);
        // A second tap on start pauses the timer: the clock holds at 01:05 (65 s) through 30 more
        // seconds.
        timer.findViewById(R.id.btnTimerStart).performClick();
        assertEquals("01:05", clock(timer));
        wait(30);
        assertEquals("01:05", clock(timer));
        timer.findViewById(R.id.btnTimerFinish).performClick();

        Intent result = awaitStarted();
        assertEquals(ManualSaveResultActiviy.class.getName(), result.getComponent().getClassName());
        // Fran is expected to carry id 1. Time travels in milliseconds, so 65000 / 1000 = 65.
        assertEquals(1, result.getIntExtra("id", 0));
        assertEquals(65, result.getLongExtra("time", 0) / 1000);
        // Finishing also closes the timer screen.
        assertTrue(timer.isFinishing());
    }

    @Test
    public void anAmrapCountsDownAndKeepsTheRounds() {
        openHome(true);
        tap(R.id.frameWorkout);
        tap(R.id.imageViewTraining);
        await(() -> !rows(R.id.rvTraining).isEmpty());
        row(R.id.rvTraining, R.id.textViewName, "Cindy").findViewById(R.id.linearItem).performClick();
        idle();
        tap(R.id.startWod);
        Intent start = awaitStarted();
        assertEquals(AmrapActivity.class.getName(), start.getComponent().getClassName());
        AmrapActivity timer = launch(start);
        // The AMRAP shows its full 20-minute cap before it starts, and counts down from there.
        assertEquals("20:00", clock(timer));

        timer.findViewById(R.id.btnTimerStart).performClick();
        wait(60);
        // One minute down: 20:00 - 60 s = 19:00.
        assertEquals("19:00", clock(timer));
        // Two round taps, later expected as the rounds extra "2".
        timer.findViewById(R.id.btnTimerRound).performClick();
        timer.findViewById(R.id.btnTimerRound).performClick();
        // The last tick can fall just short of the end: one more second ends it.
        wait(19 * 60 + 1);

        // Reaching zero opens the result screen without a tap on finish.
        Intent result = awaitStarted();
        assertEquals(ManualSaveResultActiviy.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("id", 0));
        assertEquals("2", result.getStringExtra("rounds"));
        assertTrue(result.getBooleanExtra("isAmrap", false));
        // The recorded time is the whole cap, 20 × 60 × 1000 = 1200000 ms, though the looper ran
        // 60 + 1141 = 1201 s.
        assertEquals(1200000, result.getLongExtra("time", 0));
    }

    @Test
    public void theFreeChronometerCountsAndShowsALocalResult() {
        openHome(false);
        tap(R.id.frameTimer);
        // The chronometer is a fragment inside the home screen, so its views are found through
        // home.
        assertTrue(shown() instanceof ChronometerFragment);
        tap(R.id.btnTimerStart);
        wait(3);
        tap(R.id.btnTimerStart);
        assertEquals("00:03", ((TextView) home.findViewById(R.id.txtTimer)).getText().toString());
        // Reset after a pause returns to 00:00, so the next run starts from zero and ends at 42 s.
        tap(R.id.btnTimerReset);
        assertEquals("00:00", ((TextView) home.findViewById(R.id.txtTimer)).getText().toString());
        tap(R.id.btnTimerStart);
        wait(42);
        tap(R.id.btnTimerFinish);

        Intent result = awaitStarted();
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        // A free run is tied to no WOD: isLocal is true and isGeneral is false. Its default is
        // true, so a missing extra fails the check.
        assertTrue(result.getBooleanExtra("isLocal", false));
        assertEquals(42, result.getLongExtra("time", 0) / 1000);
        assertFalse(result.getBooleanExtra("isGeneral", true));
    }
}
