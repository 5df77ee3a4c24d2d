/*
 * Declares the signup MVP roles: validateData takes the User, the model's requestSignup takes a
 * JSONObject body, and the presenter's successSignup and showMessage carry the outcome back to the
 * view.
 */
package com.taltenex.atom.signup;

import com.taltenex.atom.model.User;

import org.json.JSONObject;

public interface SignupContract {
    interface View {
        void showMessage(String msg);

        void showInvalidSession();

        void showProgress();

        void hideProgress();

        void successSignup();
    }

    interface Presenter {
        void validateData(User user);

        void successSignup();

        void showMessage(String message);
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestSignup(JSONObject body);
    }
}
