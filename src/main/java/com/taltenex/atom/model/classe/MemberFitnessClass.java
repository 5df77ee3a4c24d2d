package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** A member's booking; ref is the place number. */
public class MemberFitnessClass {
    @SerializedName("ref")
    private String ref;

    public String getRef() { return ref; }
}
