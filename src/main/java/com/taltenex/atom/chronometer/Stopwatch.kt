package com.taltenex.atom.chronometer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.taltenex.atom.R

/**
 * The clock of the timers in layout_chronometer: counts with SystemClock while running, redraws
 * txtTimer through a Handler and drives the start/pause and reset buttons. With a countdown it shows
 * the time left and calls onEnd when it reaches zero.
 */
class Stopwatch(root: View, private val countdown: Long = 0, private val onEnd: () -> Unit = {}) {

    private val handler = Handler(Looper.getMainLooper())
    private val txtTimer: TextView = root.findViewById(R.id.txtTimer)
    private val btnStart: Button = root.findViewById(R.id.btnTimerStart)
    private var startedAt = 0L
    private var counted = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (countdown > 0 && elapsed() >= countdown) {
                pause()
                onEnd()
            } else {
                show()
                handler.postDelayed(this, 200)
            }
        }
    }

    init {
        btnStart.setOnClickListener { if (running) pause() else start() }
        root.findViewById<View>(R.id.btnTimerReset).setOnClickListener {
            pause()
            counted = 0
            show()
        }
        show()
    }

    /** Milliseconds counted so far (never past the countdown). */
    fun elapsed(): Long {
        val time = if (running) SystemClock.elapsedRealtime() - startedAt else counted
        return if (countdown > 0) minOf(time, countdown) else time
    }

    fun start() {
        startedAt = SystemClock.elapsedRealtime() - counted
        running = true
        btnStart.setText(R.string.training_pause)
        handler.post(tick)
    }

    fun pause() {
        counted = elapsed()
        running = false
        handler.removeCallbacks(tick)
        btnStart.setText(R.string.training_start)
        show()
    }

    private fun show() {
        txtTimer.text = format(if (countdown > 0) countdown - elapsed() else elapsed())
    }

    companion object {
        /** "mm:ss", e.g. 754000 ms gives "12:34". */
        fun format(millis: Long): String = String.format("%02d:%02d", millis / 60000, millis / 1000 % 60)
    }
}
