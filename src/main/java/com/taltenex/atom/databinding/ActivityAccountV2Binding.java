/*
 * Binds one Account to activity_account_v2. setAccount is the only way to supply it, since
 * setVariable and onFieldChange accept nothing and no observable fields are registered. A single
 * mDirty flag, guarded by synchronized(this), stands for all pending work. setAccount sets the
 * flag and runs executeBindings at once. executeBindings clears the flag and takes the account
 * under the lock, then writes the text views outside it.
 */
package com.taltenex.atom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.taltenex.atom.R;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.account.memberships.Memberships;

import java.util.List;

/**
 * Written by hand in place of the class AGP's data-binding compiler generates for
 * activity_account_v2 (no such tool runs in this build): binds the account's name, e-mail, phone,
 * status and the end of its first membership to the layout's views. DataBindingUtil reaches it
 * through androidx.databinding.DataBinderMapperImpl.
 */
public class ActivityAccountV2Binding extends ViewDataBinding {

    @NonNull
    public final TextView txtAccountName;
    @NonNull
    public final TextView txtAccountEmail;
    @NonNull
    public final TextView txtAccountPhone;
    @NonNull
    public final TextView txtAccountStatus;
    @NonNull
    public final TextView txtAccountExpire;
    /**
     * The account on screen; while it is null, executeBindings leaves the views as they are.
     */
    @Nullable
    private Account mAccount;
    /**
     * The only record of pending work: true from construction until the first executeBindings.
     */
    private boolean mDirty;

    public ActivityAccountV2Binding(@Nullable Object bindingComponent, @NonNull View root) {
        // The third argument is the count of local observable fields, which is zero here, matching
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        txtAccountName = root.findViewById(R.id.txtAccountName);
        txtAccountEmail = root.findViewById(R.id.txtAccountEmail);
        txtAccountPhone = root.findViewById(R.id.txtAccountPhone);
        txtAccountStatus = root.findViewById(R.id.txtAccountStatus);
        txtAccountExpire = root.findViewById(R.id.txtAccountExpire);
        // Tags the root so DataBindingUtil can find this binding again from the view.
        setRootTag(root);
        // Starts dirty, so the first pending-bindings pass runs; with no account that pass only
        // clears the flag.
        invalidateAll();
    }

    @NonNull
    public static ActivityAccountV2Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout params in the XML root are not applied until the view is
        // added somewhere.
        return bind(inflater.inflate(R.layout.activity_account_v2, null, false));
    }

    @NonNull
    public static ActivityAccountV2Binding bind(@NonNull View view) {
        return new ActivityAccountV2Binding(null, view);
    }

    @Nullable
    public Account getAccount() {
        return mAccount;
    }

    /**
     * Views are written during this call, so it must run on the UI thread.
     */
    public void setAccount(@Nullable Account account) {
        mAccount = account;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the account can only be set through setAccount.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirty = true;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        Account account;
        synchronized (this) {
            // The flag is cleared and the account read together, so a setAccount arriving after
            // this marks the binding dirty again and gets its own pass.
            mDirty = false;
            account = mAccount;
        }
        if (account == null) return;
        txtAccountName.setText(account.getName());
        txtAccountEmail.setText(account.getEmail());
        txtAccountPhone.setText(account.getPhone());
        // Only the exact state "active" shows as active; null or any other state shows as
        // inactive.
        txtAccountStatus.setText("active".equals(account.getState()) ? R.string.status_active : R.string.status_inactive);
        List<Memberships> memberships = account.getMemberships();
        // Only the first membership counts. A null or empty list blanks the text, otherwise
        // valid_until is formatted with that membership's end.
        txtAccountExpire.setText(memberships == null || memberships.isEmpty() ? ""
                : getRoot().getContext().getString(R.string.valid_until, memberships.get(0).getEndAt()));
    }
}
