/*
 * Connects the score screen to its model: each fetch shows the loading dialog and starts a model
 * request, and each model callback hides the dialog before it updates the view. The flow always
 * begins with the user profile. deliveryId saves the id and then branches on the CrossFit flag
 * given at construction: it either loads the workout list for the spinner or requests the flat
 * scores.
 */
package com.taltenex.atom.score;

import com.taltenex.atom.model.score.ScoreResponse;
import com.taltenex.atom.model.scorev2.WorkoutResult;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class ScorePresenter implements ScoreContract.Presenter {

    private ScoreContract.View view;
    private ScoreContract.Model model;
    private boolean isCross;

    public ScorePresenter(ScoreContract.View view, ScoreContract.Model model,boolean isCross) {
        this.view = view;
        this.model = model;
        // Registers as the model's callback target before any fetch can run.
        this.model.setPresenter(this);
        this.isCross=isCross;
    }

    @Override
    public void fetchData() {
        view.showProgress();
        model.getUser(); //Obtemos el ID del user
    }

    @Override
    public void fetchWorkouts(){
        view.showProgress();
        model.requestWorkouts();
    }

    @Override
    public void deliveryData(List<ScoreResponse> scores) {
        view.hideProgress();
        view.loadData(scores);
    }

    @Override
    public void deliveryId(int id) {
        // Saved before branching, so the id is stored in both modes.
        Settings.saveId(id);
        view.hideProgress();
        if(isCross){
            view.initWorkouts();
        }else {
            // No new showProgress here: the dialog was just hidden above and stays hidden while
            // the scores load.
            model.requestData(); //Si obtenemos el id del user. Obtenemos los Scores.
        }
    }

    @Override
    public void fetchDataV2(String possition) {
        view.showProgress();
        model.requestDataV2(possition);
    }

    @Override
    public void deliveryDataV2(List<WorkoutResult> scores) {
        view.hideProgress();
        view.loadDataV2(scores);
    }

    @Override
    public void deliveryworkouts(List<Workout> wods) {
        // Example: workouts typed "box" and "personal" yield [General, box]. General, with id 0,
        // is always first, so spinner position 0 maps to it.
        List<Workout> temp = new ArrayList<>();
        Workout genWod = new Workout();
        genWod.setId(0);
        genWod.setBody("General");
        genWod.setDescription("General");
        temp.add(genWod);
        for(Workout workout: wods){
            if(!workout.getmType().equals("personal")){
                temp.add(workout);
            }
        }
        view.hideProgress();
        view.loadSpinner(temp);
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

    @Override
    public void coachError() {
        // Only dismisses the dialog, so the view shows no message for these server replies.
        view.hideProgress();
    }
}
