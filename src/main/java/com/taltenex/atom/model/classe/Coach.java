/*
 * Holds only the coach name that Gson reads inside a class.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** A coach. */
public class Coach {
    @SerializedName("name")
    private String name;

    public String getName() { return name; }
}
