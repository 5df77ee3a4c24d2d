/*
 * Fetches record lists from the web API for the presenter, with one method for plain records and
 * one for workout records. Each method wraps its Retrofit call in a callback handed to CreateToken
 * and then calls refresh(), so the request is sent only when CreateToken runs that callback.
 * Responses are sorted by status code into delivered data, a coach error, an invalid session or a
 * generic "Error" message. All of these go through the presenter given to setPResenter, which has
 * to be set before a request finishes.
 */
package com.taltenex.atom.wod.record;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.record.RecordResponse;
import com.taltenex.atom.model.wod.workout.WorkRecordResponse;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordModel implements RecordContract.Model {

    /**
     * Set by RecordPresenter's constructor; every callback below reports through it.
     */
    RecordContract.Presenter presenter;

    @Override
    public void setPResenter(RecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Load IRecord from webservices
     */
    @Override
    public void requestRecords() {

        // The request is built inside this callback, so it runs only when CreateToken invokes it.
        CreateToken createToken = new CreateToken(() -> {

            BaseClient baseClient = new BaseClient();

            Call<RecordResponse> recordCall = baseClient.provideApiService().fetchRecord();
            // enqueue sends the call asynchronously; Retrofit on Android delivers onResponse and
            // onFailure on the main thread, so the presenter can update views directly.
            recordCall.enqueue(new Callback<RecordResponse>() {
                @Override
                public void onResponse(Call<RecordResponse> call, Response<RecordResponse> response) {

                    // 401 and 404 are told apart by the message field of the JSON error body: a
                    // message containing either text goes to coachError, and anything else,
                    // including a missing message (optString returns an empty string), ends the
                    // session.
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            if (jsonObj.optString("message").contains("User Not Authorized") || jsonObj.optString("message").contains("Not found")) {
                                presenter.coachError();
                            } else {
                                presenter.onInvalidSession();
                            }
                        } catch (IOException e) {
                            // If the error body cannot be read or parsed, the generic "Error"
                            // message is shown, as on a failure.
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        }
                    } else if (response.isSuccessful()){
                        // Only 2xx codes reach here. Codes other than 401, 404 and 2xx show the
                        // generic "Error" message.
                        presenter.deliveryRecords(response.body());
                    } else {
                        presenter.showMessage("Error");
                    }

                }

                @Override
                public void onFailure(Call<RecordResponse> call, Throwable t) {

                    // Both network errors and response conversion failures end up here.
                    presenter.showMessage("Error");
                }
            });
        });

        createToken.refresh();

    }

    /**
     * Load IRecord from webservices - Workout
     */
    @Override
    public void requestRecordsWorkout() {

        // Same flow as requestRecords, but the body is a WorkRecordResponse and is delivered
        // through deliveruuRecordWorkouts.
        CreateToken createToken = new CreateToken(() -> {

            BaseClient baseClient = new BaseClient();

            Call<WorkRecordResponse> recordWorkoutCall = baseClient.provideApiService().fetchRecordWorkout();
            recordWorkoutCall.enqueue(new Callback<WorkRecordResponse>() {
                @Override
                public void onResponse(Call<WorkRecordResponse> call, Response<WorkRecordResponse> response) {

                    // Same status handling as requestRecords: 401 and 404 are split by the body's
                    // message, 2xx delivers the body, and other codes show "Error".
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            if (jsonObj.optString("message").contains("User Not Authorized") || jsonObj.optString("message").contains("Not found")) {
                                presenter.coachError();
                            } else {
                                presenter.onInvalidSession();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        }
                    } else if (response.isSuccessful()){
                        presenter.deliveruuRecordWorkouts(response.body());
                    } else {
                        presenter.showMessage("Error");
                    }

                }

                @Override
                public void onFailure(Call<WorkRecordResponse> call, Throwable t) {

                    presenter.showMessage("Error");
                }
            });
        });

        createToken.refresh();

    }

}
