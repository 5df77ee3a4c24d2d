/*
 * One class the member booked, with times, reservation ref, title, status, coach name, branch and
 * the nested FitnessClass details. The simple name Class shadows java.lang.Class in its own
 * package and wherever it is imported, so code there must write java.lang.Class in full.
 */
package com.taltenex.atom.model.mylessons;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.classe.FitnessClass;

/** A class the member booked. */
public class Class {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private String type;
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("reservation_ref")
    private String reservationRef;
    @SerializedName("title")
    private String title;
    @SerializedName("fitness_class")
    private FitnessClass fitnessClass;
    /**
     * Unlike the other fields, the branch is public and a plain name string rather than a Branch
     * object.
     */
    @SerializedName("branch")
    public String mBranch;
    @SerializedName("coach_name")
    private String coachName;
    @SerializedName("status")
    private String status;
    @SerializedName("branch_id")
    private int branchId;

    public int getId() { return id; }
    public String getType() { return type; }
    /**
     * type is the only field with a setter.
     */
    public void setType(String type) { this.type = type; }
    public String getStartAt() { return startAt; }
    public String getEndAt() { return endAt; }
    public String getReservationRef() { return reservationRef; }
    public String getTitle() { return title; }
    public FitnessClass getFitnessClass() { return fitnessClass; }
    public String getCoachName() { return coachName; }
    public String getStatus() { return status; }
    public int getBranchId() { return branchId; }
}
