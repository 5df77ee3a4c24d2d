/*
 * Turns a User into JSON with Gson, then into a JSONObject for the model, and shows progress until
 * the model answers. The constructor registers the presenter with the model. Both answers,
 * successSignup and showMessage, hide the progress before telling the view.
 */
package com.taltenex.atom.signup;

import com.google.gson.Gson;
import com.taltenex.atom.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the filled-in member to the backend and reports the outcome to the screen.
 */
public class SignupPresenter implements SignupContract.Presenter {

    private SignupContract.View view;
    private SignupContract.Model model;

    public SignupPresenter(SignupContract.View view, SignupContract.Model model) {
        this.view = view;
        this.model = model;
        this.model.setPresenter(this);
    }

    @Override
    public void validateData(User user) {
        view.showProgress();
        try {
            // Gson's output is parsed again as a JSONObject because the model takes one; a
            // JSONException here is only printed.
            model.requestSignup(new JSONObject(new Gson().toJson(user)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void successSignup() {
        view.hideProgress();
        view.successSignup();
    }

    @Override
    public void showMessage(String message) {
        view.hideProgress();
        view.showMessage(message);
    }
}
