/*
 * Declares the View, Presenter and Model roles for loading the member's account and the branch
 * list. The Model receives its Presenter only through setPresenter, so that call has to come
 * before its results can reach anyone.
 */
package com.taltenex.atom.moduleclass;

import com.taltenex.atom.model.BranchResponse;
import com.taltenex.atom.model.account.Account;

/**
 * MVP contract of the class section's host (ClassFragment): the member's account and the branches.
 */
public interface HomeInterface {

    interface View {
        void showProgress();

        void hideProgress();

        void showInvalidSession();

        void showMessage(String message);

        void accountResponse(Account account);

        void loadBranches(BranchResponse branches);
    }

    interface Presenter {
        void getAccount();

        void accountResponse(Account account);

        void getBranches();

        void loadBranches(BranchResponse branches);

        void showMessage(String message);

        void onInvalidSession();

        /**
         * coachError has no View counterpart, so nothing is passed on for it.
         */
        void coachError();
    }

    interface Model {
        void setPresenter(Presenter presenter);

        void requestAccount();

        void requestBranches();
    }
}
