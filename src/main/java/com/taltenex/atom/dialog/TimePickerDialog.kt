package com.taltenex.atom.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.NumberPicker

import com.taltenex.atom.R

/**
 * Picks a duration (minutes and seconds) and hands it to the listener in milliseconds.
 * A framework DialogFragment: the callers show it with Activity.getFragmentManager().
 */
@Suppress("DEPRECATION")
class TimePickerDialog(private val listener: OnAcceptListener?) : DialogFragment() {

    /** Used when the framework re-creates the dialog; the activity is then the listener. */
    constructor() : this(null)

    interface OnAcceptListener {
        fun onAccept(millis: Long)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = activity.layoutInflater.inflate(R.layout.dialog_time_picker, null)
        val minutes = view.findViewById<NumberPicker>(R.id.pickerMinutes)
        val seconds = view.findViewById<NumberPicker>(R.id.pickerSeconds)
        minutes.maxValue = 59
        seconds.maxValue = 59
        return AlertDialog.Builder(activity)
            .setTitle(R.string.training_pick_time)
            .setView(view)
            .setPositiveButton(R.string.training_accept) { _, _ ->
                (listener ?: activity as OnAcceptListener).onAccept((minutes.value * 60L + seconds.value) * 1000L)
            }
            .setNegativeButton(R.string.training_cancel, null)
            .create()
    }
}
