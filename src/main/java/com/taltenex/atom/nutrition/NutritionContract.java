/*
 * Declares the roles for a nutrition plan fetched by a type string and for a band sync. The
 * Presenter's saveSyncBand takes no argument, while Model.requestSyncBand takes a JSONObject body.
 * successSyncBand has no View counterpart.
 */
package com.taltenex.atom.nutrition;

import com.taltenex.atom.model.plan.NutritionPlan;

import org.json.JSONObject;

public interface NutritionContract {

    interface View {
        void loadPlan(NutritionPlan plan);

        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void showInvalidSession();
    }

    interface Presenter {
        void coachError();

        void requestPlan(String type);

        void deliveryPlan(NutritionPlan plan);

        void saveSyncBand();

        void successSyncBand();

        void showMessage(String message);

        void onInvalidSession();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestPlan(String type);

        void requestSyncBand(JSONObject body);
    }
}
