// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// A user of the pool (by e-mail): session, password change and sign-out. Handlers are called on the
// main thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void signOut() {
        pool.signOut();
    }

    /**
     * Hands the held session to onSuccess; without one, asks the handler for the password
     * (getAuthenticationDetails) and signs in when the continuation's continueTask() is called.
     */
    public void getSessionInBackground(final AuthenticationHandler handler) {
        final String token = pool.tokenOf(userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                handler.onSuccess(new CognitoUserSession(pool, token), null);
            } else {
                handler.getAuthenticationDetails(new AuthenticationContinuation() {
                    @Override
                    public void continueTask() {
                        signIn(getAuthenticationDetails(), handler);
                    }
                }, userId);
            }
        });
    }

    private void signIn(final AuthenticationDetails details, final AuthenticationHandler handler) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", details.getUserId());
            body.put("password", details.getPassword());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Sign-in is a plain POST of e-mail and password to auth/login on the pool's endpoint,
        // keeping the token it returns, whereas the library's CognitoUser runs the SRP exchange
        // with the Cognito user pool and does not send the password itself.
        pool.post("auth/login", body, null, (status, answer, error) -> {
            String token = answer.optString("token", null);
            if (status == 200 && token != null) {
                pool.signIn(details.getUserId(), token);
                handler.onSuccess(new CognitoUserSession(pool, token), null);
            } else {
                handler.onFailure(error != null ? error : new Exception(answer.optString("message")));
            }
        });
    }

    public void changePasswordInBackground(String oldUserPassword, String newUserPassword, final GenericHandler callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", userId);
            body.put("old_password", oldUserPassword);
            body.put("new_password", newUserPassword);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Password change posts to auth/password with the held token, rather than calling the
        // Cognito ChangePassword service.
        pool.post("auth/password", body, pool.tokenOf(userId), (status, answer, error) -> {
            if (status == 200) {
                callback.onSuccess();
            } else {
                callback.onFailure(error != null ? error : new Exception(answer.optString("message")));
            }
        });
    }
}
