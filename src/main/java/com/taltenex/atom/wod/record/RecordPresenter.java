/*
 * Sits between RecordFragment and RecordModel. Each request first shows a progress dialog and then
 * asks the model to fetch. The delivery, message and invalid-session results hide that dialog
 * before passing data, a message or a logout to the view.
 */
package com.taltenex.atom.wod.record;

import com.taltenex.atom.model.record.RecordResponse;
import com.taltenex.atom.model.wod.workout.WorkRecordResponse;

public class RecordPresenter implements RecordContract.Presenter {

    private RecordContract.View view;
    private RecordContract.Model model;

    public RecordPresenter(RecordContract.View view, RecordContract.Model model) {
        this.view = view;
        this.model = model;
        // Registers itself with the model so the network callbacks can report back; this has to
        // happen before any request is made.
        this.model.setPResenter(this);
    }


    /**
     * Delivery IRecord
     *
     * @param response
     */
    @Override
    public void deliveryRecords(RecordResponse response) {
        // Progress is hidden before the list is handed over, closing the dialog opened in
        // requestRecord.
        view.hideProgress();
        view.loadRecords(response.getWodRecords());
    }

    /**
     * Delivery IRecord - Workout
     *
     * @param response
     */
    @Override
    public void deliveruuRecordWorkouts(WorkRecordResponse response) {
        view.hideProgress();
        view.loadRecordsWorkouts(response.getWorkoutsRecords());
    }

    /**
     * Load IRecord
     */
    @Override
    public void requestRecord() {
        view.showProgress();
        model.requestRecords();
    }

    /**
     * Load IRecord - Workout
     */
    @Override
    public void requestRecordWorkout() {
        view.showProgress();
        model.requestRecordsWorkout();
    }

    /**
     * Show Message
     *
     * @param message
     */
    @Override
    public void showMessage(String message) {
        // Also ends the progress dialog opened by a request, since error paths never reach the
        // delivery methods.
        view.hideProgress();
        view.showMessage(message);
    }

    /**
     * Show Invalid Session
     */
    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.showInvalidSession();
    }

    @Override
    public void coachError() {

    }
}
