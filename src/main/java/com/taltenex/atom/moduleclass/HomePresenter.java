/*
 * Links the home view to HomeModel. View actions become model requests, and the model's callbacks
 * come back through the methods here, which update the view. Passing itself to model.setPresenter
 * in the constructor is what routes those callbacks to this instance.
 */
package com.taltenex.atom.moduleclass;

import com.taltenex.atom.model.BranchResponse;
import com.taltenex.atom.model.account.Account;

public class HomePresenter implements HomeInterface.Presenter {


    private HomeInterface.View view;
    private HomeInterface.Model model;

    public HomePresenter(HomeInterface.View view, HomeInterface.Model model) {
        this.view = view;
        this.model = model;
        this.model.setPresenter(this);
    }

    @Override
    public void getAccount() {
        // The indicator shown here is hidden by accountResponse, showMessage, onInvalidSession or
        // coachError, whichever the callback reaches.
        view.showProgress();
        model.requestAccount();
    }

    @Override
    public void accountResponse(Account account) {
        view.hideProgress();
        view.accountResponse(account);
    }

    @Override
    public void loadBranches(BranchResponse branches) {
        // Unlike accountResponse this does not touch the progress indicator, matching getBranches,
        // which never shows it.
        view.loadBranches(branches);
    }

    @Override
    public void getBranches() {
        model.requestBranches();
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
        // Only clears the indicator; no message is shown for this outcome.
        view.hideProgress();
    }

}
