/*
 * Routes the reply to an account profile request to the home presenter. Retrofit calls onResponse
 * for any HTTP reply and onFailure when no reply arrives. For 401 and 404 replies the JSON error
 * body decides between a quiet coach error and the invalid-session screen. A 2xx body goes to
 * accountResponse, and anything else ends in the generic "Error". The presenter is read from the
 * shared model when the callback runs, so setPresenter must have been called before the call
 * completes.
 */
package com.taltenex.atom.moduleclass;

import com.taltenex.atom.model.account.Account;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AccountCallback implements Callback<Account> {


    final HomeModel model;

    AccountCallback(HomeModel model) {
        this.model = model;
    }


    @Override
    public void onResponse(Call<Account> call, Response<Account> response) {
        switch (response.code()){
            case 401:
            case 404:
                try {
                    // The error body is a one-shot stream, so it is read to a string once and
                    // parsed in the same step.
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    // optString gives an empty string when "message" is absent, so such a body
                    // falls to onInvalidSession. For example, a 404 with {"message":"Not found"}
                    // calls coachError, while a 401 with {"message":"Token expired"} shows the
                    // invalid session.
                    if (jObjError.optString("message").contains("User Not Authorized")
                    || jObjError.optString("message").contains("Not found"))
                        model.presenter.coachError();
                    else
                        model.presenter.onInvalidSession();

                } catch (IOException e) {
                    // A failed read or parse prints the trace and shows the generic "Error", as a
                    // transport failure does.
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                break;
            default:
                // Only 2xx bodies are forwarded. Other codes, such as 500, show the generic "Error".
                if (response.isSuccessful()){
                    model.presenter.accountResponse(response.body());
                } else {
                    model.presenter.showMessage("Error");
                }
                break;

        }
    }

    @Override
    public void onFailure(Call<Account> call, Throwable t) {
        // No status code exists here (no network, timeout), so only the generic message can be
        // shown.
        model.presenter.showMessage("Error");
    }
}
