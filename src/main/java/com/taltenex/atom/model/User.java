/*
 * Holds the sign-up form as a mutable bean: setters fill it, and Gson writes it with snake_case
 * keys such as last_name and birth_date. Every field is a String, so values like the birth date
 * travel as text in whatever format the caller set.
 */
package com.taltenex.atom.model;

import com.google.gson.annotations.SerializedName;

/** Sign-up data. */
public class User {
    @SerializedName("name")
    private String name;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("birth_date")
    private String birthDate;
    @SerializedName("email")
    private String email;
    /**
     * With Gson's default settings, fields left null are left out of the written JSON.
     */
    @SerializedName("password")
    private String password;
    @SerializedName("gender")
    private String gender;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getBirthDate() { return birthDate; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
}
