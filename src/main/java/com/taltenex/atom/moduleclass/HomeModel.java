/*
 * Model side of the home screen. Each request builds a new API service and enqueues a call whose
 * callback reports back through the presenter field. Each request is handed to a CreateToken as a
 * lambda, and refresh() is then called on it.
 */
package com.taltenex.atom.moduleclass;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.network.BaseClient;

public class HomeModel implements HomeInterface.Model{


    /**
     * Package-private so AccountCallback and BranchCallback can reach it; null until setPresenter
     * runs.
     */
    HomeInterface.Presenter presenter;

    @Override
    public void setPresenter(HomeInterface.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestAccount() {
        new CreateToken(() -> new BaseClient().provideApiService().getProfile().enqueue(new AccountCallback(this))).refresh();

    }

    @Override
    public void requestBranches() {
        new CreateToken(() -> new BaseClient().provideApiService().getBranch().enqueue(new BranchCallback(this))).refresh();
    }




}
