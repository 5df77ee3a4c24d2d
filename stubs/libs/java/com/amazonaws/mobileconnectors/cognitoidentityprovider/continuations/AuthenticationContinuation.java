// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// Handed to AuthenticationHandler.getAuthenticationDetails: set the details, then continueTask()
// signs in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {

    private AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    protected AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public abstract void continueTask();
}
