/*
 * Fetches the workout records through Retrofit and routes each outcome to the presenter. A 401 or
 * 404 response is sorted by the "message" field of its error body. Other successful responses
 * deliver the body, and every other outcome reports "Error".
 */
package com.taltenex.atom.pr;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.wod.workout.WorkRecordResponse;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrModel implements PrContract.Model {

    /**
     * Assigned by PrPresenter's constructor; requestRecordsWorkout calls back through it.
     */
    PrContract.Presenter presenter;

    @Override
    public void setPResenter(PrContract.Presenter Presenter) {
        this.presenter = Presenter;
    }

    @Override
    public void requestRecordsWorkout() {
        // The API call is built inside the lambda passed to CreateToken, whose refresh() is called
        // at once, so the request runs only when that lambda is invoked.
        new CreateToken(() -> {

            BaseClient baseClient = new BaseClient();
            baseClient.provideApiService().fetchRecordWorkout().enqueue(new Callback<WorkRecordResponse>() {
                @Override
                public void onResponse(Call<WorkRecordResponse> call, Response<WorkRecordResponse> response) {
                    // For a 401 or 404, a message containing either phrase goes to coachError, and
                    // any other message leads to onInvalidSession. For example, a 401 with "Token
                    // expired" ends in a logout.
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if (jsonObject.optString("message").contains("User Not Authorized") ||
                                    jsonObject.optString("message").contains("Not found"))
                                presenter.coachError();
                            else presenter.onInvalidSession();
                        } catch (IOException e) {
                            // An error body that cannot be read or is not JSON is handled as a
                            // transport failure.
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        }
                    } else if (response.isSuccessful())
                        presenter.deliveruuRecordWorkouts(response.body());
                    else presenter.showMessage("Error");
                }

                @Override
                public void onFailure(Call<WorkRecordResponse> call, Throwable t) {
                    // Network or conversion failures also give the generic "Error" message.
                    presenter.showMessage("Error");
                }
            });
        }).refresh();
    }
}
