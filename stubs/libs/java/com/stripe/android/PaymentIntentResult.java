// Stand-in for com.stripe.android.PaymentIntentResult (Stripe Android SDK, a billing service): the
// payment intent a confirmation ended with.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public class PaymentIntentResult {

    private final PaymentIntent intent;

    PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
