package com.taltenex.atom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.taltenex.atom.R;
import com.taltenex.atom.model.account.Account;

/**
 * Written by hand in place of the class AGP's data-binding compiler generates for
 * activity_account_v2 (no such tool runs in this build): binds the account's name and e-mail to
 * the layout's views. DataBindingUtil reaches it through androidx.databinding.DataBinderMapperImpl.
 */
public class ActivityAccountV2Binding extends ViewDataBinding {

    @NonNull
    public final TextView textViewName;
    @NonNull
    public final TextView textViewEmail;
    @Nullable
    private Account mAccount;
    private boolean mDirty;

    public ActivityAccountV2Binding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        textViewName = root.findViewById(R.id.textViewName);
        textViewEmail = root.findViewById(R.id.textViewEmail);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityAccountV2Binding inflate(@NonNull LayoutInflater inflater) {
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

    public void setAccount(@Nullable Account account) {
        mAccount = account;
        invalidateAll();
        executePendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
            mDirty = false;
            account = mAccount;
        }
        textViewName.setText(account != null ? account.getName() : null);
        textViewEmail.setText(account != null ? account.getEmail() : null);
    }
}
