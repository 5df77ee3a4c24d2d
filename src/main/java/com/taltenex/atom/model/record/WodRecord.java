/*
 * Gson-mapped set of results for one routine: its type, name and creation time, plus a list of
 * Detail entries. All fields are read-only after parsing, and a missing list stays null.
 */
package com.taltenex.atom.model.record;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Results of one routine. */
public class WodRecord {
    @SerializedName("type")
    private String mType;
    @SerializedName("name")
    private String name;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("details")
    private List<Detail> details;

    public String getmType() { return mType; }
    public String getName() { return name; }
    public String getCreatedAt() { return createdAt; }
    public List<Detail> getDetails() { return details; }
}
