/*
 * Describes one membership the member holds: its id, the plan behind it, class counts and end
 * date, with per-class counts in membershipClassInfo. As a JsonParcelable it travels in Intents as
 * JSON, with the plan and the class list included.
 */
package com.taltenex.atom.model.account.memberships;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;
import java.util.List;

/** A membership the member holds. */
public class Memberships extends JsonParcelable {
    public static final Creator<Memberships> CREATOR = creator(Memberships.class);

    @SerializedName("id")
    private int id;
    @SerializedName("membership")
    private Membership membership;
    /**
     * The class counts are ints and read 0 when their keys are missing; endAt stays the server's
     * string.
     */
    @SerializedName("available_fitness_classes")
    private int availablefitnessClasses;
    @SerializedName("membership_class_info")
    private List<MembershipClassInfo> membershipClassInfo;
    @SerializedName("total_classes")
    private int totalClasses;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("concept_cd")
    private String conceptCd;

    public int getId() { return id; }
    public Membership getMembership() { return membership; }
    public int getAvailablefitnessClasses() { return availablefitnessClasses; }
    public List<MembershipClassInfo> getMembershipClassInfo() { return membershipClassInfo; }
    public int getTotalClasses() { return totalClasses; }
    public String getEndAt() { return endAt; }
    public String getConceptCd() { return conceptCd; }
}
