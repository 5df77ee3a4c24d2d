/*
 * Gson wrapper for the products array of ProductItem entries; the list is null when the key is
 * absent.
 */
package com.taltenex.atom.model.productsitem;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getProductItem. */
public class ProductItemResponse {
    @SerializedName("products")
    private List<ProductItem> products;

    public List<ProductItem> getProducts() { return products; }
}
