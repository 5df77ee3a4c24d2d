package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** Stripe payment intent; id is the client secret. */
public class StripeSession {
    @SerializedName("id")
    private String id;

    public String getId() { return id; }
}
