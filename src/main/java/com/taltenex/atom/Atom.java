/*
 * Builds the app-wide state once per process: the application context goes into a static field,
 * Realm is initialised, and a Cognito user pool is created that other code reads through
 * Atom.userPool.
 */
package com.taltenex.atom;

import android.app.Application;
import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.taltenex.atom.network.BaseClient;

import io.realm.Realm;

/**
 * The application: keeps its context, starts Realm and holds the Cognito pool and user.
 */
public class Atom extends Application {

    private static Context context;

    public static CognitoUserPool userPool;
    public static CognitoUser cognitoUser;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
        // Until this line runs userPool is null; CreateToken.refresh reads it to find the current
        // user.
        userPool = new CognitoUserPool(this, "atom-pool", "atom-client", null, BaseClient.baseUrl());
    }

    public static Context getAppContext() {
        return context;
    }
}
