/*
 * Passes requests from the nutrition view to the model and model results back to the view. Each
 * request shows progress first, and each model callback hides it before updating the view. Band
 * sync packs the current readings into JSON, and a successful upload replaces the stored readings
 * with an empty DataBand.
 */
package com.taltenex.atom.nutrition;

import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.model.plan.NutritionPlan;
import com.taltenex.atom.util.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionPresenter implements NutritionContract.Presenter {

    NutritionContract.View view;
    NutritionContract.Model model;

    public NutritionPresenter(NutritionContract.View view, NutritionContract.Model model) {
        this.view = view;
        this.model = model;
        // Must run in the constructor so the model has a callback target before requestPlan is
        // called.
        this.model.setPresenter(this);
    }

    @Override
    public void coachError() {

    }

    @Override
    public void requestPlan(String type) {
        // Progress is shown before the model call; deliveryPlan, showMessage or onInvalidSession
        // hide it again.
        view.showProgress();
        model.requestPlan(type);
    }

    @Override
    public void deliveryPlan(NutritionPlan plan) {
        view.hideProgress();
        view.loadPlan(plan);
    }

    @Override
    public void saveSyncBand() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Settings.getDataBand() must be non-null here; the fragment only offers the dialog
            // that leads here after checking that. The three readings are sent as the strings
            // stored in DataBand.
            jsonObject.put("calories", Settings.getDataBand().getFirstCalories());
            jsonObject.put("steps", Settings.getDataBand().getSteps());
            jsonObject.put("distance", Settings.getDataBand().getDistance());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        model.requestSyncBand(jsonObject);
    }

    @Override
    public void successSyncBand() {
        view.hideProgress();
        // Clears the uploaded readings, so a later sync cannot resend the same values.
        Settings.setBand(new DataBand());
    }

    @Override
    public void showMessage(String message) {
        view.hideProgress();
        view.showMessage(message);
    }

    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.showInvalidSession();
    }

}
