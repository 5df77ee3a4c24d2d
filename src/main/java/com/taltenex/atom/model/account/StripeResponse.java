/*
 * Gson reads the payment "session" object; getSession is null if the response lacks it.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** Response of stripe. */
public class StripeResponse {
    @SerializedName("session")
    private StripeSession session;

    public StripeSession getSession() { return session; }
}
