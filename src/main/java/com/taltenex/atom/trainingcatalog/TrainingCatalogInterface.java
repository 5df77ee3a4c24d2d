/*
 * Declares the MVP roles of the training catalog screen, which loads two separate lists: Workout
 * items, shown through the view's loadData, and Routine items, shown through getRoutines. Apart
 * from these lists, the presenter receives the shared outcomes showMessage, onInvalidSession and
 * coachError.
 */
package com.taltenex.atom.trainingcatalog;

import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

/**
 * Contract of the training library (catalog) screen.
 */
public interface TrainingCatalogInterface {

    interface View {
        void loadData(List<Workout> workouts);

        void getRoutines(List<Routine> routines);

        void showProgress();

        void hideProgress();

        void showMessage(String msg);

        void showInvalidSession();
    }

    interface Presenter {
        void fetchData();

        void responseData(List<Workout> workouts);

        void fetchRoutine();

        void routineResponse(List<Routine> routines);

        void showMessage(String msg);

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestData();

        void requestRoutines();
    }
}
