/*
 * One company in the member's list, with the name and permalink from the JSON.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;

/** A company the member belongs to (schema switch). */
public class Config {
    @SerializedName("name")
    private String name;
    @SerializedName("permalink")
    private String permalink;
    /**
     * Not annotated, so Gson matches a "select" key if one is present; otherwise it stays false
     * until setSelect marks it.
     */
    private boolean select;

    public String getName() { return name; }
    public String getPermalink() { return permalink; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
