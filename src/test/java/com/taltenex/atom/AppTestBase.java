package com.taltenex.atom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltenex.atom.util.Settings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.Backend;

/**
 * Base of the app's tests: the backend stand-in runs in-process (one per Robolectric sandbox), the
 * app talks to it through the "backend.url" property, each test starts signed out with empty
 * settings, and helpers sign the demo member in, wait for answers and follow started activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String DEMO_EMAIL = "demo@atom.test";
    public static final String DEMO_PASSWORD = "Demo1234";

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        // Read when the app is created (Atom), which comes after this.
        System.setProperty("backend.url", backend.url());
    }

    @Before
    public void resetApp() {
        Settings.currentToken = null;
        Robolectric.setupContentProvider(PicassoProvider.class, "com.taltenex.atom.com.squareup.picasso");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in through the sign-in service as LoginActivity does; the session is then held. */
    protected static void signIn(String email, String password) {
        Atom.cognitoUser = Atom.userPool.getUser(email);
        Atom.cognitoUser.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                Settings.saveToken(userSession.getIdToken().getJWTToken());
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                continuation.setAuthenticationDetails(new AuthenticationDetails(userId, password, null));
                continuation.continueTask();
            }

            @Override
            public void onFailure(Exception exception) {
                fail("sign-in failed: " + exception.getMessage());
            }
        });
        await(() -> Settings.getCurrentToken() != null);
    }

    protected static void signInDemo() {
        signIn(DEMO_EMAIL, DEMO_PASSWORD);
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /** What the backend holds in a collection (e.g. "check_ins"). */
    protected static JsonArray stored(String collection) {
        JsonObject db = (JsonObject) backendField("db");
        assertNotNull(db);
        return db.has(collection) ? db.getAsJsonArray(collection) : new JsonArray();
    }

    /** The backend forgets every session token, so the next request gets 401 "invalid session". */
    protected static void forgetSessions() {
        ((Map<?, ?>) backendField("tokens")).clear();
    }

    /**
     * Until closed, requests whose path starts with the prefix get this status and body (status 0: the
     * connection drops with no answer); the rest go on to the backend. Set before the screen is opened.
     */
    protected static AutoCloseable backendFails(String prefix, int status, String body) throws IOException {
        String target = backend.url();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString().substring(1);
            if (path.startsWith(prefix)) {
                if (status > 0) reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
                exchange.close();
                return;
            }
            HttpURLConnection to = (HttpURLConnection) new URL(target + path).openConnection();
            to.setRequestMethod(exchange.getRequestMethod());
            exchange.getRequestHeaders().forEach((k, v) -> to.setRequestProperty(k, v.get(0)));
            byte[] sent = exchange.getRequestBody().readAllBytes();
            if (sent.length > 0) {
                to.setDoOutput(true);
                to.getOutputStream().write(sent);
            }
            InputStream in = to.getResponseCode() < 400 ? to.getInputStream() : to.getErrorStream();
            reply(exchange, to.getResponseCode(), in == null ? new byte[0] : in.readAllBytes());
            exchange.close();
        });
        proxy.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        return () -> {
            System.setProperty("backend.url", target);
            proxy.stop(0);
        };
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static Object backendField(String name) {
        try {
            Field field = Backend.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(backend);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
