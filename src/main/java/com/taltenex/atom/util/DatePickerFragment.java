/*
 * Builds a DatePickerDialog that opens on initialDate and reports the chosen date to the listener.
 * Both values live in fields that newInstance fills, so instances are made through newInstance.
 */
package com.taltenex.atom.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker that starts on the given "yyyy-MM-dd" date (today when empty or unreadable).
 */
public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;
    private String initialDate;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener, String initialDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts at today; if initialDate is null, empty or not in yyyy-MM-dd form, the parse
        // throws and today is kept.
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initialDate));
        } catch (Exception ignored) {
        }
        // Calendar months are zero-based, as DatePickerDialog expects, so the month passes through
        // unchanged.
        return new DatePickerDialog(requireActivity(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
