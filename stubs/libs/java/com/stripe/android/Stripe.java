// Stand-in for com.stripe.android.Stripe (Stripe Android SDK, a billing service). It answers UNPAID:
// confirmPayment ends with a payment intent that still requires a payment method (card declined),
// unless a test sets approveForTests. As the real SDK does, the result reaches the activity's
// onActivityResult (called here on the main thread), where onPaymentResult hands it to the callback.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import java.lang.reflect.Method;

public class Stripe {

    /** For tests only: true makes confirmPayment end in a succeeded payment. */
    public static boolean approveForTests = false;

    static final int PAYMENT_REQUEST_CODE = 50000;

    private PaymentIntent result;

    public Stripe(Context context, String publishableKey) {
    }

    public void confirmPayment(final Activity activity, ConfirmPaymentIntentParams params) {
        result = approveForTests
                ? new PaymentIntent(StripeIntent.Status.Succeeded, null)
                : new PaymentIntent(StripeIntent.Status.RequiresPaymentMethod, "Tu tarjeta fue rechazada.");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || result == null) {
            return false;
        }
        PaymentIntent intent = result;
        result = null;
        callback.onSuccess(new PaymentIntentResult(intent));
        return true;
    }
}
