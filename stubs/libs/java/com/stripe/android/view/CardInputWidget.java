// Stand-in for com.stripe.android.view.CardInputWidget (Stripe Android SDK, a billing service): a row
// of three fields (card number, MM/AA expiry, CVC). getPaymentMethodCreateParams() gives the card, or
// null while a field is incomplete.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

public class CardInputWidget extends LinearLayout {

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInputWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        number = field(context, "Número de tarjeta", InputType.TYPE_CLASS_NUMBER, 2f);
        expiry = field(context, "MM/AA", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 1f);
        cvc = field(context, "CVC", InputType.TYPE_CLASS_NUMBER, 1f);
    }

    private EditText field(Context context, String hint, int inputType, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        String digits = number.getText().toString().replace(" ", "");
        String date = expiry.getText().toString();
        String code = cvc.getText().toString();
        // Only the shape is checked: 13 to 19 digits, MM/AA with a month from 01 to 12, and a 3 or
        // 4 digit CVC. The Stripe widget also rejects numbers that fail the Luhn check and expiry
        // dates in the past.
        if (!digits.matches("\\d{13,19}") || !date.matches("(0[1-9]|1[0-2])/\\d{2}") || !code.matches("\\d{3,4}")) {
            return null;
        }
        return new PaymentMethodCreateParams(digits, Integer.parseInt(date.substring(0, 2)),
                2000 + Integer.parseInt(date.substring(3)), code);
    }
}
