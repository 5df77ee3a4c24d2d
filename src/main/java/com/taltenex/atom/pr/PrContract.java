/*
 * Declares the roles for the PR history. The Presenter receives a whole WorkRecordResponse, but
 * the View's loadRecordsWorkouts takes a List<WorkoutsRecord>, so the list has to be taken out of
 * the response between them.
 */
package com.taltenex.atom.pr;

import com.taltenex.atom.model.wod.workout.WorkRecordResponse;
import com.taltenex.atom.model.wod.workout.WorkoutsRecord;

import java.util.List;

/**
 * Contract of the PR history screen: the member's workout records.
 */
public interface PrContract {

    interface View {
        void loadRecordsWorkouts(List<WorkoutsRecord> recordsWorkouts);

        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void showInvalidSession();
    }

    interface Presenter {
        void coachError();

        void deliveruuRecordWorkouts(WorkRecordResponse workRecordResponse);

        void requestRecordWorkout();

        void showMessage(String message);

        void onInvalidSession();
    }

    interface Model {
        /**
         * The Model gets its Presenter only through this method, spelled as it stands.
         */
        void setPResenter(Presenter presenter);

        void requestRecordsWorkout();
    }
}
