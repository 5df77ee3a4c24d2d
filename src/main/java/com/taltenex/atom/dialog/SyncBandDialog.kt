/*
 * Shows the stored band readings (calories, steps, distance) from Settings.getDataBand() in a
 * dialog. Cancel only dismisses. Accept calls the listener and then dismisses.
 */
package com.taltenex.atom.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.taltenex.atom.R
import com.taltenex.atom.util.Settings

/**
 * Shows the band's readings and asks before sending them; accepting calls onAccept.
 */
class SyncBandDialog(activity: Activity, private val listener: onAcceptSync) : Dialog(activity, R.style.dialog) {

    interface onAcceptSync {
        fun onAccept()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_sync_band)

        // The safe calls let the dialog open with no stored band; the string's placeholders then
        // receive nulls.
        val band = Settings.getDataBand()
        findViewById<TextView>(R.id.txtSyncData).text =
            context.getString(R.string.msg_sync_band_data, band?.firstCalories, band?.steps, band?.distance)
        findViewById<Button>(R.id.btnCancelSync).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btnAcceptSync).setOnClickListener {
            // Unlike the other dialogs, the listener runs before dismiss.
            listener.onAccept()
            dismiss()
        }
    }
}
