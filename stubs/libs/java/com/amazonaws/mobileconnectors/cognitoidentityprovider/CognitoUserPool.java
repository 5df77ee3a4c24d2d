// Stand-in for AWS Cognito user pools (com.amazonaws.mobileconnectors.cognitoidentityprovider), a
// sign-in service: it signs in against the backend stand-in (POST <endpoint>auth/login) instead.
// The pool: remembers the signed-in user and token in SharedPreferences (kept in memory by Android)
// until signOut, and posts JSON to the backend on a background thread, answering on the main thread.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CognitoUserPool {

    interface Answer {
        /** status 0 and error set when the backend could not be reached. */
        void onAnswer(int status, JSONObject body, Exception error);
    }

    private final SharedPreferences prefs;
    private final String endpoint;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, String endpoint) {
        this.prefs = context.getSharedPreferences("cognito_user_pool", Context.MODE_PRIVATE);
        this.endpoint = endpoint;
    }

    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, prefs.getString("user", null));
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /** The token held for this user, or null. */
    String tokenOf(String userId) {
        String token = prefs.getString("token", null);
        return userId != null && userId.equals(prefs.getString("user", null)) ? token : null;
    }

    void signIn(String userId, String token) {
        prefs.edit().putString("user", userId).putString("token", token).apply();
    }

    void signOut() {
        prefs.edit().clear().apply();
    }

    void post(final String path, final JSONObject body, final String token, final Answer answer) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (token != null) {
                    connection.setRequestProperty("Authorization", token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                final int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                connection.disconnect();
                final JSONObject json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                main.post(() -> answer.onAnswer(status, json, null));
            } catch (Exception e) {
                main.post(() -> answer.onAnswer(0, new JSONObject(), e));
            }
        }).start();
    }
}
