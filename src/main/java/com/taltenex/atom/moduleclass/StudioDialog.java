/*
 * Dialog for picking a branch (Company) from a spinner. The spinner holds a placeholder entry
 * followed by the branches in the given BranchResponse. Accepting with a real branch selected
 * dismisses the dialog and passes that Company to the listener, while accepting on the placeholder
 * does nothing. Cancel dismisses and calls onCancel. Settings.setBand(null) runs each time the
 * dialog's view is created.
 */
package com.taltenex.atom.moduleclass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.taltenex.atom.R;
import com.taltenex.atom.model.BranchResponse;
import com.taltenex.atom.model.Company;
import com.taltenex.atom.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class StudioDialog extends Dialog {


    private OnAcceptListener listener;
    private ArrayAdapter spAdapter;
    private Spinner spinner;
    /**
     * Must be non-null, with a non-null branch list, by onCreate, since its entries are copied
     * into the spinner.
     */
    private BranchResponse branchResponse;

    public interface OnAcceptListener {
        void onAccept(Company company);

        void onCancel();
    }

    public StudioDialog(Context context, BranchResponse branchResponse  ,OnAcceptListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        this.branchResponse = branchResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studio_catalog);
        Settings.setBand(null);
        // The lambda reads spinner only when clicked, by which time onCreate has assigned it
        // below.
        findViewById(R.id.accept).setOnClickListener(v -> {
            Company company = (Company) spinner.getSelectedItem();
            // The placeholder is told apart by name. With it still selected the click leaves the
            // dialog open; with a branch selected the dialog closes and then the listener gets the
            // Company.
            if (!company.getName().equals(getContext().getText(R.string.branch).toString())) {
                this.dismiss();
                this.listener.onAccept(company);
            }
        });

        spinner = findViewById(com.taltenex.atom.rebellion.R.id.spPlace);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            this.dismiss();
            this.listener.onCancel();
        });


        // The first item is a Company carrying only the placeholder text, so the spinner starts on
        // it until the user picks a branch.
        List<Company> items = new ArrayList<>();
        Company company = new Company();
        company.setName(getContext().getText(R.string.branch).toString());
        items.add(company);
        items.addAll(branchResponse.getBranches());

        spAdapter = new ArrayAdapter<>(getContext(),R.layout.item_spining_transparent,items);
        spinner.setAdapter(spAdapter);


    }


    private boolean inList(ArrayList<String> list, String item) {
        for (String object : list) {
            if (object.equals(item))
                return true;
        }
        return false;
    }

}
