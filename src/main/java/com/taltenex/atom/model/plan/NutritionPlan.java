/*
 * Gson-mapped nutrition plan with a title, a date and a description, all plain strings; the date
 * is kept unparsed, so any formatting is up to the caller.
 */
package com.taltenex.atom.model.plan;

import com.google.gson.annotations.SerializedName;

/** Response of getNutritionPlan. */
public class NutritionPlan {
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    @SerializedName("description")
    private String description;

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getDescription() { return description; }
}
