/*
 * Connects PrFragment to PrModel: a request shows progress and asks the model for records, and
 * each model callback hides progress before updating the view.
 */
package com.taltenex.atom.pr;

import com.taltenex.atom.model.wod.workout.WorkRecordResponse;

public class PrPresenter implements PrContract.Presenter {
    private PrContract.View view;
    private PrContract.Model model;

    public PrPresenter(PrContract.View view, PrContract.Model model) {
        this.view = view;
        this.model = model;
        this.model.setPResenter(this);
    }

    @Override
    public void coachError() {

    }

    @Override
    public void deliveruuRecordWorkouts(WorkRecordResponse workRecordResponse) {
        view.hideProgress();
        // The response must be non-null; its record list is passed to the view without a copy.
        view.loadRecordsWorkouts(workRecordResponse.getWorkoutsRecords());
    }

    @Override
    public void requestRecordWorkout() {
        view.showProgress();
        // Progress stays on until the model calls back with records, a message or an invalid
        // session.
        model.requestRecordsWorkout();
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
