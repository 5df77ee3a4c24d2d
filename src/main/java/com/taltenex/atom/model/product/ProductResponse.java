/*
 * Gson wrapper that splits payments into two lists of the same PendingPayment type, pending and
 * already made, taken from separate keys; either list is null when its key is absent.
 */
package com.taltenex.atom.model.product;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getProduct and getAlreadyPayment. */
public class ProductResponse {
    @SerializedName("pending_payments")
    private List<PendingPayment> pendingPayments;
    @SerializedName("already_payments")
    private List<PendingPayment> mAlreadyPayments;

    public List<PendingPayment> getPendingPayments() { return pendingPayments; }
    public List<PendingPayment> getmAlreadyPayments() { return mAlreadyPayments; }
}
