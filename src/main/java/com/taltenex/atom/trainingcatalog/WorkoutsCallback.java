package com.taltenex.atom.trainingcatalog;

import com.taltenex.atom.model.wod.WorkoutResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asignación de datos al catalogo de entrenamiento
 *
 * **/

class WorkoutsCallback implements Callback<WorkoutResponse> {
    final TrainingModel model;
    //Constructor
    WorkoutsCallback(TrainingModel model) {
        this.model = model;
    }

    //Respueta de la data a la petición de input
    @Override
    public void onResponse(Call<WorkoutResponse> call, Response<WorkoutResponse> response) {

        //Cuando la respuesta del código de estado sea igual a 401
        //o cuando la respuesta del código de estado es igual a 404
        if (response.code() == 401 || response.code() == 404) {
            // For 401 and 404 the error body is read as JSON. "User Not Authorized" or "Not found"
            // in the message only ends progress; any other message is treated as an invalid
            // session and logs out.
            try {
                //Obtención variable Json del cuerpo del error
                JSONObject resp = new JSONObject(response.errorBody().string());

                //Validar si el mensaje en formato JSON opt with string
                if (resp.optString("message").contains("User Not Authorized") || resp.optString("message").contains("Not found")) {
                    //Muestra el coach Error del modelo presenter
                    model.presenter.coachError();
                } else {
                    //de lo contrario muestra que la sesión es invalida
                    model.presenter.onInvalidSession();
                }
            } catch (IOException e) {
                // An unreadable or non-JSON body shows the generic "Error" message.
                e.printStackTrace();
                model.presenter.showMessage("Error");
            } catch (JSONException e) {
                e.printStackTrace();
                model.presenter.showMessage("Error");
            }
            //al identificar un código de estado exitoso
        } else if (response.isSuccessful()) {
            //Se responde con la data mediante el presenter
            model.presenter.responseData(response.body().getWorkouts());
        } else {
            model.presenter.showMessage("Error");
        }
    }

    /**
     * Network or conversion failure; the throwable's message is passed on as is, and it may be
     * null.
     */
    @Override
    public void onFailure(Call<WorkoutResponse> call, Throwable t) {
        //Mostrar un error mediante el presenter
        model.presenter.showMessage(t.getMessage());
    }
}
