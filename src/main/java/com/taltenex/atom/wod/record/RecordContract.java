/*
 * Declares the records screen's roles. The View shows progress, messages, an invalid-session state
 * and either routine records or workout records. The Presenter triggers both requests and receives
 * the whole response objects. The Model performs the two requests for the Presenter set on it.
 */
package com.taltenex.atom.wod.record;

import com.taltenex.atom.model.record.RecordResponse;
import com.taltenex.atom.model.record.WodRecord;
import com.taltenex.atom.model.wod.workout.WorkRecordResponse;
import com.taltenex.atom.model.wod.workout.WorkoutsRecord;

import java.util.List;

/**
 * Contract of the records screen: routine (WOD) records or workout records.
 */
public interface RecordContract {

    interface View {
        void showProgress();

        void hideProgress();

        void showMessage(String message);

        void showInvalidSession();

        void loadRecords(List<WodRecord> records);

        void loadRecordsWorkouts(List<WorkoutsRecord> workoutsRecords);
    }

    interface Presenter {
        void deliveryRecords(RecordResponse response);

        void deliveruuRecordWorkouts(WorkRecordResponse response);

        void requestRecord();

        void requestRecordWorkout();

        void showMessage(String message);

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        void setPResenter(Presenter presenter);

        void requestRecords();

        void requestRecordsWorkout();
    }
}
