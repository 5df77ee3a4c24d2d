/*
 * Holds the transaction token that Gson reads from the token key.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** WebPay transaction. */
public class WebPayInfo {
    @SerializedName("token")
    private String token;

    public String getToken() { return token; }
}
