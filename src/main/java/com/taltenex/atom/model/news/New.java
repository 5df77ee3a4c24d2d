/*
 * Gson-mapped news entry whose title, body and image URL are read-only after parsing; any key
 * missing from the JSON leaves its field null.
 */
package com.taltenex.atom.model.news;

import com.google.gson.annotations.SerializedName;

/** A news item. */
public class New {
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getImageUrl() { return imageUrl; }
}
