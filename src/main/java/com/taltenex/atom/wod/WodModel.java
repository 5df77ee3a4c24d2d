/*
 * Fetches routines and workouts from the API with Retrofit and passes each outcome to the
 * presenter given through setPresenter, which must be set before either request. Each request is
 * built and enqueued inside the lambda handed to CreateToken, and refresh() is called right after
 * it is built. Both requests handle responses the same way: 401 and 404 bodies are parsed as JSON
 * and sent to coachError or onInvalidSession depending on their message, a success delivers the
 * body's list, and any other code, a transport failure or an unreadable error body shows "Error".
 */
package com.taltenex.atom.wod;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.routine.RoutineResponse;
import com.taltenex.atom.model.wod.WorkoutResponse;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WodModel implements WodContract.Model{

    /**
     * Set by WodPresenter's constructor and used by every callback below.
     */
    WodContract.Presenter presenter;

    public WodModel() {
    }

    @Override
    public void setPresenter(WodContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestRoutines() {

        CreateToken createToken =new CreateToken(() -> {

            Call<RoutineResponse> getRoutines =new BaseClient().provideApiService().getRoutines();
            getRoutines.enqueue(new Callback<RoutineResponse>() {
                @Override
                public void onResponse(Call<RoutineResponse> call, Response<RoutineResponse> response) {
                    // Example: a 404 whose message contains "Not found" goes to coachError, which
                    // only hides the progress dialog, while a 401 with any other message logs the
                    // user out.
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject errorbody = new JSONObject(response.errorBody().string());
                            // optString returns a default instead of throwing when message is
                            // missing, so such a body takes the onInvalidSession branch.
                            if (errorbody.optString("message").contains("User Not Authorized") ||
                                    errorbody.optString("message").contains("Not found")) {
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
                    } else {
                        // Only a successful response delivers data; any other code shows "Error".
                        if (response.isSuccessful()) {
                            presenter.deliveryRoutines(response.body().getRoutines());
                        } else {
                            presenter.showMessage("Error");
                        }
                    }
                }

                @Override
                public void onFailure(Call<RoutineResponse> call, Throwable t) {
                    // Network or conversion failures show the same generic message as a bad
                    // response.
                    presenter.showMessage("Error");
                }
            });
        });
        createToken.refresh();

    }

    @Override
    public void requestWorkouts() {
        // Same flow as requestRoutines, but it calls the workouts endpoint and delivers through
        // deliveryWorkouts.
        CreateToken createToken =new CreateToken(() -> {

            Call<WorkoutResponse> getWorkout =new BaseClient().provideApiService().fethWorkouts();
            getWorkout.enqueue(new Callback<WorkoutResponse>() {
                @Override
                public void onResponse(Call<WorkoutResponse> call, Response<WorkoutResponse> response) {
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject errorbody = new JSONObject(response.errorBody().string());
                            if (errorbody.optString("message").contains("User Not Authorized") ||
                                    errorbody.optString("message").contains("Not found")) {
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
                    } else {
                        if (response.isSuccessful()) {
                            // On success, the body's workout list goes to the presenter, which
                            // hands it to the view.
                            presenter.deliveryWorkouts(response.body().getWorkouts());
                        } else {
                            presenter.showMessage("Error");
                        }
                    }
                }

                @Override
                public void onFailure(Call<WorkoutResponse> call, Throwable t) {
                    presenter.showMessage("Error");
                }
            });
        });
        createToken.refresh();
    }
}
