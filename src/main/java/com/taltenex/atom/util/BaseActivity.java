/*
 * Base for activities. onCreate sets the subclass's layout and prepares a non-cancelable progress
 * dialog that showLoadDialog and dismissLoadDialog reuse. logout clears the saved token and
 * restarts at the login screen.
 */
package com.taltenex.atom.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltenex.atom.login.LoginActivity;

/**
 * Activity that sets its layout from getLayoutResourceId and offers progress, toasts and sign-out.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadDialog;

    /**
     * Read once in onCreate, before the progress dialog is built.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        loadDialog = new ProgressDialog(this);
        loadDialog.setCancelable(false);
    }

    /**
     * The view with this id has to be a TextView in the current layout, or the cast throws.
     */
    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Relies on onCreate having built the dialog.
     */
    public void showLoadDialog() {
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        loadDialog.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Clears the session and leaves only the login screen. */
    public void logout() {
        Settings.saveToken(null);
        // New-task plus clear-task removes every activity in the task, so back can't return to the
        // signed-in screens.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
