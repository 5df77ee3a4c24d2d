/*
 * Base for fragments hosted by HomeActivity. initComponents builds the progress dialog from the
 * root view. The other helpers check attachment before touching the activity, so they do nothing
 * once the fragment is detached. setTitle forwards to HomeActivity and needs that activity as
 * host.
 */
package com.taltenex.atom.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.login.LoginActivity;

/**
 * Shared helpers of the screens shown in HomeActivity: progress, toasts, title and sign-out.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog loadDialog;

    /**
     * Must run with the inflated root before any show request; until then
     * showLoadDialogWithMessage returns without showing.
     */
    public void initComponents(View root) {
        loadDialog = new ProgressDialog(root.getContext());
        loadDialog.setCancelable(false);
    }

    public void showLoadDialog() {
        showLoadDialogWithMessage(null);
    }

    /**
     * A null message shows the dialog without text.
     */
    public void showLoadDialogWithMessage(String message) {
        if (loadDialog == null || getActivity() == null) return;
        loadDialog.setMessage(message);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) loadDialog.dismiss();
    }

    public void showToast(String message) {
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * requireActivity throws when the fragment is detached, and the cast throws for any host other
     * than HomeActivity.
     */
    public void setTitle(String title) {
        ((HomeActivity) requireActivity()).changeTitleWindow(title);
    }

    /** Clears the session and leaves only the login screen. */
    public void logout() {
        // When detached it returns before clearing the token, so the stored session is kept.
        if (getActivity() == null) return;
        Settings.saveToken(null);
        startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
