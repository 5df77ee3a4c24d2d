/*
 * Connects WodFragment, through WodContract.View, to WodModel. Each get call shows the progress
 * dialog and starts a request, and every outcome from the model hides it before passing on data, a
 * message or a session error.
 */
package com.taltenex.atom.wod;

import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

public class WodPresenter implements WodContract.Presenter{

    private WodContract.View view;
    private WodContract.Model model;

    public WodPresenter(WodContract.View view, WodContract.Model model) {
        this.view = view;
        this.model = model;
        // Registering here gives the model a presenter before any request can be made.
        this.model.setPresenter(this);
    }

    @Override
    public void getWods() {
        view.showProgress();
        model.requestRoutines();
    }

    @Override
    public void getWorkouts() {
        view.showProgress();
        model.requestWorkouts();
    }

    @Override
    public void deliveryRoutines(List<Routine> lstRoutine) {
        view.hideProgress();
        view.loadRoutines(lstRoutine);
    }

    @Override
    public void deliveryWorkouts(List<Workout> lstWorkout) {
        view.hideProgress();
        view.loadWorkouts(lstWorkout);
    }


    @Override
    public void coachError() {
        // Only hides the dialog; no message is shown in this case.
        view.hideProgress();
    }

    @Override
    public void showMessage(String code) {
        view.hideProgress();
        view.showMessage(code);
    }

    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.showInvalidSession();
    }
}
