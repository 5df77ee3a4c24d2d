/*
 * Loads the dynamic progress data and turns each outcome into one presenter call. A successful
 * body goes to deliveryGraphs. A 401 or 404 is sorted by its message into coachError or
 * onInvalidSession, and every other failure becomes showMessage("Error"). The API call sits inside
 * the callback given to CreateToken rather than being issued directly.
 */
package com.taltenex.atom.progress;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressModel implements ProgressContract.Model {

    ProgressContract.Presenter presenter;

    @Override
    public void setPresenter(ProgressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestGraphs() {
        new CreateToken(() -> new BaseClient().provideApiService().fetchDynamicProgress().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 401 and 404 bodies are inspected. Any other unsuccessful code is handled as
                // a transport failure.
                if (response.code() == 401 || response.code() == 404) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());

                        // optString yields an empty string for a missing message, so a 401 or 404
                        // without one, or with any other text, ends the session; only the two
                        // listed phrases lead to coachError.
                        if (!jsonObject.optString("message").contains("User Not Authorized") && !jsonObject.optString("message").contains("Not found")) {
                            presenter.onInvalidSession();
                        } else {
                            presenter.coachError();
                        }
                    } catch (JSONException | IOException e) {
                        // An unreadable error body is handled as a transport failure.
                        e.printStackTrace();
                        presenter.showMessage("Error");
                    }
                } else if (response.isSuccessful()) {
                    // The body is passed unread; the presenter consumes it.
                    presenter.deliveryGraphs(response.body());
                } else {
                    presenter.showMessage("Error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and unparseable responses share the same generic message as other
                // failures.
                presenter.showMessage("Error");
            }
        })).refresh();
    }
}
