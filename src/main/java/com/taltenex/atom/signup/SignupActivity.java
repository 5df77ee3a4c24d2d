/*
 * Collects a sign-up form, checks that every field is filled, copies the values into one shared
 * User and passes it to the presenter. Gender and birth date are not typed: tapping those fields
 * opens a choice dialog and a date picker. The gender dialog writes its value into the same User
 * that the create button fills in later, so the two paths share that object. When signup succeeds,
 * a dialog is shown, and confirming it opens the login screen.
 */
package com.taltenex.atom.signup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.taltenex.atom.R;
import com.taltenex.atom.login.LoginActivity;
import com.taltenex.atom.model.User;
import com.taltenex.atom.util.DatePickerFragment;

public class SignupActivity extends AppCompatActivity implements SignupContract.View {

    private EditText name;
    private EditText lastName;
    private EditText password;
    private EditText email;
    private EditText phone;
    private EditText genderEditText;
    private EditText birthDate;
    private Button   createButton;
    private SignupPresenter presenter;

    /**
     * Kept for the whole life of the activity. The gender dialog sets gender on it and the create
     * button sets every other field. Choosing a gender again overwrites the earlier choice.
     */
    private User user = new User();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        //Model
        SignupModel model = new SignupModel();
        //Presenter
        presenter = new SignupPresenter(this, model);
        //Components
        name = findViewById(R.id.nameEditText);
        lastName = findViewById(R.id.lastNameEditText);
        password = findViewById(R.id.passwordEditText);
        email = findViewById(R.id.emailEditText);
        phone = findViewById(R.id.phoneEditText);
        genderEditText = findViewById(R.id.genderEditText);
        genderEditText.setOnClickListener(view -> showGenderDialog());
        birthDate = findViewById(R.id.birthDateEditText);
        birthDate.setOnClickListener(view -> showDatePickerDialog());
        createButton = findViewById(R.id.createButton);
        //Events
        //Validador de datos del formulario de registro
        createButton.setOnClickListener(view -> {

            // Checks run from top to bottom and stop at the first empty field, so only that field
            // shows the error. Because of trim(), a field of only spaces counts as empty; for
            // example, a name of "  " fails here.
            if (name.getText().toString().trim().isEmpty()) {
                name.setError("Campo vacio");
                name.requestFocus();
                name.clearFocus();
                return;
            }

            if (lastName.getText().toString().trim().isEmpty()) {
                lastName.setError("Campo vacio");
                lastName.requestFocus();
                lastName.clearFocus();
                return;
            }

            if (password.getText().toString().trim().isEmpty()) {
                password.setError("Campo vacio");
                password.requestFocus();
                password.clearFocus();
                return;
            }

            if (email.getText().toString().trim().isEmpty()) {
                email.setError("Campo vacio");
                email.requestFocus();
                email.clearFocus();
                return;
            }

            if (phone.getText().toString().trim().isEmpty()) {
                phone.setError("Campo vacio");
                phone.requestFocus();
                phone.clearFocus();
                return;
            }

            if (genderEditText.getText().toString().trim().isEmpty()) {
                genderEditText.setError("Campo vacio");
                genderEditText.requestFocus();
                genderEditText.clearFocus();
                return;
            }

            if (birthDate.getText().toString().trim().isEmpty()) {
                birthDate.setError("Campo vacio");
                birthDate.requestFocus();
                birthDate.clearFocus();
                return;
            }

            // The values are stored without trimming. trim() is used only for the emptiness checks
            // above.
            user.setName(name.getText().toString());
            user.setLastName(lastName.getText().toString());
            // The text in the phone field gets "+52" in front of it. For example, "5512345678" is
            // stored as "+525512345678".
            user.setPhone(String.format("+52%s", phone.getText().toString()));
            user.setBirthDate(birthDate.getText().toString());
            user.setEmail(email.getText().toString());
            user.setPassword(password.getText().toString());

            presenter.validateData(user);
        });
    }

    //Metodo para mostrar el DatePickerDialog y establecer la fecha seleccionada en el EditText
    private void showDatePickerDialog() {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance((datePicker, year, month, day) -> {
            // month is zero-based and gets 1 added. Month and day are zero-padded to two digits,
            // so month 0 and day 5 give a text ending in "-01-05".
            final String selectedDate =  String.format("%d-%s-%s", year, String.format("%02d", month + 1), String.format("%02d", day));

            birthDate.setText(selectedDate);
        }, "");

        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }
    //Metodo para mostrar un dialogo para seleccionar el genero
    private  void showGenderDialog() {
        final CharSequence[] options = {"Masculino", "Femenino"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona un genero");
        // -1 means no option is selected when the dialog opens. Each tap stores the gender, shows
        // the chosen label in the field and closes the dialog.
        builder.setSingleChoiceItems(options, -1, (dialogInterface, i) -> {
            // The Spanish labels map to "male" and "female" in the User, while the field shows the
            // label itself.
            if (options[i] == "Masculino") {
                user.setGender("male");
            } else if (options[i] == "Femenino") {
                user.setGender("female");
            }
            genderEditText.setText(options[i]);
            dialogInterface.dismiss();
        });

        builder.show();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showInvalidSession() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void successSignup() {
          //Se muestra un dialog para indicar el estado de ejecucion
        SuccessDialog successDialog = new SuccessDialog(this, () -> {
            //Respuesta positiva despues de la creación o registro de la información del usuario.
            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
        });
        successDialog.show();
    }
}
