// Stand-in for com.stripe.android.model.StripeIntent (Stripe Android SDK, a billing service): the
// states a payment intent can be in.
package com.stripe.android.model;

public interface StripeIntent {

    enum Status { RequiresPaymentMethod, Succeeded }

    Status getStatus();
}
