/*
 * Makes the profile screen's network calls through BaseClient's API service and reports each
 * outcome to the presenter given by setPresenter. That presenter must be set before any request.
 * Profile, image and schema requests refresh the token through CreateToken first and send from its
 * callback; the product and payment lists are requested directly. The three fetch methods share
 * one error rule: a 401 or 404 body is read as JSON and routed by its message to coachError or
 * onInvalidSession, other failures become showMessage("Error"), and success delivers the account
 * or list.
 */
package com.taltenex.atom.profile;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.product.ProductResponse;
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

public class ProfileModel implements ProfileContract.Model {

    /**
     * Null until setPresenter is called; every callback uses it.
     */
    ProfileContract.Presenter  presenter;


    @Override
    public void requestProfile() {
        // The request is sent only when the refresh runs this callback.
        new CreateToken(() -> {
            new BaseClient().provideApiService().getProfile().enqueue(new Callback<Account>() {
                @Override
                public void onResponse(Call<Account> call, Response<Account> response) {
                    // 401 and 404 are treated alike. An error message containing "User Not
                    // Authorized" or "Not found" goes to coachError, and any other message goes to
                    // onInvalidSession. An unreadable or non-JSON body is reported as "Error".
                    if (response.code() == 401 || response.code() == 404) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            if (jObjError.optString("message").contains("User Not Authorized") ||
                                    jObjError.optString("message").contains("Not found"))
                                presenter.coachError();
                            else
                                presenter.onInvalidSession();
                        } catch (IOException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            presenter.showMessage("Error");
                        }

                    } else {
                        // Other unsuccessful codes, such as 500, are reported as "Error".
                        if (response.isSuccessful()) {
                            presenter.deliveryProfile(response.body());
                        } else presenter.showMessage("Error");
                    }
                }

                @Override
                public void onFailure(Call<Account> call, Throwable t) {
                    presenter.showMessage("Error");
                }
            });
        }).refresh();
    }

    @Override
    public void requestProduct() {
        new BaseClient().provideApiService().getProduct().enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // Same 401/404 handling as requestProfile, but with no token refresh first.
                if (response.code() == 401 || response.code() == 404) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.optString("message").contains("User Not Authorized") ||
                                jObjError.optString("message").contains("Not found"))
                            presenter.coachError();
                        else
                            presenter.onInvalidSession();
                    } catch (IOException e) {
                        e.printStackTrace();
                        presenter.showMessage("Error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        presenter.showMessage("Error");
                    }

                } else {
                    if (response.isSuccessful()) {
                        // For example, a 200 delivers the body's pending payments, while a 500
                        // gives "Error".
                        presenter.deliveryProducts(response.body().getPendingPayments());
                    } else presenter.showMessage("Error");
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                presenter.showMessage("Error");
            }
        });
    }

    @Override
    public void requestPayments() {
        new BaseClient().provideApiService().getAlreadyPayment().enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.code() == 401 || response.code() == 404) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.optString("message").contains("User Not Authorized") ||
                                jObjError.optString("message").contains("Not found"))
                            presenter.coachError();
                        else
                            presenter.onInvalidSession();
                    } catch (IOException e) {
                        e.printStackTrace();
                        presenter.showMessage("Error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        presenter.showMessage("Error");
                    }

                } else {
                    if (response.isSuccessful()) {
                        // Takes the already-paid list from the same ProductResponse type that
                        // requestProduct uses.
                        presenter.deliveryAlreadyPayment(response.body().getmAlreadyPayments());
                    } else presenter.showMessage("Error");
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                presenter.showMessage("Error");
            }
        });
    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateImage(JSONObject object) {
        // The object is serialized before the token refresh, so later changes to it are not sent.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        new CreateToken(() -> {
            // Both outcomes are ignored, so nothing reports back to the presenter.
            new BaseClient().provideApiService().updateSizes(body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
        }).refresh();
    }

    @Override
    public void changeSchema(JSONObject object) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        new CreateToken(() -> {
            new BaseClient().provideApiService().updateSchema(body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Success, any error status and a network failure all make the same
                            // call, so the presenter learns only that the request finished.
                            presenter.changeSchema();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            presenter.changeSchema();
                        }
                    });
        }).refresh();
    }
}
