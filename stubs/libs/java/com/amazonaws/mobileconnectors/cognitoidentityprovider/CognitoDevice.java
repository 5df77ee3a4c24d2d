// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// A remembered device; the stand-in remembers none and always passes null.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
