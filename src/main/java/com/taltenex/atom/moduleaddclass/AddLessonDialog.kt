package com.taltenex.atom.moduleaddclass

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.taltenex.atom.R
import com.taltenex.atom.model.scheduler.Scheduler
import com.taltenex.atom.util.dateServer
import com.taltenex.atom.util.dateStartEndTime

/**
 * Shows one session of a class's schedule and asks to book it. Accepting hands the session id and
 * start to the listener; the dialog stays open until the caller dismisses it.
 */
class AddLessonDialog(activity: Activity, private val listener: OnAcceptListener, private val scheduler: Scheduler?, private val title: String?) :
    Dialog(activity, R.style.dialog) {

    interface OnAcceptListener {
        fun onAccept(selected: String?, startAt: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_lesson)
        findViewById<TextView>(R.id.txtTitle).text = title
        scheduler?.let {
            findViewById<TextView>(R.id.txtDate).text = "${dateServer(it.startAt)} ${dateStartEndTime(it.startAt, it.endAt)}"
            findViewById<TextView>(R.id.txtInstructor).text = it.coach?.name
        }
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.accept).setOnClickListener { listener.onAccept(scheduler?.id?.toString(), scheduler?.startAt) }
    }
}
