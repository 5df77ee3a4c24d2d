/*
 * Translucent, title-less dialog that shows a payment error text given at construction, with a
 * single button that dismisses it. The text is set in onCreate, so it appears only once the dialog
 * is first shown.
 */
package com.taltenex.atom.modulepayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.taltenex.atom.R;

public class ErrorPaymentDialog extends Dialog {

    /**
     * Text placed in txtError when the view is built.
     */
    private String error;


    public ErrorPaymentDialog(Context context, String error) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.error = error;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_error);

        findViewById(com.taltenex.atom.rebellion.R.id.btnAccept).setOnClickListener(v -> this.dismiss());

        ((TextView) findViewById(R.id.txtError)).setText(error);

    }
}
