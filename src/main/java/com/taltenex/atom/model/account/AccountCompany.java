/*
 * Gson fills the current company's permalink, public payment key and nested CompanyConfig; each is
 * null when its key is absent.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** The member's current company. */
public class AccountCompany {
    @SerializedName("permalink")
    private String permalink;
    @SerializedName("config")
    private CompanyConfig config;
    @SerializedName("stripe_public_key")
    private String stripePublicKey;

    public String getPermalink() { return permalink; }
    public CompanyConfig getConfig() { return config; }
    public String getStripePublicKey() { return stripePublicKey; }
}
