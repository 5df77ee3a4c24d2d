package com.taltenex.atom;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.taltenex.atom.util.Settings;

/**
 * Makes sure a valid session token is held, then lets the caller build its request.
 */
public class CreateToken {

    private final OnTokenListener listener;

    public CreateToken(OnTokenListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the id token of the current Cognito session. Without a session the request still goes
     * out, so its 401 signs the member out.
     */
    public void refresh() {
        CognitoUser user = Atom.userPool.getCurrentUser();
        if (user == null) {
            listener.generateToken();
            return;
        }
        user.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                Settings.saveToken(userSession.getIdToken().getJWTToken());
                listener.generateToken();
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                listener.generateToken();
            }

            @Override
            public void onFailure(Exception exception) {
                listener.generateToken();
            }
        });
    }

    public interface OnTokenListener {
        void generateToken();
    }
}
