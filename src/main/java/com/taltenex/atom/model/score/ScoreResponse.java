package com.taltenex.atom.model.score;

import com.google.gson.annotations.SerializedName;

/** A member in the gym score board. */
public class ScoreResponse {
    @SerializedName("name")
    private String name;
    @SerializedName("points")
    private int points;

    public String getName() { return name; }
    public int getPoints() { return points; }
}
