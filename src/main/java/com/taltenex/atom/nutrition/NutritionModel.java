/*
 * Loads a nutrition plan by type and posts band sync data, reporting to the Presenter set through
 * setPresenter. Each call is built and enqueued inside a CreateToken listener. 401 and 404 go to
 * onError, and a 2xx answer goes to deliveryPlan or successSyncBand. Transport failures show
 * "Error".
 */
package com.taltenex.atom.nutrition;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.plan.NutritionPlan;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NutritionModel implements NutritionContract.Model {

    /**
     * Package-private and not null-checked. setPresenter must run before any callback fires,
     * because the callbacks dereference it directly.
     */
    NutritionContract.Presenter presenter;

    @Override
    public void setPresenter(NutritionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestPlan(String type) {
        // type "" asks for the personal plan, "general" for the gym's; a null body means no plan.
        new CreateToken(() -> new BaseClient().provideApiService().getNutritionPlan(type).enqueue(new Callback<NutritionPlan>() {
            @Override
            public void onResponse(Call<NutritionPlan> call, Response<NutritionPlan> response) {
                // Other failing codes, such as 500, reach neither branch and call no presenter
                // method.
                if (response.code() == 401 || response.code() == 404) {
                    onError(response.errorBody());
                } else if (response.isSuccessful()) {
                    presenter.deliveryPlan(response.body());
                }
            }

            @Override
            public void onFailure(Call<NutritionPlan> call, Throwable t) {
                presenter.showMessage("Error");
            }
        })).refresh();
    }

    @Override
    public void requestSyncBand(JSONObject body) {
        // The body is serialised once with the JSON media type and reused by the call inside the
        // listener.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        new CreateToken(() -> new BaseClient().provideApiService().syncBand(requestBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401 || response.code() == 404) {
                    onError(response.errorBody());
                } else if (response.isSuccessful()) {
                    // The sync response body is ignored; only success is reported.
                    presenter.successSyncBand();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                presenter.showMessage("Error");
            }
        })).refresh();
    }

    /**
     * "User Not Authorized" or "Not found" goes to coachError; any other message ends the session.
     */
    private void onError(ResponseBody errorBody) {
        try {
            // string() consumes the body. Matching is by substring, so "Error: User Not
            // Authorized" still counts as a coach error.
            JSONObject jsonObject = new JSONObject(errorBody.string());
            if (jsonObject.optString("message").contains("User Not Authorized") ||
                    jsonObject.optString("message").contains("Not found"))
                presenter.coachError();
            else presenter.onInvalidSession();
        } catch (IOException | JSONException e) {
            // Unreadable or non-JSON bodies are only logged, so no presenter method runs.
            e.printStackTrace();
        }
    }
}
