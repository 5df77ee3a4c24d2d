/*
 * Shows a dialog that picks one of the three Type values through a radio group. The ids array maps
 * Type.ordinal to a radio button, so its order must match the enum's order. Accept dismisses and
 * reports the checked type; cancel dismisses and calls onCancel.
 */
package com.taltenex.atom.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RadioGroup

import com.taltenex.atom.R

/**
 * Filter of the training library: all workouts, the member's personalised ones or the box's ones.
 * Opens on the type in use.
 */
class CatalogDialog(context: Context, private val type: Type, private val listener: OnAcceptListener) : Dialog(context, R.style.dialog) {

    enum class Type { ALL, PERSONALIZED, BOX }

    interface OnAcceptListener {
        fun onAccept(type: Type)
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_catalog)
        val ids = intArrayOf(R.id.radioCatalogAll, R.id.radioCatalogPersonalized, R.id.radioCatalogBox)
        val group = findViewById<RadioGroup>(R.id.radioGroupCatalog)
        // The ordinal indexes ids, so PERSONALIZED (ordinal 1) checks radioCatalogPersonalized.
        group.check(ids[type.ordinal])
        findViewById<View>(R.id.btnCatalogAccept).setOnClickListener {
            dismiss()
            // This is the reverse lookup. The group was checked above, and a radio button cannot
            // be unchecked by tapping, so the index is 0-2.
            listener.onAccept(Type.values()[ids.indexOf(group.checkedRadioButtonId)])
        }
        findViewById<View>(R.id.btnCatalogCancel).setOnClickListener {
            dismiss()
            listener.onCancel()
        }
    }
}
