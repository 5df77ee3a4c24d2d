/*
 * Confirms a completed payment by showing the card text and the total, then notifies the listener
 * when the user accepts. The accept button dismisses the dialog and then calls onAccept. The back
 * key calls onAccept without dismissing.
 */
package com.taltenex.atom.modulepayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.taltenex.atom.R;

public class SuccesPaymentDialog extends Dialog {

    private OnAcceptListener listener;
    private String card;
    private String total;


    public SuccesPaymentDialog(Context context, OnAcceptListener listener, String card, String total) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        this.card = card;
        this.total = total;
    }

    /**
     * Not calling super stops the back key from cancelling the dialog itself; only the listener is
     * told.
     */
    @Override
    public void onBackPressed() {
        this.listener.onAccept();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_success);

        findViewById(com.taltenex.atom.rebellion.R.id.btnAccept).setOnClickListener(v ->{
            this.dismiss();
            this.listener.onAccept();
        });

        TextView txtCard = findViewById(R.id.txtCard);
        TextView txtTotal = findViewById(R.id.txtTotal);

        // The total is shown as given after a dollar sign, with no formatting: "150.00" appears as
        // "$150.00".
        txtTotal.setText("$"+this.total);
        txtCard.setText(this.card);
    }

    public interface OnAcceptListener{
        void onAccept();
    }
}
