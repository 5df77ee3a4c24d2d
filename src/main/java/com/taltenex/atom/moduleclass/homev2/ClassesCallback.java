/*
 * Handles the reply to a class-list request and reports it through the presenter held by
 * HomeClassModel. A 401 or 404 error body is parsed as JSON, and its "message" decides between
 * coachError and onInvalidSession. A successful body goes to loadClasses, while other status codes
 * and transport failures show the generic "Error". It runs on Retrofit's callback, after the
 * enqueue in HomeClassModel.
 */
package com.taltenex.atom.moduleclass.homev2;

import com.taltenex.atom.model.classe.ClasseResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ClassesCallback implements Callback<ClasseResponse> {

    final HomeClassModel model;

    ClassesCallback(HomeClassModel model) {
        this.model = model;
    }

    @Override
    public void onResponse(Call<ClasseResponse> call, Response<ClasseResponse> response) {
        switch (response.code()){
            case 401:
            case 404:
                try {
                    // The error body can be consumed only once, so it is read to a string and
                    // parsed immediately.
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    // A message containing either phrase is handled quietly, e.g. {"message":"Not
                    // found"} only hides progress. Any other text, or no "message" at all
                    // (optString gives ""), shows the invalid session.
                    if (jObjError.optString("message").contains("User Not Authorized")
                            || jObjError.optString("message").contains("Not found"))
                        model.presenter.coachError();
                    else
                        model.presenter.onInvalidSession();

                } catch (IOException e) {
                    // If the body can't be read or parsed, the generic "Error" is shown.
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                break;
            default:
                // Only successful responses load classes. Other codes show the generic "Error".
                if (response.isSuccessful()){
                    model.presenter.loadClasses(response.body());
                } else {
                    model.presenter.showMessage("Error");
                }
                break;

        }
    }

    @Override
    public void onFailure(Call<ClasseResponse> call, Throwable t) {
        // Reached without an HTTP reply, such as no connection or a timeout.
        model.presenter.showMessage("Error");
    }
}
