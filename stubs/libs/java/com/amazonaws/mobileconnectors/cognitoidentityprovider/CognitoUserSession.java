// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// A signed-in session: its token, valid while the pool still holds it (until signOut).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

public class CognitoUserSession {

    private final CognitoUserPool pool;
    private final String token;

    CognitoUserSession(CognitoUserPool pool, String token) {
        this.pool = pool;
        this.token = token;
    }

    public CognitoIdToken getIdToken() {
        return new CognitoIdToken(token);
    }

    public boolean isValid() {
        return token.equals(pool.tokenOf(pool.getCurrentUser().getUserId()));
    }
}
