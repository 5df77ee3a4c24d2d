/*
 * One scheduled class as Gson reads it: title, times, coach, branch, capacity, the booked
 * assistants and the waiting list, plus type and category. Extending JsonParcelable lets a class
 * be passed in an Intent as one JSON string with its nested lists.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;
import java.util.List;

/** A class of the gym on a given day. */
public class Classe extends JsonParcelable {
    public static final Creator<Classe> CREATOR = creator(Classe.class);

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Start and end times are kept as the server's strings; nothing here parses them.
     */
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("coach")
    private Coach coach;
    @SerializedName("branch")
    private Branch branch;
    /**
     * Both capacity counts are ints that read 0 when their keys are missing.
     */
    @SerializedName("available_capacity")
    private int availableCapacity;
    @SerializedName("capacity")
    private int capacity;
    @SerializedName("assistants")
    private List<Assistant> assistants;
    /**
     * Both lists use Assistant and are null, not empty, when their keys are absent.
     */
    @SerializedName("waiting_list")
    private List<Assistant> waitingList;
    @SerializedName("class_type")
    private String classType;
    @SerializedName("fitness_classes_category")
    private FitnessClassesCategory fitnessClassesCategory;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getStartAt() { return startAt; }
    public String getEndAt() { return endAt; }
    public Coach getCoach() { return coach; }
    public Branch getBranch() { return branch; }
    public int getAvailableCapacity() { return availableCapacity; }
    public int getCapacity() { return capacity; }
    public List<Assistant> getAssistants() { return assistants; }
    public List<Assistant> getWaitingList() { return waitingList; }
    public String getClassType() { return classType; }
    public FitnessClassesCategory getFitnessClassesCategory() { return fitnessClassesCategory; }
}
