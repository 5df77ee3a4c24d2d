/*
 * Gson-mapped single routine result: a long time value and its creation timestamp kept as a
 * string.
 */
package com.taltenex.atom.model.record;

import com.google.gson.annotations.SerializedName;

/** One result of a routine. */
public class Detail {
    @SerializedName("time")
    private long time;
    @SerializedName("created_at")
    private String createdAt;

    public long getTime() { return time; }
    public String getCreatedAt() { return createdAt; }
}
