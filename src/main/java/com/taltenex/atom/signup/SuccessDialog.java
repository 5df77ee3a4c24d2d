/*
 * Shows the dialog_success layout in the dialog style and calls the listener when its accept
 * button is tapped.
 */
package com.taltenex.atom.signup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.taltenex.atom.R;

/**
 * Tells the new member the account was created; accepting goes on to sign-in.
 */
public class SuccessDialog extends Dialog {

    private OnAcceptListener listener;

    public SuccessDialog(Activity activity, OnAcceptListener listener) {
        super(activity, R.style.dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);
        // Not cancelable, so back presses and outside taps don't close it, and the listener is
        // reached through the button.
        setCancelable(false);
        findViewById(R.id.successAcceptButton).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is already closed when the
            // caller moves on.
            dismiss();
            listener.onAccept();
        });
    }

    public interface OnAcceptListener {
        void onAccept();
    }
}
