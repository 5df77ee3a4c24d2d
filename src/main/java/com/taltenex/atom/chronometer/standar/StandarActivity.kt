/*
 * Runs a timer for a workout or routine. It reads the name, HTML description, planned time, id and
 * kind from the intent extras, and shows the planned time only as the goal. A Stopwatch with no
 * countdown counts up. The finish button pauses it, chooses the result screen by isWorkout,
 * forwards the id and the elapsed milliseconds, and finishes.
 */
package com.taltenex.atom.chronometer.standar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import com.taltenex.atom.R
import com.taltenex.atom.chronometer.Stopwatch
import com.taltenex.atom.saveresult.auto.SaveResultActivity
import com.taltenex.atom.saveresult.manual.ManualSaveResultActiviy

/**
 * Timer of a WOD or routine that counts up against its planned time. Ending it opens the manual
 * result screen for a workout, or the measured (band) result screen for a routine.
 */
class StandarActivity : AppCompatActivity() {

    private lateinit var stopwatch: Stopwatch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_chronometer)
        // The extras are required: starting without any makes this throw.
        val extras = intent.extras!!
        findViewById<TextView>(R.id.txtTimerName).text = extras.getString("name")
        findViewById<TextView>(R.id.txtTimerDescription).text =
            HtmlCompat.fromHtml(extras.getString("description") ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        findViewById<TextView>(R.id.txtTimerGoal).text =
            getString(R.string.training_goal, Stopwatch.format(extras.getLong("time")))
        stopwatch = Stopwatch(findViewById(android.R.id.content))
        findViewById<View>(R.id.btnTimerFinish).setOnClickListener {
            stopwatch.pause()
            // A missing isWorkout reads as false, so the screen falls through to
            // SaveResultActivity.
            val result = if (extras.getBoolean("isWorkout")) {
                Intent(this, ManualSaveResultActiviy::class.java)
            } else {
                // isGeneral and isLocal go only to the band result screen; missing values are sent
                // as false.
                Intent(this, SaveResultActivity::class.java)
                    .putExtra("isGeneral", extras.getBoolean("isGeneral"))
                    .putExtra("isLocal", extras.getBoolean("isLocal"))
            }
            // The id is read as an Int, so a missing or non-Int "id" extra sends 0.
            startActivity(result.putExtra("id", extras.getInt("id")).putExtra("time", stopwatch.elapsed()))
            finish()
        }
    }

    override fun onDestroy() {
        // Stops the redraw loop so no tick runs after destruction.
        stopwatch.pause()
        super.onDestroy()
    }
}
