package com.taltenex.atom.trainingcatalog;

import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

/**
 * Sits between the catalog view and TrainingModel; each request shows progress, and each response
 * path below hides it first.
 */
public class TrainingCatalogPresenter implements TrainingCatalogInterface.Presenter{
    //Interfaces para inicializar vista y modelo.
    private TrainingCatalogInterface.View view;
    private TrainingCatalogInterface.Model model;

    /*Constructor Presenter*/
    public TrainingCatalogPresenter(TrainingCatalogInterface.View view, TrainingCatalogInterface.Model model){
        this.view = view;
        this.model = model;
        // Registers itself so the model's callbacks can reach it; this has to happen before any
        // request is made.
        this.model.setPresenter(this);
    }

    @Override
    public void fetchData() {
        this.view.showProgress();
        this.model.requestData();
    }

    //La respuesta de la data
    @Override
    public void responseData(List<Workout> workouts) {
        this.view.hideProgress();
        this.view.loadData(workouts);
    }
    //Obtener rutinas.
    @Override
    public void fetchRoutine() {
        this.view.showProgress();
        this.model.requestRoutines();

    }

    //Respuesta del objeto de lista de rutinas
    @Override
    public void routineResponse(List<Routine> routines) {
        this.view.hideProgress();
        this.view.getRoutines(routines);
    }

    //Mostrar un mensaje
    @Override
    public void showMessage(String msg) {
        this.view.hideProgress();
        this.view.showMessage(msg);
    }
    //Respuesta de cuando la sesion es invalida.
    @Override
    public void onInvalidSession() {
        this.view.hideProgress();
        this.view.showInvalidSession();
    }

    @Override
    public void coachError() {
        // Only hides progress: no message is shown and the list stays as it was.
        this.view.hideProgress();
    }
}
