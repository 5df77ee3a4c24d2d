/*
 * Lets the user record a result for a workout picked from a list loaded from the server, then
 * posts that result. onCreate starts loading the list and wires the form. Picking a workout fills
 * the form from it, and the time picker reports back through onAccept. Both of these write the
 * shared time field, which the save button then reads. The save button builds a JSON object from
 * the form and hands it to saveResult. On success, saveResult shows a feedback dialog, and either
 * choice in that dialog closes this screen.
 */
package com.taltenex.atom.wod.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltenex.atom.CreateToken;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.FeedbackWodDialog;
import com.taltenex.atom.dialog.TimePickerDialog;
import com.taltenex.atom.feedback.FeedbackActivity;
import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.model.wod.WorkoutResponse;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.util.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddWorkoutActivity extends AppCompatActivity implements TimePickerDialog.OnAcceptListener{
    private EditText timeEditText, repsEditText, descriptionEditText, tRounds, tMaxw;
    private CheckBox chkPr, chkRx;
    private RadioButton rbPrivate;
    private EditText edCalories;
    Spinner spWorkouts;
    Button btnSave;

    /**
     * Set to the spinner's selection each time save is tapped. The selection listener below uses
     * its own local of the same name, so selecting a workout does not change this field.
     */
    private Workout wod;
    /**
     * Chosen time in milliseconds. Selecting a workout sets it to that workout's time, and the
     * picker sets it to the time accepted.
     */
    private long time;
    /**
     * Replaced by a new adapter each time the workout list loads successfully.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addworkout);
        // Loads the workouts the spinner offers. Until this succeeds, the spinner has no items and
        // the save button returns at once.
        requestWorkouts();

        edCalories = findViewById(R.id.calEditText);
        timeEditText = findViewById(R.id.timeEditText);
        descriptionEditText = findViewById(R.id.descrEditText);
        tRounds = findViewById(R.id.roundsEditText);
        tMaxw = findViewById(R.id.maxwEditText);
        chkPr = findViewById(R.id.chkPr);
        repsEditText = findViewById(R.id.repsEditText);
        chkRx = findViewById(R.id.chkRx);
        rbPrivate = findViewById(R.id.rbPrivate);
        spWorkouts = findViewById(R.id.spWorkouts);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(v -> {
            // With no workout selected (the list hasn't loaded) there is nothing to save.
            if (spWorkouts.getSelectedItem() == null) return;
            // Disabled at once so repeated taps don't post the same result twice. A failed or
            // refused save turns it back on.
            btnSave.setEnabled(false);
            wod = (Workout) spWorkouts.getSelectedItem();

            JSONObject jsonObject = new JSONObject();
            try {
                // Sent as whole seconds, e.g. 754000 ms → 754. The value comes from the last
                // workout selection or the last accepted picker time, whichever happened later.
                jsonObject.put("time", TimeUnit.MILLISECONDS.toSeconds(time));
                jsonObject.put("workout_id", wod.getId());
                // A blank field sends the string "0", and blank notes send a single space.
                // Otherwise the field's text goes in as typed, untrimmed.
                jsonObject.put("round", tRounds.getText().toString().trim().isEmpty() ? "0" : tRounds.getText());
                jsonObject.put("personal_record", chkPr.isChecked());
                jsonObject.put("as_prescribed", chkRx.isChecked());
                jsonObject.put("repetition", repsEditText.getText().toString().trim().isEmpty() ? "0" : repsEditText.getText());
                jsonObject.put("notes", descriptionEditText.getText().toString().trim().isEmpty() ? " " : descriptionEditText.getText());
                jsonObject.put("max_weight", tMaxw.getText().toString().trim().isEmpty() ? "0" : tMaxw.getText());
                jsonObject.put("private", rbPrivate.isChecked());
                jsonObject.put("calories", !edCalories.getText().toString().trim().isEmpty() ? edCalories.getText() : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveResult(jsonObject);

        });

        findViewById(R.id.cancel).setOnClickListener(v -> onBackPressed());
        // Any touch on the time field goes to the picker rather than the keyboard. Returning true
        // consumes every touch event, so the text can't be edited by hand. Because the activity is
        // passed to the dialog, an accepted time arrives in onAccept.
        timeEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                new TimePickerDialog(AddWorkoutActivity.this).show(getFragmentManager(), "dialog");
            }
            return true;
        });

        // Choosing a workout overwrites reps, the time, Rx and PR with that workout's values.
        spWorkouts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Workout wod = (Workout) parent.getAdapter().getItem(position);
                repsEditText.setText(wod.getRepetitions());
                // The workout's time is in seconds, e.g. 754 → 754000 ms → "12 min, 34 sec".
                time = TimeUnit.SECONDS.toMillis(wod.getTime());
                timeEditText.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(time),
                        TimeUnit.MILLISECONDS.toSeconds(time) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
                ));
                chkRx.setChecked(wod.getAsPrescribed());
                chkPr.setChecked(wod.getPersonalRecord());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    // True when there is no stored check-in or it was on an earlier day than today
    private boolean canCheckIn(){
        if (Settings.getTimeCheckIn() != null) {
            SimpleDateFormat timeCheckIn = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            try {
                // Both timestamps are formatted to yyyy-MM-dd and parsed back, which drops the
                // time of day so only calendar days are compared. For example, a check-in late
                // yesterday against a moment early today gives true, while an earlier check-in
                // today gives false. A parse failure gives false.
                return timeCheckIn.parse(timeCheckIn.format(Settings.getTimeCheckIn())).before(timeCheckIn.parse(timeCheckIn.format(now)));
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }

    public void requestWorkouts() {
        // The fetch is placed in the callback given to CreateToken, and refresh() is called on it
        // afterwards.
        CreateToken createToken = new CreateToken(() -> {
            new BaseClient().provideApiService().fethWorkouts().enqueue(new Callback<WorkoutResponse>() {
                @Override
                public void onResponse(@NonNull Call<WorkoutResponse> call, @NonNull Response<WorkoutResponse> response) {
                    // Only a successful response installs the list. An unsuccessful response or a
                    // failure leaves the spinner as it was.
                    if (response.isSuccessful()){
                        // ArrayAdapter shows each Workout by its toString(). Setting a non-empty
                        // adapter makes the spinner select the first item, which fills the form
                        // through the selection listener.
                        adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_spworkout, response.body().getWorkouts());
                        spWorkouts.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<WorkoutResponse> call, @NonNull Throwable t) {
                }
            });
        });
        createToken.refresh();
    }

    private void saveResult(JSONObject jsonObject) {
        // The form is sent as a UTF-8 JSON body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        CreateToken createToken = new CreateToken(() -> {
            new BaseClient().provideApiService().saveManualResult(requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()){
                        // Both choices finish this activity, so the save button is never
                        // re-enabled after a success. Accepting also opens FeedbackActivity with
                        // isPr set to true, whatever the PR box says.
                        FeedbackWodDialog dialog = new FeedbackWodDialog(AddWorkoutActivity.this, new FeedbackWodDialog.OnAcceptListener() {
                            @Override
                            public void onAccept() {
                                startActivity(new Intent(AddWorkoutActivity.this, FeedbackActivity.class).putExtra("isPr",true));
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        // A non-2xx reply re-enables saving and shows a toast. A network failure,
                        // handled below, re-enables the button without a message.
                        btnSave.setEnabled(true);
                        Toast.makeText(AddWorkoutActivity.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    btnSave.setEnabled(true);
                }
            });
        });
        createToken.refresh();
    }

    @Override
    public void onAccept(long time) {
        // Times above 3300000 ms (55 minutes) are ignored, so both the field and the shown text
        // keep their previous values.
        if (time > 3300000) {
            return;
        }
        // The shared time field is what the save button sends, converted to seconds.
        this.time = time;
        timeEditText.setText(String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
        ));
    }

    // Calories burned according to the band, never negative
    private int readData() {
        if (Settings.getDataBand() == null) {
            return 0;
        }
        DataBand data = Settings.getDataBand();

        // The band's calorie counter is read at two points, and the difference is returned. For
        // example, first 120 and last 450 give 330, while last 10 and first 450 give -440, which
        // is returned as 0.
        int calories = (Integer.valueOf(data.getLastCalories()) - Integer.valueOf(data.getFirstCalories()));
        if (calories > 0) {
            return calories;
        } else {
            return 0;
        }

    }
}
