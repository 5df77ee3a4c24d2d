/*
 * Follows a new member from the login screen through signup and back. The test fills the form and
 * picks a gender from an alert dialog. It then creates the account and accepts the success dialog.
 * Finally it signs in with the new email and password and checks that HomeActivity starts, which
 * shows the account was stored.
 */
package com.taltenex.atom.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SignupActivityTest extends AppTestBase {

    /**
     * Types text into the activity's EditText with the given id.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void newMemberSignsUpThenSignsIn() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.signupButton).performClick();
        SignupActivity signup = launch(awaitStarted());

        type(signup, R.id.nameEditText, "Elena");
        type(signup, R.id.lastNameEditText, "Nueva");
        type(signup, R.id.passwordEditText, "Elena1234");
        type(signup, R.id.emailEditText, "elena@atom.test");
        type(signup, R.id.phoneEditText, "5511112222");
        // Tapping the gender field opens an alert dialog. clickOnItem(1) picks its second entry.
        signup.findViewById(R.id.genderEditText).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        type(signup, R.id.birthDateEditText, "1995-03-02");
        signup.findViewById(R.id.createButton).performClick();

        // The success dialog appears only after the create request returns, so the test waits for
        // it.
        await(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.successAcceptButton).performClick();

        // Accepting the success dialog starts LoginActivity again, which is launched here to sign
        // in.
        LoginActivity again = launch(awaitStarted());
        type(again, R.id.emailEditText, "elena@atom.test");
        type(again, R.id.passwordEditText, "Elena1234");
        again.findViewById(R.id.loginButton).performClick();
        Intent next = awaitStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
