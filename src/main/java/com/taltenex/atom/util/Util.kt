/*
 * Android helpers: launching an activity from an Intent set up in a block, a red snackbar with an
 * "Ok" action, and converting "dd-MM-yyyy" texts into display dates or times. The date helpers
 * catch parse errors and return an empty string instead of throwing.
 */
package com.taltenex.atom.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.taltenex.atom.Atom
import com.taltenex.atom.R

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Creates an explicit Intent for T and lets the caller add extras or flags before it starts.
 */
inline fun <reified T> Context.launchActivity(block: Intent.() -> Unit) {
    val intent = Intent(this, T::class.java)
    block(intent)
    startActivity(intent)
}
fun View.showSnackMessage(msg: String, time: Int = Snackbar.LENGTH_SHORT, block:() -> Unit = {}) {
    val snackbar = Snackbar.make(this, msg, time)
    val snackbarView = snackbar.view
    // The colour is read through the application context instead of the view's context.
    snackbarView.setBackgroundColor(ContextCompat.getColor(Atom.getAppContext(), android.R.color.holo_red_dark))
    val textv = snackbarView.findViewById(R.id.snackbar_text) as TextView
    textv.setTextColor(Color.WHITE)
    val actionButton = snackbarView.findViewById(R.id.snackbar_action) as Button
    actionButton.isAllCaps = false
    actionButton.setTextColor(Color.WHITE)
    actionButton.text = "Ok"
    // The action button is forced visible and labelled "Ok" even though the snackbar has no
    // setAction call; tapping it runs block first and then dismisses the snackbar.
    actionButton.visibility = View.VISIBLE
    actionButton.setOnClickListener {
        block()
        snackbar.dismiss()
    }
    snackbar.show()
}
fun String.simpleDateDDMMYYYYHHMM(): String {
    var date = ""
    try {
        val inputFormat = SimpleDateFormat("dd-MM-yyyy")
        // The R.string.from text is quoted in the pattern so it appears as literal text between
        // the day number and the month name.
        val outputFormat = SimpleDateFormat(" EEEE dd '" + Atom.getAppContext().getString(R.string.from) + "' MMMM")
        val inputText = this
        val fecha = inputFormat.parse(inputText)
        date = outputFormat.format(fecha!!)!!.toString()
        date = date.substring(0,1).uppercase(Locale.ROOT) + date.substring(1).lowercase(Locale.ROOT)
    } catch (e: java.lang.Exception) {
    }

    return date
}
fun timeFromDate(date: String): String{
    var time = ""
    try {
        // Expects "dd-MM-yyyy HH:mm" and keeps only the "HH:mm" part.
        val inputFormat = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val outputFormat = SimpleDateFormat("HH:mm")
        val inputText = date
        val fecha = inputFormat.parse(inputText)
        time = outputFormat.format(fecha!!)!!.toString()
    } catch (e: java.lang.Exception) {
    }

    return time
}
fun dateServer(dateStart: String): String {
    var fecha = ""
    try {
        val inputFormat = SimpleDateFormat("dd-MM-yyyy HH:mm")
        val inputText = dateStart
        val date = inputFormat.parse(inputText)
        // Day and month names come from the default locale.
        val sdf = SimpleDateFormat("EEE, d MMM yyyy")
        fecha = sdf.format(date)!!
    } catch (e: java.lang.Exception) {
    }

    return fecha ?: ""
}
fun dateStartEndTime(dateStart: String, dateEnd: String): String {
    var response = ""
    try {
        // Each side falls back to "" when its parse fails, so one bad input gives a result such as
        // "-10:30".
        response = "${timeFromDate(dateStart)}-${timeFromDate(dateEnd)}"
    }catch (e: Exception){
    }
    return response
}
