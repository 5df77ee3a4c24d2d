/*
 * Wraps the web_pay_info object; getWebPayInfo returns null when the key is absent.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** Response of webPay. */
public class WebPayResponse {
    @SerializedName("web_pay_info")
    private WebPayInfo webPayInfo;

    public WebPayInfo getWebPayInfo() { return webPayInfo; }
}
