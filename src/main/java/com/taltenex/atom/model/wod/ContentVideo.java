/*
 * Gson-mapped video link and its password. uri has a setter, so callers can rewrite it after
 * parsing, while the password stays read-only.
 */
package com.taltenex.atom.model.wod;

import com.google.gson.annotations.SerializedName;

/** A video (Vimeo path) and its password. */
public class ContentVideo {
    @SerializedName("uri")
    private String uri;
    @SerializedName("password")
    private String password;

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getPassword() { return password; }
}
