/*
 * One member on a class list, used for both the assistants and the waiting list in Classe, with an
 * id, avatar file name, name and their booking.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** A member booked in (or waiting for) a class. */
public class Assistant {
    @SerializedName("id")
    private int id;
    @SerializedName("avatar_file_name")
    private String avatarFileName;
    @SerializedName("name")
    private String name;
    @SerializedName("member_fitness_class")
    private MemberFitnessClass memberFitnessClass;

    public int getId() { return id; }
    public String getAvatarFileName() { return avatarFileName; }
    public String getName() { return name; }
    public MemberFitnessClass getMemberFitnessClass() { return memberFitnessClass; }
}
