package com.taltenex.atom.model.account.memberships;

import com.google.gson.annotations.SerializedName;

/** Classes left in a held membership for one class. */
public class MembershipClassInfo {
    @SerializedName("available_fitness_classes")
    private int availableFitnessClasses;
    @SerializedName("name")
    private String name;

    public int getAvailableFitnessClasses() { return availableFitnessClasses; }
    public String getName() { return name; }
}
