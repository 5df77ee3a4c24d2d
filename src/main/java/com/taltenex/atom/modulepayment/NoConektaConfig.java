/*
 * Same pattern as ErrorPaymentDialog with its own layout. It is a translucent dialog that shows
 * the given message in txtError and closes on the accept button, without reporting back to the
 * caller.
 */
package com.taltenex.atom.modulepayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.taltenex.atom.R;

public class NoConektaConfig extends Dialog {

    private String error;


    public NoConektaConfig(Context context, String error) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.error = error;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_conekta);

        findViewById(com.taltenex.atom.rebellion.R.id.btnAccept).setOnClickListener(v -> this.dismiss());

        ((TextView) findViewById(R.id.txtError)).setText(error);

    }
}
