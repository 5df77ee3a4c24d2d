/*
 * Mutable request holder for a payment: the resource id, payment id, source and type are set
 * before the object is handed on. The int ids stay 0 and the strings stay null until they are set.
 */
package com.taltenex.atom.model.product;

/** Data for webPay and stripe. */
public class WebPay {
    /**
     * Independent of paymentId; leaving either one unset keeps it at 0.
     */
    private int resourceId;
    private String paymentSource;
    private String paymentType;
    private int paymentId;

    public int getResourceId() { return resourceId; }
    public void setResourceId(int resourceId) { this.resourceId = resourceId; }
    public String getPaymentSource() { return paymentSource; }
    public void setPaymentSource(String paymentSource) { this.paymentSource = paymentSource; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public int getPaymentId() { return paymentId; }
    public void setPaymentId(int paymentId) { this.paymentId = paymentId; }
}
