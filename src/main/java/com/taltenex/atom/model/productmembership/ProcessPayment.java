/*
 * Mutable request holder for buying a membership together with sign-up data: company, contact
 * details, a password pair, the chosen membership, and the payment source and token. Every field
 * is a string with a getter and a setter and starts out null. Nothing here checks that the
 * confirmation fields match their originals, so that falls to the code that fills or receives the
 * object.
 */
package com.taltenex.atom.model.productmembership;

/** Data for savePaymentMemberships. */
public class ProcessPayment {
    private String company;
    private String name;
    private String email;
    private String emailConfirmation;
    private String password;
    private String passwordConfirmation;
    private String phone;
    /**
     * Held as a string although Memberships.getId returns an int, so callers convert the id when
     * they fill this in.
     */
    private String membershipId;
    private String paymentSource;
    /**
     * Paired with paymentSource; the two are set independently and neither has a default.
     */
    private String token;

    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getEmailConfirmation() { return emailConfirmation; }
    public void setEmailConfirmation(String emailConfirmation) { this.emailConfirmation = emailConfirmation; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPasswordConfirmation() { return passwordConfirmation; }
    public void setPasswordConfirmation(String passwordConfirmation) { this.passwordConfirmation = passwordConfirmation; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getMembershipId() { return membershipId; }
    public void setMembershipId(String membershipId) { this.membershipId = membershipId; }
    public String getPaymentSource() { return paymentSource; }
    public void setPaymentSource(String paymentSource) { this.paymentSource = paymentSource; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
