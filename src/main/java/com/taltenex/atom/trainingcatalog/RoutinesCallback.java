package com.taltenex.atom.trainingcatalog;

import com.taltenex.atom.model.routine.RoutineResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * Callback del modelo para la respuesta de las rutinas..
 *
 * */


class RoutinesCallback implements Callback<RoutineResponse> {

        final TrainingModel model;

        //Constructor
        RoutinesCallback(TrainingModel model) {
            this.model = model;
        }

        @Override
        public void onResponse(Call<RoutineResponse> call, Response<RoutineResponse> response) {
            //Valida si el código coincide con el 401 o 404.
            if (response.code() == 401 || response.code() == 404) {
                // Same 401 and 404 handling as WorkoutsCallback: "User Not Authorized" or "Not
                // found" only ends progress, and any other message logs out.
                try {
                    //mostrar el cuerpo del error de la respuesta.
                    JSONObject resp = new JSONObject(response.errorBody().string());
                    //Recibir el mensaje del error y convetirlo a string
                    if (resp.optString("message").contains("User Not Authorized") || resp.optString("message").contains("Not found")) {
                        //Mostrar error desde el presenter
                        model.presenter.coachError();
                    } else {
                        //Indicar sesión invalida desde el presenter
                        model.presenter.onInvalidSession();
                    }
                    //Error de entrada y salida.
                } catch (IOException e) {
                    // An unreadable or non-JSON body shows the generic "Error" message.
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                } catch (JSONException e) {
                    e.printStackTrace();
                    model.presenter.showMessage("Error");
                }
            } else if (response.isSuccessful()) {
                //Se puede recibir correctamente la información desde el routineresponse
                model.presenter.routineResponse(response.body().getRoutines());
            } else {
                model.presenter.showMessage("Error");
            }
        }

        /**
         * Unlike WorkoutsCallback, a fixed "Error" text is shown instead of the throwable's
         * message.
         */
        @Override
        public void onFailure(Call<RoutineResponse> call, Throwable t) {

            //Mostrar en caso de error
            model.presenter.showMessage("Error");
        }



}
