/*
 * Handles the reply to a branch-list request in the same way AccountCallback handles the profile.
 * A 401 or 404 error message containing "User Not Authorized" or "Not found" ends in coachError,
 * and any other such message ends in onInvalidSession. A successful body is handed to
 * loadBranches. Every other outcome, including a transport failure, shows "Error" through the
 * presenter held by the model.
 */
package com.taltenex.atom.moduleclass;

import com.taltenex.atom.model.BranchResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BranchCallback implements Callback<BranchResponse> {


    final HomeModel model;

    BranchCallback(HomeModel model) {
        this.model = model;
    }


    @Override
    public void onResponse(Call<BranchResponse> call, Response<BranchResponse> response) {
        switch (response.code()){
            case 401:
            case 404:
                try {
                    // Reads the one-shot error body as text and parses it as JSON; a non-JSON body
                    // lands in the JSONException branch.
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    // With no "message" key, optString returns "", neither phrase matches, and the
                    // session is treated as invalid.
                    if (jObjError.optString("message").contains("User Not Authorized")
                    || jObjError.optString("message").contains("Not found"))
                        model.presenter.coachError();
                    else
                        model.presenter.onInvalidSession();

                } catch (IOException e) {
                    // Parse or read errors are logged and show the generic "Error".
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
                break;
            default:
                // Non-2xx codes other than 401/404 show the generic "Error".
                if (response.isSuccessful()){
                    model.presenter.loadBranches(response.body());
                } else {
                    model.presenter.showMessage("Error");
                }
                break;

        }
    }

    @Override
    public void onFailure(Call<BranchResponse> call, Throwable t) {
        // Called when the request never produced an HTTP reply, so the status switch above is not
        // reached.
        model.presenter.showMessage("Error");
    }


}
