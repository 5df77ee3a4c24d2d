// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// Answer of a call with no result (password change), on the main thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {

    void onSuccess();

    void onFailure(Exception exception);
}
