package com.taltenex.atom.model;

import com.google.gson.annotations.SerializedName;

/** A branch of the gym, shown in the studio picker. */
public class Company {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
