/*
 * Signs a member in with e-mail and password through the Cognito user pool, then opens the home
 * screen. A stored token skips the form entirely; otherwise the current pool user is signed out
 * and the form is shown. The sign-in runs through an AuthenticationHandler whose
 * getAuthenticationDetails supplies the typed password. On success the ID token is saved through
 * Settings, and onCreate checks that token on the next start.
 */
package com.taltenex.atom.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.taltenex.atom.Atom;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.signup.SignupActivity;
import com.taltenex.atom.util.Settings;

/**
 * Sign-in with e-mail and password through Cognito; a held session goes straight to home.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText email;
    private EditText password;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Settings.getCurrentToken() != null) {
            toHome();
            return;
        }
        // Signed out of the app: the next sign-in asks for the password again.
        Atom.userPool.getCurrentUser().signOut();
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.emailEditText);
        password = findViewById(R.id.passwordEditText);
        error = findViewById(R.id.loginErrorText);
        findViewById(R.id.loginButton).setOnClickListener(v -> login());
        findViewById(R.id.signupButton).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
    }

    private void login() {
        // The e-mail is trimmed here and when the user is made, but the password is used as typed,
        // so spaces count.
        if (email.getText().toString().trim().isEmpty()) {
            email.setError(getString(R.string.error_empty_field));
            return;
        }
        if (password.getText().toString().isEmpty()) {
            password.setError(getString(R.string.error_empty_field));
            return;
        }
        // Disabled so repeated taps cannot start a second sign-in; only onFailure enables it
        // again, since success leaves the screen.
        findViewById(R.id.loginButton).setEnabled(false);
        error.setText("");
        Atom.cognitoUser = Atom.userPool.getUser(email.getText().toString().trim());
        Atom.cognitoUser.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                Settings.saveToken(userSession.getIdToken().getJWTToken());
                toHome();
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The password is read from the field at this point; the third argument,
                // validation data, is null.
                continuation.setAuthenticationDetails(new AuthenticationDetails(userId, password.getText().toString(), null));
                continuation.continueTask();
            }

            @Override
            public void onFailure(Exception exception) {
                findViewById(R.id.loginButton).setEnabled(true);
                error.setText(exception.getMessage());
            }
        });
    }

    /**
     * finish removes this screen, so back from home does not return to the form.
     */
    private void toHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
