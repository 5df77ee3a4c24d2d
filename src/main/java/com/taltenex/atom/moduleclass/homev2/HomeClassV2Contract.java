/*
 * Declares the roles for fetching the classes of one date at one branch, both passed as strings.
 * The Presenter and the View each receive a whole ClasseResponse.
 */
package com.taltenex.atom.moduleclass.homev2;

import com.taltenex.atom.model.classe.ClasseResponse;

/**
 * MVP contract of the list of a day's classes.
 */
public interface HomeClassV2Contract {

    interface View {
        void showProgress();

        void hideProgress();

        void loadClasses(ClasseResponse classes);

        void showMessage(String message);

        void showInvalidSession();
    }

    interface Presenter {
        void getClasses(String date, String branch);

        void loadClasses(ClasseResponse classeResponse);

        void showMessage(String msg);

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        /**
         * The Model gets its Presenter only through this call.
         */
        void setPresenter(Presenter presenter);

        void requestClasses(String date, String branch);
    }
}
