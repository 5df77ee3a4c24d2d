/*
 * Packs a routine's calories, heart rates and elapsed time into a JSONObject, hands it to the
 * model, and turns each model answer into view calls. The constructor registers the presenter with
 * the model, so answers come back through deliveryResult, coachError, onInvalidSession or
 * showMessage. Each of these first hides the progress that saveResult showed.
 */
package com.taltenex.atom.saveresult.auto;

import com.taltenex.atom.model.ResultResponse;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the routine result body and relays the model's answers to the view.
 */
public class SaveResultPresenter implements SaveResultContract.Presenter {

  private SaveResultContract.Model model;
  private SaveResultContract.View view;

  public SaveResultPresenter(SaveResultContract.Model model, SaveResultContract.View view) {
    this.model = model;
    this.view = view;
    this.model.setPresenter(this);
  }

  @Override
  public void saveResult(String calories, String maxHeart, String avgHeart, long time, String id) {
    view.showProgress();
    JSONObject json = new JSONObject();
    try {
      // Time in whole seconds, like the manual results.
      json.put("routine_id", id);
      // toSeconds truncates, so 95500 ms is sent as 95.
      json.put("time", TimeUnit.MILLISECONDS.toSeconds(time));
      json.put("calories", calories);
      json.put("max_heart_rate", maxHeart);
      json.put("avg_heart_rate", avgHeart);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The model is called even when a put threw, with whatever keys were added before it.
    model.requestSaveResult(json);
  }

  @Override
  public void deliveryResult(ResultResponse resultResponse) {
    view.hideProgress();
    view.loadResult(resultResponse);
  }

  @Override
  public void coachError() {
    // Only hides the progress; nothing is shown to the member.
    view.hideProgress();
  }

  @Override
  public void onInvalidSession() {
    view.hideProgress();
    view.showInvalidSession();
  }

  @Override
  public void showMessage(String message) {
    view.hideProgress();
    view.showMessage(message);
  }
}
