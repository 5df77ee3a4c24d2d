/*
 * Gson-mapped scheduled class, Parcelable through JsonParcelable, holding its times, category,
 * coach and the list of booked Assistants. startAt and endAt stay as server strings; callers
 * format them, as AddLessonDialog does with dateServer and dateStartEndTime.
 */
package com.taltenex.atom.model.scheduler;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;
import com.taltenex.atom.model.classe.Coach;
import java.util.List;

/** A scheduled class (V1). */
public class Scheduler extends JsonParcelable {
    public static final Creator<Scheduler> CREATOR = creator(Scheduler.class);

    @SerializedName("id")
    private int id;
    /**
     * capacity is a long while availableCapacity is an int, so arithmetic that mixes the two
     * widens to long; both default to 0 when missing.
     */
    @SerializedName("capacity")
    private long capacity;
    @SerializedName("available_capacity")
    private int availableCapacity;
    @SerializedName("description")
    private String description;
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("category")
    private String category;
    @SerializedName("title")
    private String title;
    @SerializedName("coach")
    private Coach coach;
    /**
     * Null when the key is missing, so callers check it before counting bookings.
     */
    @SerializedName("assistants")
    private List<Assistant> assistants;

    public int getId() { return id; }
    public long getCapacity() { return capacity; }
    public int getAvailableCapacity() { return availableCapacity; }
    public String getDescription() { return description; }
    public String getStartAt() { return startAt; }
    public String getEndAt() { return endAt; }
    public String getCategory() { return category; }
    public String getTitle() { return title; }
    public Coach getCoach() { return coach; }
    public List<Assistant> getAssistants() { return assistants; }
}
