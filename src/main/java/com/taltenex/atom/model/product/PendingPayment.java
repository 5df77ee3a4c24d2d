/*
 * Gson-mapped payment row that can also travel between Android components as a Parcelable through
 * JsonParcelable. All fields are read-only after parsing. Money amounts, dates and duration stay
 * strings as sent, while id, quantity and totalClasses are ints that default to 0 when their keys
 * are missing.
 */
package com.taltenex.atom.model.product;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;

/** A pending or already made payment. */
public class PendingPayment extends JsonParcelable {
    /**
     * Parcelable factory built by the JsonParcelable helper for this class; Android looks up this
     * exact public static field name when it unparcels the object.
     */
    public static final Creator<PendingPayment> CREATOR = creator(PendingPayment.class);

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("detail")
    private String detail;
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Kept as text, so any sum or comparison needs the caller to parse it first.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("duration")
    private String duration;
    @SerializedName("description")
    private String description;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("price")
    private String price;
    @SerializedName("total_classes")
    private int totalClasses;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDetail() { return detail; }
    public String getPaymentType() { return paymentType; }
    public String getCreatedAt() { return createdAt; }
    public String getTotal() { return total; }
    public String getDuration() { return duration; }
    public String getDescription() { return description; }
    public int getQuantity() { return quantity; }
    public String getPrice() { return price; }
    public int getTotalClasses() { return totalClasses; }
}
