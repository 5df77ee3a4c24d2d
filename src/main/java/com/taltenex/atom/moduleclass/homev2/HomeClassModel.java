/*
 * Model for the class list. requestClasses passes the date and branch strings unchanged to
 * getClassesList inside a CreateToken whose refresh() is called, and ClassesCallback reports the
 * reply through the presenter field.
 */
package com.taltenex.atom.moduleclass.homev2;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.network.BaseClient;

public class HomeClassModel implements HomeClassV2Contract.Model{
    /**
     * Package-private for ClassesCallback; null until setPresenter runs.
     */
    HomeClassV2Contract.Presenter presenter;


    @Override
    public void setPresenter(HomeClassV2Contract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void requestClasses(String date, String branch) {
        new CreateToken(() -> new BaseClient().provideApiService().getClassesList(date,branch).enqueue(new ClassesCallback(this))).refresh();
    }
}
