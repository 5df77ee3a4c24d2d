/*
 * Models the signed-in member as Gson reads it: profile fields, the current company with its
 * config, the companies the member belongs to, and the held memberships. Extending JsonParcelable
 * lets it ride in Intent extras, as HomeActivity does when it passes the account to the payment
 * screens.
 */
package com.taltenex.atom.model.account;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;
import com.taltenex.atom.model.account.memberships.Memberships;
import java.util.List;

/** The signed-in member (response of getProfile). */
public class Account extends JsonParcelable {
    /**
     * Required by Parcelable; built by creator so the account is read back from its JSON string.
     */
    public static final Creator<Account> CREATOR = creator(Account.class);

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("birth_date")
    private String birthDate;
    @SerializedName("weight")
    private String weight;
    @SerializedName("height")
    private String height;
    @SerializedName("gender")
    private String gender;
    @SerializedName("image_uri")
    private String mImageUri;
    @SerializedName("state")
    private String state;
    @SerializedName("branch_name")
    private String branchName;
    /**
     * The int fields become 0 when their key is missing.
     */
    @SerializedName("branch_id")
    private int branchId;
    /**
     * company is the current one and carries the CompanyConfig; companies lists every Config the
     * member belongs to.
     */
    @SerializedName("company")
    private AccountCompany company;
    @SerializedName("companies")
    private List<Config> companies;
    @SerializedName("memberships")
    private List<Memberships> memberships;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getBirthDate() { return birthDate; }
    public String getWeight() { return weight; }
    public String getHeight() { return height; }
    public String getGender() { return gender; }
    public String getmImageUri() { return mImageUri; }
    public String getState() { return state; }
    public String getBranchName() { return branchName; }
    public int getBranchId() { return branchId; }
    public AccountCompany getCompany() { return company; }
    public List<Config> getCompanies() { return companies; }
    public List<Memberships> getMemberships() { return memberships; }
}
