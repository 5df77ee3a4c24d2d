/*
 * Holds one set of band readings: a list of heart values, plus calories, steps and distance kept
 * as strings. Fields start as an empty list and "0", so a fresh instance reads zero until set. The
 * setters accept any value, null included.
 */
package com.taltenex.atom.model.band;

import java.util.ArrayList;
import java.util.List;

/** Readings of the fitness band. */
public class DataBand {
    private List<Double> lstHeart = new ArrayList<>();
    private String firstCalories = "0";
    private String lastCalories = "0";
    private String steps = "0";
    private String distance = "0";

    public List<Double> getLstHeart() { return lstHeart; }
    public void setLstHeart(List<Double> lstHeart) { this.lstHeart = lstHeart; }
    public String getFirstCalories() { return firstCalories; }
    public void setFirstCalories(String firstCalories) { this.firstCalories = firstCalories; }
    public String getLastCalories() { return lastCalories; }
    public void setLastCalories(String lastCalories) { this.lastCalories = lastCalories; }
    public String getSteps() { return steps; }
    public void setSteps(String steps) { this.steps = steps; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
}
