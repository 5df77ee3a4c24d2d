/*
 * Runs an AMRAP on layout_chronometer. It reads the Workout from the "data" extra, fills the name,
 * the HTML body and the goal, and shows the rounds counter with its button. A Stopwatch counts
 * down workout.time seconds. Both reaching zero and the finish button call saveResult, which
 * pauses the clock, opens ManualSaveResultActiviy with the id, elapsed time and rounds, and
 * finishes.
 */
package com.taltenex.atom.chronometer.amrap

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import com.taltenex.atom.R
import com.taltenex.atom.chronometer.Stopwatch
import com.taltenex.atom.model.wod.Workout
import com.taltenex.atom.saveresult.manual.ManualSaveResultActiviy

/**
 * AMRAP timer: counts down the workout's time (seconds) while the member adds rounds. At zero, or
 * when the member ends, the manual result screen opens with the time and the rounds.
 */
class AmrapActivity : AppCompatActivity() {

    private lateinit var stopwatch: Stopwatch
    private lateinit var workout: Workout
    private var rounds = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_chronometer)
        // The extra is required: without it the !! throws and the screen never opens.
        workout = intent.getParcelableExtra("data")!!
        findViewById<TextView>(R.id.txtTimerName).text = workout.description
        findViewById<TextView>(R.id.txtTimerDescription).text =
            HtmlCompat.fromHtml(workout.body ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // The workout time is in seconds, so 600 becomes 600000 ms and shows as "10:00".
        findViewById<TextView>(R.id.txtTimerGoal).text =
            getString(R.string.training_goal, Stopwatch.format(workout.time * 1000))
        val txtRounds = findViewById<TextView>(R.id.txtTimerRounds)
        txtRounds.visibility = View.VISIBLE
        txtRounds.text = getString(R.string.training_rounds, rounds)
        findViewById<View>(R.id.btnTimerRound).apply {
            visibility = View.VISIBLE
            // The pre-increment makes the first tap show 1.
            setOnClickListener { txtRounds.text = getString(R.string.training_rounds, ++rounds) }
        }
        // The content root holds the timer text and buttons the Stopwatch looks up. When the
        // countdown ends, its tick calls saveResult.
        stopwatch = Stopwatch(findViewById(android.R.id.content), workout.time * 1000) { saveResult() }
        findViewById<View>(R.id.btnTimerFinish).setOnClickListener { saveResult() }
    }

    private fun saveResult() {
        stopwatch.pause()
        // elapsed() is capped at the countdown, so when the time runs out the full workout time is
        // sent. The rounds are sent as text.
        startActivity(Intent(this, ManualSaveResultActiviy::class.java)
            .putExtra("id", workout.id)
            .putExtra("time", stopwatch.elapsed())
            .putExtra("rounds", rounds.toString())
            .putExtra("isAmrap", true))
        // Finishing removes the stopped timer, so going back from the result screen does not
        // return to it.
        finish()
    }

    override fun onDestroy() {
        // Removes any pending tick, so onEnd cannot fire after the activity is gone.
        stopwatch.pause()
        super.onDestroy()
    }
}
