/*
 * Presenter for the class list. getClasses shows progress and asks the model, and ClassesCallback
 * answers through loadClasses, showMessage, onInvalidSession or coachError. Each of these hides
 * the progress indicator. The constructor registers this instance with the model so the callbacks
 * reach it.
 */
package com.taltenex.atom.moduleclass.homev2;

import com.taltenex.atom.model.classe.ClasseResponse;

public class HomeClassV2Presenter implements HomeClassV2Contract.Presenter{

    private HomeClassV2Contract.Model model;
    private HomeClassV2Contract.View view;

    public HomeClassV2Presenter(HomeClassV2Contract.View view, HomeClassV2Contract.Model model) {
        this.model = model;
        this.view = view;
        this.model.setPresenter(this);

    }

    @Override
    public void getClasses(String date, String branch) {
        // Each method the callback can reach calls hideProgress, so the indicator shown here is
        // cleared once a reply or failure is handled.
        view.showProgress();
        model.requestClasses(date,branch);
    }

    @Override
    public void loadClasses(ClasseResponse classeResponse) {
        view.hideProgress();
        view.loadClasses(classeResponse);
    }

    @Override
    public void showMessage(String msg) {
        view.hideProgress();
        view.showMessage(msg);
    }

    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.showInvalidSession();
    }

    @Override
    public void coachError() {
        // No message for this case; the view is just released from its loading state.
        view.hideProgress();
    }
}
