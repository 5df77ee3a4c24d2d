/*
 * Declares the view, presenter and model of the screen that saves an automatically recorded
 * routine result. The presenter's saveResult takes the raw readings, the model's requestSaveResult
 * takes them already packed as a JSONObject, and deliveryResult carries the ResultResponse back
 * for the view's loadResult.
 */
package com.taltenex.atom.saveresult.auto;

import com.taltenex.atom.model.ResultResponse;

import org.json.JSONObject;

/**
 * Contract of the automatic result screen (time, heart rate and calories of a routine).
 */
public interface SaveResultContract {

  interface View {
    void loadResult(ResultResponse resultResponse);

    void showMessage(String message);

    void showInvalidSession();

    void showProgress();

    void hideProgress();
  }

  interface Presenter {
    void saveResult(String calories, String maxHeart, String avgHeart, long time, String id);

    void deliveryResult(ResultResponse resultResponse);

    void coachError();

    void onInvalidSession();

    void showMessage(String message);
  }

  interface Model {
    void setPresenter(Presenter presenter);

    void requestSaveResult(JSONObject json);
  }
}
