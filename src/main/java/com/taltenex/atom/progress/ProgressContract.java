/*
 * Declares the MVP roles of the progress screen. The presenter receives a raw ResponseBody in
 * deliveryGraphs, while the view takes a List of Field in loadGraphs, so turning the response into
 * fields falls to the presenter implementation.
 */
package com.taltenex.atom.progress;

import com.taltenex.atom.model.progress.Field;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Contract of the body-progress screen: one graph per measured field.
 */
public interface ProgressContract {

    interface View {
        void loadGraphs(List<Field> data);

        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void showInvalidSession();
    }

    interface Presenter {
        void requestGraphs();

        void deliveryGraphs(ResponseBody body);

        void showMessage(String message);

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestGraphs();
    }
}
