/*
 * Declares the MVP roles of the scores screen, which has two data paths. loadData takes the gym
 * board as ScoreResponse items. loadDataV2 takes WorkoutResult items for a workout picked from the
 * list given to loadSpinner. The model's requestDataV2 takes that workout's id as a String.
 */
package com.taltenex.atom.score;

import com.taltenex.atom.model.score.ScoreResponse;
import com.taltenex.atom.model.scorev2.WorkoutResult;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

/**
 * Contract of the scores screen: the gym board, or per-workout results in CrossFit mode.
 */
public interface ScoreContract {

    interface View {
        void loadData(List<ScoreResponse> scores);

        void loadDataV2(List<WorkoutResult> scores);

        void loadSpinner(List<Workout> workouts);

        void initWorkouts();

        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void showInvalidSession();
    }

    interface Presenter {
        void fetchData();

        void fetchWorkouts();

        void deliveryData(List<ScoreResponse> scores);

        void deliveryId(int id);

        void fetchDataV2(String possition);

        void deliveryDataV2(List<WorkoutResult> scores);

        void deliveryworkouts(List<Workout> wods);

        void showMessage(String message);

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestData();

        void requestDataV2(String idWorkout);

        void getUser();

        void requestWorkouts();
    }
}
