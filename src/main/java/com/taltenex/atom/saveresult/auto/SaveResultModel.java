/*
 * Sends a saved-result JSON object to the server and reports the outcome to the presenter given
 * through setPresenter. That presenter must be set before a response arrives, because every branch
 * calls it. The request runs asynchronously, so requestSaveResult returns before any presenter
 * callback.
 */
package com.taltenex.atom.saveresult.auto;

import androidx.annotation.NonNull;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.ResultResponse;
import com.taltenex.atom.network.BaseClient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveResultModel implements SaveResultContract.Model {

  SaveResultContract.Presenter presenter;

  @Override
  public void setPresenter(SaveResultContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void requestSaveResult(JSONObject json) {
    // The JSON object's text becomes the request body with a JSON UTF-8 media type.
    RequestBody body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString());
    // The call is built and enqueued inside a lambda given to CreateToken rather than directly,
    // and refresh is called on that object right after.
    new CreateToken(() -> new BaseClient().provideApiService().saveResult(body).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(@NonNull Call<ResultResponse> call, @NonNull Response<ResultResponse> response) {
        // 401 and 404 are both read from the error body. A message containing "User Not
        // Authorized" or "Not found" goes to coachError, and any other message goes to
        // onInvalidSession. An unreadable body and other failing codes show "Error".
        if (response.code() == 401 || response.code() == 404) {
          try {
            //noinspection ConstantConditions
            JSONObject jsonObject = new JSONObject(response.errorBody().string());
            if (jsonObject.optString("message").contains("User Not Authorized") || jsonObject.optString("message").contains("Not found")) {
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
        } else if (response.isSuccessful()) {
          // Any other 2xx response passes its parsed body to deliveryResult, since 401 and 404 are
          // checked first.
          presenter.deliveryResult(response.body());
        } else {
          presenter.showMessage("Error");
        }
      }

      @Override
      public void onFailure(@NonNull Call<ResultResponse> call, @NonNull Throwable t) {
        // Reached when no HTTP response is received or it cannot be processed; it reports the same
        // "Error" as a failing status.
        presenter.showMessage("Error");
      }
    })).refresh();
  }
}
