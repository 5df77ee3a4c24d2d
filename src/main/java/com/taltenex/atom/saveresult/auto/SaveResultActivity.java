/*
 * Shows the summary of a finished workout and, unless the launch extras mark it local, sends it to
 * the server. onCreate binds the views, builds a SaveResultModel and a SaveResultPresenter around
 * this activity, and wires the save button to a feedback dialog. readData then fills time, heart
 * rate and calories from the intent extras and Settings.getDataBand(). The presenter answers
 * through the View callbacks: loadResult fills the level rows and showInvalidSession sends the
 * user to login.
 */
package com.taltenex.atom.saveresult.auto;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltenex.atom.R;
import com.taltenex.atom.dialog.FeedbackWodDialog;
import com.taltenex.atom.feedback.FeedbackActivity;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.login.LoginActivity;
import com.taltenex.atom.model.ResultResponse;
import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.util.Calories;
import com.taltenex.atom.util.Settings;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Save Result Activity.
 */
public class SaveResultActivity extends AppCompatActivity implements SaveResultContract.View {

  private TextView tHighHeart, tAverageHeart, tCalories, tCurrentLeve, tNewLevel, tTime;
  private SaveResultPresenter presenter;
  private TableRow rowRutine, rowLevel;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_save_result);

    tHighHeart = findViewById(R.id.tHighHeart);
    tAverageHeart = findViewById(R.id.tAverageHeart);
    tCalories = findViewById(R.id.tCalories);
    tCurrentLeve = findViewById(R.id.currentlevel);
    tNewLevel = findViewById(R.id.newLevel);
    tTime = findViewById(R.id.tTime);
    rowRutine = findViewById(R.id.tblRowRutine);
    rowLevel = findViewById(R.id.tblRowLevel);

    SaveResultModel model = new SaveResultModel();
    presenter = new SaveResultPresenter(model, this);

    View btnSave = findViewById(R.id.btnSave);
    // Sending happens in readData during onCreate; this button only opens the feedback dialog, and
    // both choices clear the task so the user cannot return here.
    btnSave.setOnClickListener(v -> new FeedbackWodDialog(SaveResultActivity.this, new FeedbackWodDialog.OnAcceptListener() {
      @Override
      public void onAccept() {
        startActivity(new Intent(SaveResultActivity.this, FeedbackActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      }

      @Override
      public void onCancel() {
        startActivity(new Intent(SaveResultActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isWod", true));
      }
    }).show());

    Log.d("test ", "rrrrr   "  + getIntent().getExtras().getBoolean("isGeneral", false));

    // Both rows show only when isGeneral is true; readData hides them again when isLocal is set,
    // so isLocal wins.
    rowRutine.setVisibility(getIntent().getExtras().getBoolean("isGeneral", false) ? View.VISIBLE : View.INVISIBLE);
    rowLevel.setVisibility(getIntent().getExtras().getBoolean("isGeneral", false) ? View.VISIBLE : View.INVISIBLE);


    readData();
  }

  private void readData() {
    if (Objects.requireNonNull(getIntent().getExtras()).getBoolean("isLocal", false)){
      rowLevel.setVisibility(View.INVISIBLE);
      rowRutine.setVisibility(View.INVISIBLE);
    }


    long time = getIntent().getExtras().getLong("time");
    // Minutes are whole minutes and seconds are the remainder, e.g. 125000 ms gives 2 min and 125
    // - 120 = 5, so "2 min, 5 sec".
    tTime.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))));

    // Without band data the time is still shown, but heart rate and calories stay unset and
    // nothing is sent.
    if (Settings.getDataBand() == null) {
      Log.d("test ", "band dont have data");
      return;
    }
    DataBand data = Settings.getDataBand();


    int c = 0;
    double average = 0;
    double maximus = 0;

    // Only positive readings count; for 0, 80 and 100 the sum is 180 over c = 2, so the average
    // shows 90 and the high shows 100.0 because maximus is a double. If no reading is positive,
    // average / c is NaN and Math.round turns it into 0.
    for (Double heartRate : data.getLstHeart()) {
      if (heartRate > 0) {
        average += heartRate;
        if (heartRate > maximus) {
          maximus = heartRate;
        }
        c++;
      }
    }
// PULSE
    tAverageHeart.setText(String.valueOf(Math.round(average / c)));
    tHighHeart.setText(String.valueOf(maximus));
// FIN PULSE

// CALORIES

    double calories = Calories.getCalorie(Math.round(average / c), Math.toIntExact(TimeUnit.MILLISECONDS.toMinutes(time)));
    tCalories.setText(String.valueOf(Math.round(calories)));

    if (!getIntent().getExtras().getBoolean("isLocal")){
      // High and average are read back from the views just set, so the server gets the strings the
      // user sees, while calories go unrounded.
      presenter.saveResult(String.valueOf(calories), tHighHeart.getText().toString(), tAverageHeart.getText().toString(), time, String.valueOf(getIntent().getExtras().getInt("id")));

    }
  }

  @Override
  public void loadResult(ResultResponse resultResponse) {
    tCurrentLeve.setText(resultResponse.getCurrentLevel());
    tNewLevel.setText(resultResponse.getRoutines());
  }

  @Override
  public void showMessage(String message) {
  }

  @Override
  public void showInvalidSession() {
    // The stored token is set to null before login opens on a cleared task.
    Settings.saveToken(null);
    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }

  @Override
  public void showProgress() {

  }

  @Override
  public void hideProgress() {

  }
}
