/*
 * Edit-account screen: fields are prefilled from the Account stored in the fragment arguments. The
 * save button validates the new password twice and changes it through the shared Cognito user from
 * the Atom class. The done action on height, weight or phone, or picking a birth date, sends
 * height, weight and birth date to the API through updateSizes.
 */
package com.taltenex.atom.profile.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.taltenex.atom.Atom;
import com.taltenex.atom.R;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.util.DatePickerFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {

    private EditText emailEditText, birthDate, phoneEditText, edcurrent, ednew, edverify, edHeight, edWeight;
    private CircleImageView avatar;

    /**
     * Use this instead of the constructor: the account is stored under "account", the key
     * onCreateView reads back, and fragment arguments are restored when the framework recreates
     * the fragment.
     */
    public static AccountFragment newInstance(Account account) {
        Bundle args = new Bundle();
        args.putParcelable("account", account);
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user, container, false);
        birthDate = view.findViewById(R.id.birthDateEditText);
        phoneEditText = view.findViewById(R.id.phoneEditText);
        emailEditText = view.findViewById(R.id.emailEditText);
        edcurrent = view.findViewById(R.id.current);
        ednew = view.findViewById(R.id.ednew);
        avatar = view.findViewById(R.id.profile_image);
        edverify = view.findViewById(R.id.verify);
        edHeight = view.findViewById(R.id.heightTextView);
        edWeight = view.findViewById(R.id.weightTextView);
        // A null account leaves every field empty rather than failing.
        Account account = getArguments().getParcelable("account");
        if (account != null) {
            birthDate.setText(account.getBirthDate());
            phoneEditText.setText(account.getPhone());
            emailEditText.setText(account.getEmail());
            edWeight.setText(account.getWeight());
            edHeight.setText(account.getHeight());
        }

        Button button = view.findViewById(R.id.saveButton);
        view.findViewById(R.id.saveButton).setOnClickListener(v -> {
            // An empty new or repeated password ends the click with no message.
            if (ednew.getText().toString().isEmpty()) {
                return;
            } else if (edverify.getText().toString().isEmpty()) {
                return;
            }
            // Both entries are trimmed before comparing, and the new password is sent trimmed, but
            // the current password is sent exactly as typed.
            if (!ednew.getText().toString().trim().equals(edverify.getText().toString().trim())) {
                Toast.makeText(getActivity(), R.string.error_password_match, Toast.LENGTH_LONG).show();
            } else {
                // The static Atom.cognitoUser is replaced with the pool's current user before each
                // change.
                Atom.cognitoUser = Atom.userPool.getCurrentUser();
                Atom.cognitoUser.changePasswordInBackground(edcurrent.getText().toString(), ednew.getText().toString().trim(), new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getActivity(), R.string.msg_success_password, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Any failure shows the wrong-current-password message, whatever the
                        // cause.
                        Toast.makeText(getActivity(), R.string.error_current_password, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        edHeight.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateSizes();
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            return false;
        });

        edWeight.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateSizes();
            }
            return false;
        });

        phoneEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateSizes();
            }
            return false;
        });

        birthDate.setOnClickListener(v -> {
            showDatePickerDialog();
        });

        return view;
    }

    private void showDatePickerDialog() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance((datePicker, year, month, day) -> {
            // The picker's month is zero-based, hence month + 1; month index 2 and day 5 give "03"
            // and "05", producing year-MM-dd text.
            String date = String.format("%d-%s-%s", year, String.format("%02d", month + 1), String.format("%02d", day));
            birthDate.setText(date);
            // Choosing a date sends the update at once, with no separate save.
            updateSizes();
        }, birthDate.getText().toString());
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    void updateSizes() {
        // The values are the fields' Editable objects; org.json writes such values with
        // toString(), so all three go out as JSON strings.
        JSONObject jo = new JSONObject();
        try {
            jo.put("height", edHeight.getText());
            jo.put("weight", edWeight.getText());
            jo.put("birth_date", birthDate.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jo.toString());

        // The request runs asynchronously, and neither callback reports anything to the user.
        new BaseClient().provideApiService().updateSizes(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


}
