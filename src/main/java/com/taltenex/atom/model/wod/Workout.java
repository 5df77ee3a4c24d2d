/*
 * Gson-mapped workout, Parcelable through JsonParcelable, that can also be put together in code
 * through its setters, for instance from a routine. Its fields mirror the server keys. createdAt,
 * updatedAt, branchId and categoryCd can be set but not read back here. content, typeCronometer
 * and repetitions describe how the workout is run, while asPrescribed and personalRecord are flags
 * that only come from parsing.
 */
package com.taltenex.atom.model.wod;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;

/** A workout (also built from a routine). */
public class Workout extends JsonParcelable {
    public static final Creator<Workout> CREATOR = creator(Workout.class);

    @SerializedName("id")
    private int id;
    @SerializedName("time")
    private long time;
    @SerializedName("description")
    private String description;
    @SerializedName("body")
    private String body;
    @SerializedName("application_date")
    private String applicationDate;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * Boxed so it can be null when the workout has no owning member; memberId has a getter, but
     * branchId does not.
     */
    @SerializedName("member_id")
    private Integer memberId;
    @SerializedName("branch_id")
    private Integer branchId;
    @SerializedName("type")
    private String mType;
    @SerializedName("category_cd")
    private String categoryCd;
    @SerializedName("content")
    private ContentVideo content;
    /**
     * Read-only with no setter, so a workout built in code keeps it null.
     */
    @SerializedName("type_cronometer")
    private String typeCronometer;
    @SerializedName("repetitions")
    private String repetitions;
    @SerializedName("as_prescribed")
    private boolean asPrescribed;
    @SerializedName("personal_record")
    private boolean personalRecord;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public String getApplicationDate() { return applicationDate; }
    public void setApplicationDate(String applicationDate) { this.applicationDate = applicationDate; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public Integer getMemberId() { return memberId; }
    public void setMemberId(Integer memberId) { this.memberId = memberId; }
    public void setBranchId(Integer branchId) { this.branchId = branchId; }
    public String getmType() { return mType; }
    public void setmType(String mType) { this.mType = mType; }
    public void setCategoryCd(String categoryCd) { this.categoryCd = categoryCd; }
    public ContentVideo getContent() { return content; }
    public void setContent(ContentVideo content) { this.content = content; }
    public String getTypeCronometer() { return typeCronometer; }
    public String getRepetitions() { return repetitions; }
    public boolean getAsPrescribed() { return asPrescribed; }
    public boolean getPersonalRecord() { return personalRecord; }

    /**
     * Returns the description as the object's text form, so anything that displays the workout
     * through toString shows that field; it is null until it is set or parsed.
     */
    @Override
    public String toString() { return description; }
}
