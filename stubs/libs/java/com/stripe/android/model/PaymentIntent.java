// Stand-in for com.stripe.android.model.PaymentIntent (Stripe Android SDK, a billing service): a
// payment intent's state and, when it failed, the error to show.
package com.stripe.android.model;

public class PaymentIntent implements StripeIntent {

    public static class Error {

        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Status status;
    private final Error lastPaymentError;

    public PaymentIntent(Status status, String errorMessage) {
        this.status = status;
        this.lastPaymentError = errorMessage == null ? null : new Error(errorMessage);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Error getLastPaymentError() {
        return lastPaymentError;
    }
}
