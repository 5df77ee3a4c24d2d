package com.taltenex.atom.model.productmembership;

import com.google.gson.annotations.SerializedName;

/** Duration option of a membership, e.g. "3.months". */
public class MembershipOption {
    @SerializedName("duration")
    private String duration;

    public String getDuration() { return duration; }
}
