package com.taltenex.atom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity typeAndSignIn(String email, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void demoMemberSignsInAndSeesTheHomeMenu() {
        LoginActivity login = typeAndSignIn(DEMO_EMAIL, DEMO_PASSWORD);
        Intent next = awaitStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        HomeActivity home = launch(next);
        // The home menu fragment is added under the tag "frag_menu", and its check-in and class
        // options are visible.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("frag_menu"));
        assertTrue(home.findViewById(R.id.optCheckIn).isShown());
        assertTrue(home.findViewById(R.id.frameClass).isShown());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = typeAndSignIn(DEMO_EMAIL, "wrong");
        TextView error = login.findViewById(R.id.loginErrorText);
        await(() -> error.getText().length() > 0);
        // The message text comes from the sign-in service, not from the app's resources.
        assertEquals("Incorrect username or password.", error.getText().toString());
        assertFalse(login.isFinishing());
        // Nothing is started, checked on the login activity's own shadow.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = typeAndSignIn(DEMO_EMAIL, "");
        // Checked right after the tap with no await, so validation happens synchronously; the
        // field's error reads "Campo vacio".
        assertEquals("Campo vacio", ((EditText) login.findViewById(R.id.passwordEditText)).getError().toString());
        // The button stays enabled so the member can try again.
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
