/*
 * Gson reads the company's locale code, payment provider name, web URL and crossfit flag. The flag
 * is false when its key is missing, and the strings are null.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** A company's payment and locale settings. */
public class CompanyConfig {
    @SerializedName("country_code_locale")
    private String countryCodeLocale;
    @SerializedName("payment_provider")
    private String paymentProvider;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("crossfit")
    private boolean crossfit;

    public String getCountryCodeLocale() { return countryCodeLocale; }
    public String getPaymentProvider() { return paymentProvider; }
    public String getWebUrl() { return webUrl; }
    public boolean isCrossfit() { return crossfit; }
}
