/*
 * Gson-mapped store product, Parcelable through JsonParcelable for passing between screens and
 * read-only after parsing. The price stays a string as sent, and stock is an int that is 0 when
 * the key is missing.
 */
package com.taltenex.atom.model.productsitem;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;

/** A product of the store. */
public class ProductItem extends JsonParcelable {
    public static final Creator<ProductItem> CREATOR = creator(ProductItem.class);

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("price")
    private String price;
    @SerializedName("stock")
    private int stock;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPrice() { return price; }
    public int getStock() { return stock; }
}
