/*
 * Shows a confirmation dialog on dialog_class_confirm, with the cancel-class title and message.
 * The cancel button only dismisses. The accept button dismisses and then passes the class id given
 * to the constructor, which may be null, to the listener.
 */
package com.taltenex.atom.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.taltenex.atom.R

/**
 * Asks the member to confirm cancelling a booked class; accepting hands back the class id.
 */
class CancelDialog(activity: FragmentActivity, private val listener: OnAcceptListener, private val idClass: String?) :
    Dialog(activity, R.style.dialog) {

    interface OnAcceptListener {
        fun onAccept(id: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_class_confirm)
        findViewById<TextView>(R.id.txtTitle).setText(R.string.title_cancel_class)
        findViewById<TextView>(R.id.txtBody).setText(R.string.msg_cancel_class)
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.accept).setOnClickListener {
            // The dialog closes before the listener runs, so whatever the listener opens is not
            // under it.
            dismiss()
            listener.onAccept(idClass)
        }
    }
}
