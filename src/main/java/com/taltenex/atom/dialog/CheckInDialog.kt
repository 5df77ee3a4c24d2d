/*
 * Shows a single-button check-in dialog on dialog_check_in. Accept dismisses and then calls
 * onAccept. The nullable context is forced with !!, so a null context throws when the dialog is
 * built.
 */
package com.taltenex.atom.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window

import com.taltenex.atom.R

/**
 * Confirms the check-in; accepting hands over to the listener.
 */
class CheckInDialog(context: Context?, private val listener: OnAcceptListener) : Dialog(context!!, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_check_in)
        findViewById<android.view.View>(R.id.checkInAcceptButton).setOnClickListener {
            dismiss()
            listener.onAccept()
        }
    }

    interface OnAcceptListener {
        fun onAccept()
    }
}
