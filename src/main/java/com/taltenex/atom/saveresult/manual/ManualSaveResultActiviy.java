/*
 * Lets the user enter or adjust a workout result by hand and post it to the server. onCreate binds
 * the form, prefills time, rounds and an estimated calorie count from the intent extras and
 * Settings.getDataBand(), and wires the buttons. The time field is filled through
 * TimePickerDialog, which calls onAccept. The save button builds a JSON object from the form, and
 * saveResult posts it, then routes to feedback, home or back depending on the isAmrap and isPr
 * extras.
 */
package com.taltenex.atom.saveresult.manual;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.FeedbackWodDialog;
import com.taltenex.atom.dialog.TimePickerDialog;
import com.taltenex.atom.feedback.FeedbackActivity;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.util.Calories;
import com.taltenex.atom.util.Settings;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManualSaveResultActiviy extends AppCompatActivity implements TimePickerDialog.OnAcceptListener {

  private CheckBox chkPr, chkRx;
  private RadioButton rbPrivate;
  private EditText timeEditText, descriptionEditText, tMaxw, edRounds, repsEditText, edCalories;
  /**
   * Picked duration in milliseconds; it becomes whole seconds only when the request is built.
   */
  private long time;
  Button btnSave;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_manualsave);

    edCalories = findViewById(R.id.calEditText);
    timeEditText = findViewById(R.id.timeEditText);
    descriptionEditText = findViewById(R.id.descrEditText);
    tMaxw = findViewById(R.id.maxwEditText);
    rbPrivate = findViewById(R.id.rbPrivate);
    edRounds = findViewById(R.id.roundsEditText);
    chkPr = findViewById(R.id.chkPr);
    repsEditText = findViewById(R.id.repsEditText);
    chkRx = findViewById(R.id.chkRx);


    btnSave = findViewById(R.id.btnSave);

    btnSave.setOnClickListener(v -> {
      // The button is disabled so one tap sends one request. A failed or refused save re-enables it.
      btnSave.setEnabled(false);
      JSONObject json = new JSONObject();
      try {
        // Seconds are truncated, so 90500 ms is sent as 90.
        json.put("time", TimeUnit.MILLISECONDS.toSeconds(time));
        json.put("workout_id", getIntent().getExtras().getInt("id"));
        json.put("personal_record", chkPr.isChecked());
        json.put("as_prescribed", chkRx.isChecked());
        json.put("repetition", repsEditText.getText());

        // Blank numeric fields are sent as the string "0" instead of being left out.
        json.put("max_weight", tMaxw.getText().toString().trim().isEmpty() ? "0" : tMaxw.getText());
        json.put("private", rbPrivate.isChecked());

        json.put("round",  edRounds.getText().toString().trim().isEmpty() ? "0" : edRounds.getText());
        json.put("repetition", repsEditText.getText().toString().trim().isEmpty() ? "0" : repsEditText.getText());

        // A blank note is sent as a single space.
        json.put("notes", descriptionEditText.getText().toString().trim().isEmpty() ? " " : descriptionEditText.getText());
        json.put("calories", edCalories.getText().toString().trim().isEmpty()?  "0" : edCalories.getText());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      saveResult(json);

    });

    findViewById(R.id.cancel).setOnClickListener(v -> onBackPressed());

    // The picker opens on press-down, and returning true consumes every touch event on the field.
    timeEditText.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        new TimePickerDialog(ManualSaveResultActiviy.this).show(getFragmentManager(), "dialog");
      }
      return true;
    });

    // The starting time goes through onAccept so it gets the same cap and format as a picked time;
    // if it is over the cap, time stays 0 and the field stays empty.
    onAccept(Objects.requireNonNull(getIntent().getExtras()).getLong("time"));
    edRounds.setText(getIntent().getExtras().getString("rounds"));
    calculateManual();
  }

  /**
   * Uses the same positive-only heart-rate mean as the automatic summary, fed with the whole
   * minutes of the time extra, not the picked time; e.g. readings 80 and 100 with 1500000 ms give
   * Calories.getCalorie(90, 25). No band data leaves the calories field as laid out.
   */
  void calculateManual() {
    if (Settings.getDataBand() == null) {
      return;
    }
    DataBand data = Settings.getDataBand();

    double maximus = 0, average = 0;
    int c = 0;

    for (Double heartRate : data.getLstHeart()) {
      if (heartRate > 0) {
        average += heartRate;
        if (heartRate > maximus) {
          maximus = heartRate;
        }
        c++;
      }
    }

    long time = getIntent().getExtras().getLong("time");
    double calorias = Calories.getCalorie(Math.round(average / c), Math.toIntExact(TimeUnit.MILLISECONDS.toMinutes(time)));

    edCalories.setText(String.valueOf(Math.round(calorias)));
  }

  @Override
  public void onAccept(long millis) {
    // Durations over 3300000 ms, which is 55 minutes, are ignored and the previous time stays.
    if (millis > 3300000) {
      return;
    }
    time = millis;
    timeEditText.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
  }

  private void saveResult(JSONObject json) {
    RequestBody body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), json.toString());
    new CreateToken(() -> new BaseClient().provideApiService().saveManualResult(body).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        if(response.isSuccessful()){
          new FeedbackWodDialog(ManualSaveResultActiviy.this, new FeedbackWodDialog.OnAcceptListener() {
            @Override
            public void onAccept() {
              // For an AMRAP result this screen finishes and feedback opens on the current task
              // with the isAmrap flag; otherwise feedback replaces the whole task.
              if(Objects.requireNonNull(getIntent().getExtras()).getBoolean("isAmrap")){
                finish();
                startActivity(new Intent(ManualSaveResultActiviy.this, FeedbackActivity.class).putExtra("isAmrap", Objects.requireNonNull(getIntent().getExtras()).getBoolean("isAmrap")));
              }else {
                startActivity(new Intent(ManualSaveResultActiviy.this, FeedbackActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
              }
            }

            @Override
            public void onCancel() {
              // With isPr the screen just closes back to its caller; otherwise home opens on a
              // cleared task with isWod set.
              if(Objects.requireNonNull(getIntent().getExtras()).getBoolean("isPr")){
                  finish();
              }else{
                startActivity(new Intent(ManualSaveResultActiviy.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isWod", true));
              }
            }
          }).show();
        } else {
          btnSave.setEnabled(true);
          Toast.makeText(ManualSaveResultActiviy.this, "Error", Toast.LENGTH_LONG).show();
        }
      }

      @Override
      public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        btnSave.setEnabled(true);
      }
    })).refresh();
  }

  private int readData() {
    if (Settings.getDataBand() == null) {
      return 0;
    }
    DataBand data = Settings.getDataBand();

    int temp = Integer.valueOf(data.getLastCalories()) - Integer.valueOf(data.getFirstCalories());
    return temp > 0 ? temp : 0;
  }
}
