/*
 * Mutable request holder for buying a store item: the product id, payment source and token are set
 * one at a time before the object is used. Unlike the response types, it has no SerializedName
 * annotations.
 */
package com.taltenex.atom.model.product;

/** Data for savePaymentItem. */
public class ProcessPaymentItem {
    private int productId;
    private String paymentSource;
    private String token;

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getPaymentSource() { return paymentSource; }
    public void setPaymentSource(String paymentSource) { this.paymentSource = paymentSource; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
