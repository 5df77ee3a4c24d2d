/*
 * Holds just the branch name that Gson reads inside a class.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** A branch. */
public class Branch {
    @SerializedName("name")
    private String name;

    public String getName() { return name; }
}
