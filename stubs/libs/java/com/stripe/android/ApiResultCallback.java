// Stand-in for com.stripe.android.ApiResultCallback (Stripe Android SDK, a billing service).
package com.stripe.android;

public interface ApiResultCallback<T> {

    void onSuccess(T result);

    void onError(Exception e);
}
