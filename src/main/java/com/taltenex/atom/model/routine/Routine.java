/*
 * Gson-mapped routine, read-only after parsing, that may carry a ContentVideo, a text body and a
 * date. memberId and branchId are boxed Integers, so each stays null rather than becoming 0 when
 * its key is absent or null.
 */
package com.taltenex.atom.model.routine;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.wod.ContentVideo;

/** A routine of the gym or of the member. */
public class Routine {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * A long whose unit is not stated here; it defaults to 0 when the key is missing.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("type")
    private String mType;
    /**
     * Nested object that is null when the routine has no content key.
     */
    @SerializedName("content")
    private ContentVideo content;
    @SerializedName("body")
    private String body;
    @SerializedName("date")
    private String date;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("member_id")
    private Integer memberId;
    @SerializedName("branch_id")
    private Integer branchId;
    @SerializedName("category")
    private String category;

    public int getId() { return id; }
    public String getName() { return name; }
    public long getTime() { return time; }
    public String getmType() { return mType; }
    public ContentVideo getContent() { return content; }
    public String getBody() { return body; }
    public String getDate() { return date; }
    public String getCreatedAt() { return createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public Integer getMemberId() { return memberId; }
    public Integer getBranchId() { return branchId; }
    public String getCategory() { return category; }
}
