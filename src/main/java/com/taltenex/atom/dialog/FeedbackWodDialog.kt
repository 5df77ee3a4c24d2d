/*
 * Shows a yes/no dialog on dialog_feedback_wod. Each button dismisses first and then calls
 * onAccept or onCancel. Closing it with the back key cancels the dialog without calling either.
 */
package com.taltenex.atom.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window

import com.taltenex.atom.R

/**
 * Asks, after a saved result, whether the member wants to rate the workout.
 */
class FeedbackWodDialog(activity: Activity, private val listener: OnAcceptListener) : Dialog(activity, R.style.dialog) {

    interface OnAcceptListener {
        fun onAccept()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_feedback_wod)
        findViewById<View>(R.id.btnFeedbackAccept).setOnClickListener {
            dismiss()
            listener.onAccept()
        }
        findViewById<View>(R.id.btnFeedbackCancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
