package com.taltenex.atom.trainingcatalog;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.network.BaseClient;

/**
 * Sends the catalog API calls and passes results to the presenter through the callbacks.
 */
public class TrainingModel implements TrainingCatalogInterface.Model {
    //Interfaz  Presenter
    TrainingCatalogInterface.Presenter presenter;

    @Override
    public void setPresenter(TrainingCatalogInterface.Presenter presenter) {
        // The callbacks read this field, so it must be set before requestData or requestRoutines.
        this.presenter = presenter;
    }

    /**
     * Como asignar la data en en el modelo con la API.
     * Descargando la data con el REFRESH Token.
     * */
    @Override
    public void requestData() {
        //creando la variable encargada del action
        CreateToken action = new CreateToken(() -> {
            //Objeto del servicio api con el cliente base.
            // La data de workout viene con los valores de fetchworkouts
            //Asignar Workouts callback a la representación de la información
            new BaseClient().provideApiService().fethWorkouts().enqueue(new WorkoutsCallback(TrainingModel.this));
        });
        // The API call sits inside the CreateToken action, so it is sent only if and when
        // CreateToken runs that action from refresh().
        action.refresh();
    }
    /**
     * Como asignar la data en en el modelo con la API.
     * Descargando la data con el REFRESH Token.
     * */
    @Override
    public void requestRoutines() {
        CreateToken action = new CreateToken(() -> {
            // Same flow as requestData, with RoutinesCallback handling the response.
            new BaseClient().provideApiService().getRoutines().enqueue(new RoutinesCallback(TrainingModel.this));
        });
        action.refresh();
    }
}
