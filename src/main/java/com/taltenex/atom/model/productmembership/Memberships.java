/*
 * Gson-mapped membership offer, Parcelable through JsonParcelable so it can be passed between
 * screens. Most fields have setters, so an instance can be built or edited in code as well as
 * parsed; totalFitnessClasses and the options list can only be read.
 */
package com.taltenex.atom.model.productmembership;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;
import java.util.List;

/** A membership on sale (or a debt shown as one). */
public class Memberships extends JsonParcelable {
    public static final Creator<Memberships> CREATOR = creator(Memberships.class);

    @SerializedName("category")
    private String category;
    /**
     * Parsed as a float from the JSON number; a missing key leaves it at 0.0.
     */
    @SerializedName("credit_card_price")
    private float creditCardPrice;
    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String description;
    @SerializedName("schedule_type_cd")
    private String scheduleTypeCd;
    /**
     * Has no setter, so it only reflects the parsed value and defaults to 0.
     */
    @SerializedName("total_fitness_classes")
    private int totalFitnessClasses;
    /**
     * Duration choices for this offer; with no setter, it only comes from parsing and stays null
     * if the key is absent.
     */
    @SerializedName("membership_options")
    private List<MembershipOption> membershipOptions;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public float getCreditCardPrice() { return creditCardPrice; }
    public void setCreditCardPrice(float creditCardPrice) { this.creditCardPrice = creditCardPrice; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getScheduleTypeCd() { return scheduleTypeCd; }
    public void setScheduleTypeCd(String scheduleTypeCd) { this.scheduleTypeCd = scheduleTypeCd; }
    public int getTotalFitnessClasses() { return totalFitnessClasses; }
    public List<MembershipOption> getMembershipOptions() { return membershipOptions; }
}
