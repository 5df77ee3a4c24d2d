/*
 * Declares the three roles of the WOD calendar screen. The View shows routines or a day's
 * workouts, progress, messages and an invalid-session state. The Presenter starts the two requests
 * and receives their lists or errors. The Model performs the requests and can only reach the
 * Presenter through the one given to setPresenter.
 */
package com.taltenex.atom.wod;

import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

/**
 * Contract of the WOD calendar screen: routines (cached as Realm Wods) or workouts of a day.
 */
public interface WodContract {

    interface View {
        void loadRoutines(List<Routine> lstRoutine);

        void loadWorkouts(List<Workout> lstWorkout);

        void showProgress();

        void hideProgress();

        void showMessage(String code);

        void showInvalidSession();
    }

    interface Presenter {
        void getWods();

        void getWorkouts();

        void deliveryRoutines(List<Routine> lstRoutine);

        void deliveryWorkouts(List<Workout> lstWorkout);

        void coachError();

        void showMessage(String code);

        void onInvalidSession();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestRoutines();

        void requestWorkouts();
    }
}
