/*
 * Builds the free timer on layout_chronometer. It creates a Stopwatch with no countdown, so the
 * clock counts up. The finish button pauses the clock and opens SaveResultActivity with the
 * elapsed milliseconds, id 0, isLocal true and isGeneral false. onResume colours the host
 * HomeActivity's app bar and title, and onDestroyView pauses the clock.
 */
package com.taltenex.atom.chronometer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.taltenex.atom.R
import com.taltenex.atom.home.HomeActivity
import com.taltenex.atom.saveresult.auto.SaveResultActivity

/**
 * The free chronometer of the home menu. Ending it opens the result screen as a local run
 * (nothing is sent to the server).
 */
class ChronometerFragment : Fragment() {

    /**
     * Kept so onDestroyView can pause the clock; null until the view is created.
     */
    private var stopwatch: Stopwatch? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_chronometer, container, false)
        view.findViewById<TextView>(R.id.txtTimerName).setText(R.string.training_free_timer)
        // No countdown is passed, so the clock counts up and onEnd is never called.
        val clock = Stopwatch(view)
        stopwatch = clock
        view.findViewById<View>(R.id.btnTimerFinish).setOnClickListener {
            // Pausing first freezes elapsed(), so the time that is sent matches the time on
            // screen.
            clock.pause()
            startActivity(Intent(activity, SaveResultActivity::class.java)
                .putExtra("isLocal", true)
                .putExtra("isGeneral", false)
                .putExtra("id", 0)
                .putExtra("time", clock.elapsed()))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The host must be a HomeActivity; any other host makes this cast throw.
        val home = requireActivity() as HomeActivity
        home.appbar.setBackgroundColor(Color.WHITE)
        home.changeTitleWindowColor(Color.BLACK)
        home.changeTitleWindow(getString(R.string.training_chronometer))
    }

    override fun onDestroyView() {
        // Pausing removes the pending tick, which stops the 200 ms redraws of a view that is being
        // torn down.
        stopwatch?.pause()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChronometerFragment = ChronometerFragment()
    }
}
