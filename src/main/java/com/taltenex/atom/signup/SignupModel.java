/*
 * Posts the signup body as a JSON request through the Retrofit service from BaseClient. It reports
 * the result to the presenter given by setPresenter, which has to be set before requestSignup. The
 * call is enqueued, so the answer arrives later in a callback.
 */
package com.taltenex.atom.signup;

import com.taltenex.atom.network.BaseClient;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a new member; needs no session.
 */
public class SignupModel implements SignupContract.Model {

    private SignupContract.Presenter presenter;

    @Override
    public void setPresenter(SignupContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestSignup(JSONObject body) {
        // The JSONObject is serialized with toString and sent with a UTF-8 JSON media type.
        new BaseClient().provideApiService().signup(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            presenter.successSignup();
                            return;
                        }
                        // The error body is read as JSON and its message field is passed on, or an
                        // empty string when the field is absent. If reading or parsing throws,
                        // only the stack trace is printed.
                        try {
                            presenter.showMessage(new JSONObject(response.errorBody().string()).optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures pass a fixed text, not the throwable's message.
                        presenter.showMessage("Error");
                    }
                });
    }
}
