package com.taltenex.atom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.login.LoginActivity;
import com.taltenex.atom.util.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InvalidSessionTest extends AppTestBase {

    @Test
    public void aRequestAnswered401SignsTheMemberOutToLogin() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        // The app keeps its token and only the backend drops it, so the next request gets 401.
        forgetSessions();
        home.findViewById(R.id.frameScore).performClick();
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Settings.getCurrentToken());
    }

    @Test
    public void anAccountThatFailsSaysError() throws Exception {
        signInDemo();
        // Requests starting with "profile" get 500 until the block closes. It is set before the
        // screen opens so that its first request hits the failure.
        try (AutoCloseable down = backendFails("profile", 500, "{}")) {
            launch(HomeActivity.class);
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
