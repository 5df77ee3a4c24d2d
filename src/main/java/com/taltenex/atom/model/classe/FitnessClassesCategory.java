/*
 * Gson reads whether the category requires a ref, and its image URL; requireRef is false when
 * missing.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** Category of a class. */
public class FitnessClassesCategory {
    @SerializedName("require_ref")
    private boolean requireRef;
    @SerializedName("image_url")
    private String imageUrl;

    public boolean isRequireRef() { return requireRef; }
    public String getImageUrl() { return imageUrl; }
}
