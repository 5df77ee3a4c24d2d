/*
 * Runs the score screen's four network requests (user profile, flat scores, per-workout results
 * and the workout list) and reports each outcome to the registered presenter. Each request is
 * built inside a lambda handed to CreateToken, whose refresh() is called right away, and the call
 * is enqueued only when that lambda runs. The four callbacks share one scheme: 401 or 404 parses
 * the error body, a success unwraps the body and delivers it, and any other code or a transport
 * failure ends in showMessage. setPresenter must be called before any request, because every
 * callback dereferences presenter.
 */
package com.taltenex.atom.score;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.score.ScoreResponse;
import com.taltenex.atom.model.scorev2.ScoreV2Response;
import com.taltenex.atom.model.wod.WorkoutResponse;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreModel implements ScoreContract.Model {

    /**
     * Set by ScorePresenter's constructor and null until then.
     */
    ScoreContract.Presenter presenter;

    @Override
    public void setPresenter(ScoreContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestData() {
        // Used only in gym mode, after deliveryId.
        new CreateToken(() ->
                new BaseClient().provideApiService().getScores().enqueue(new Callback<List<ScoreResponse>>() {
                    @Override
                    public void onResponse(Call<List<ScoreResponse>> call, Response<List<ScoreResponse>> response) {
                        // 401 and 404 share one path. A message containing either phrase goes to
                        // coachError, and any other message ends the session. A body that can't be
                        // read or isn't JSON, and any other unsuccessful code, show "Error".
                        if (response.code() == 401 || response.code() == 404) {
                            try {
                                // errorBody().string() consumes the body, so it is read once and
                                // parsed from that single string.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                // optString returns an empty string when message is absent, so a
                                // body of {} matches neither phrase and ends the session. The
                                // match is case-sensitive, so a message of "not found" also goes
                                // to onInvalidSession.
                                if (jsonObject.optString("message").contains("User Not Authorized") || jsonObject.optString("message").contains("Not found")) {
                                    presenter.coachError();
                                } else {
                                    presenter.onInvalidSession();
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                presenter.showMessage("Error");
                            }
                        } else if (response.isSuccessful()) {
                            // The list is passed on as-is, and loadData then checks it for
                            // emptiness.
                            presenter.deliveryData(response.body());
                        } else {
                            presenter.showMessage("Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ScoreResponse>> call, Throwable t) {
                        // Unlike the other three requests, a transport failure here shows the
                        // fixed text rather than the throwable's message.
                        presenter.showMessage("Error");
                    }
                })
        ).refresh();
    }

    @Override
    public void requestDataV2(String idWorkout) {
        // idWorkout is the selected spinner item's id, which is "0" for the General entry.
        new CreateToken(() ->
                new BaseClient().provideApiService().fetchWorkoutScore(idWorkout).enqueue(new Callback<ScoreV2Response>() {
                    @Override
                    public void onResponse(Call<ScoreV2Response> call, Response<ScoreV2Response> response) {
                        // The 401/404 handling is the same as in requestData.
                        if (response.code() == 401 || response.code() == 404) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                if (jsonObject.optString("message").contains("User Not Authorized") || jsonObject.optString("message").contains("Not found")) {
                                    presenter.coachError();
                                } else {
                                    presenter.onInvalidSession();
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                presenter.showMessage("Error");
                            }
                        } else if (response.isSuccessful()) {
                            // Only the results list is handed on; the rest of ScoreV2Response is
                            // not used.
                            presenter.deliveryDataV2(response.body().getWorkoutResults());
                        } else {
                            presenter.showMessage("Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<ScoreV2Response> call, Throwable t) {
                        // Shows the throwable's own message instead of the fixed "Error" that
                        // requestData uses.
                        presenter.showMessage(t.getMessage());
                    }
                })
        ).refresh();
    }

    @Override
    public void getUser() {
        // This is the first request in both modes: fetchData starts it, and its success decides
        // through deliveryId what runs next.
        new CreateToken(() ->
                new BaseClient().provideApiService().getProfile().enqueue(new Callback<Account>() {
                    @Override
                    public void onResponse(Call<Account> call, Response<Account> response) {
                        if (response.code() == 401 || response.code() == 404) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                if (jsonObject.optString("message").contains("User Not Authorized") || jsonObject.optString("message").contains("Not found")) {
                                    presenter.coachError();
                                } else {
                                    presenter.onInvalidSession();
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                presenter.showMessage("Error");
                            }
                        } else if (response.isSuccessful()) {
                            // Only the profile id is kept, and the presenter stores it through
                            // Settings before any score request.
                            presenter.deliveryId(response.body().getId());
                        } else {
                            presenter.showMessage("Error");
                        }
                    }

                    @Override
                    public void onFailure(Call<Account> call, Throwable t) {
                        presenter.showMessage(t.getMessage());
                    }
                })
        ).refresh();
    }

    @Override
    public void requestWorkouts() {

        new CreateToken(() ->
                new BaseClient().provideApiService().fethWorkouts().enqueue(new Callback<WorkoutResponse>() {
                    @Override
                    public void onResponse(Call<WorkoutResponse> call, Response<WorkoutResponse> response) {
                        if (response.code() == 401 || response.code() == 404) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                if (jsonObject.optString("message").contains("User Not Authorized") || jsonObject.optString("message").contains("Not found")) {
                                    presenter.coachError();
                                } else {
                                    presenter.onInvalidSession();
                                }
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                presenter.showMessage("Error");
                            }
                        } else if (response.isSuccessful()) {
                            // The list is unfiltered here; the presenter drops personal workouts
                            // and prepends General.
                            presenter.deliveryworkouts(response.body().getWorkouts());
                        } else {
                            presenter.showMessage("Error");
                        }

                    }

                    @Override
                    public void onFailure(Call<WorkoutResponse> call, Throwable t) {
                        presenter.showMessage(t.getMessage());
                    }
                })
        ).refresh();
    }
}
