/*
 * Shows the signed-in user's scores under today's date, with a workout picker in CrossFit mode and
 * a plain list otherwise. onCreateView binds the views, builds a ScoreModel and a ScorePresenter,
 * and starts a fetch. The presenter then calls back into the view methods below to toggle the
 * loading dialog, fill the spinner or the list, show messages or log out. In CrossFit mode the
 * spinner's selection decides which workout's results are requested and shown. In gym mode the
 * flat score list is loaded once.
 */
package com.taltenex.atom.score;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.score.ScoreResponse;
import com.taltenex.atom.model.scorev2.WorkoutResult;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ScoreFragment extends BaseFragment implements ScoreContract.View {

    private TextView tNotFound, lblDate;
    private RecyclerView rvScores;
    private Spinner spWorkouts;
    private ScorePresenter presenter;
    private ScoreAdapter adapter;
    private ArrayAdapter spAdapter;

    public static ScoreFragment newInstance() {
        Bundle args = new Bundle();
        ScoreFragment fragment = new ScoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host's add-band, add-WOD and record actions while scores are shown, and
        // expects the menu to contain all three ids.
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optAddWod).setVisible(false);
        menu.findItem(R.id.optRecord).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.score_fragment, container, false);
        initComponents(rootView);
        tNotFound = rootView.findViewById(R.id.txtScoreNotFound);
        lblDate = rootView.findViewById(R.id.dateTextView);
        spWorkouts = rootView.findViewById(R.id.spWorkouts);
        rvScores = rootView.findViewById(R.id.rvScores);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvScores.setLayoutManager(llm);
        ((HomeActivity) Objects.requireNonNull(getActivity())).appbar.setBackgroundColor(Color.WHITE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindow(getString(R.string.label_scores));

        // Must run after lblDate is bound above, because initDate writes into it.
        initDate();

        ScoreModel model = new ScoreModel();
        // The presenter's constructor registers it with the model, so the model's callbacks have a
        // target before any request below is started.
        presenter = new ScorePresenter(this, model, Settings.isCrossfit());

        // The same flag is handed to the presenter, so the branch taken here matches the
        // presenter's branch in deliveryId.
        if (Settings.isCrossfit()) {
            initModeCrossfit();
        } else {
            initModeGym();
            // Gym mode has no workout picker, so its container is hidden.
            rootView.findViewById(R.id.lySpinner).setVisibility(View.GONE);
        }
        return rootView;
    }

    void initDate() {
        Date date = Calendar.getInstance().getTime();
        // The pattern gives an unpadded day, a short month name and the year in the default
        // locale, after a leading space.
        SimpleDateFormat sdf = new SimpleDateFormat(" d MMM y");
        String strDate = sdf.format(date);
        lblDate.setText(strDate);
    }

    void initModeCrossfit() {
        // fetchData first loads the user id, and the spinner is filled only after deliveryId calls
        // initWorkouts.
        presenter.fetchData();

        // The listener is attached before any workouts arrive. Each reported selection requests
        // the results for that item's id, and the General entry sends "0".
        spWorkouts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Workout selected = (Workout) parent.getAdapter().getItem(position);
                presenter.fetchDataV2(String.valueOf(selected.getId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    void initModeGym() {
        presenter.fetchData();
    }

    @Override
    public void loadData(List<ScoreResponse> scores) {
        // This is the gym-mode path: each delivery replaces the adapter, and the not-found label
        // shows only for an empty list.
        adapter = new ScoreAdapter(scores);
        rvScores.setAdapter(adapter);
        tNotFound.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadDataV2(List<WorkoutResult> scores) {
        // Passes true when the first spinner entry, the General item the presenter prepends, is
        // selected. The not-found label isn't touched on this path.
        ScoreV2Adapter adapter = new ScoreV2Adapter(scores, spWorkouts.getSelectedItemPosition() == 0);
        rvScores.setAdapter(adapter);
    }

    @Override
    public void loadSpinner(List<Workout> workouts) {
        // ArrayAdapter renders each Workout through its toString().
        spAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_black, workouts);
        spWorkouts.setAdapter(spAdapter);
    }

    @Override
    public void initWorkouts() {
        // Called by the presenter in CrossFit mode once the user id is saved, and it starts the
        // request that ends in loadSpinner.
        presenter.fetchWorkouts();
    }

    @Override
    public void showProgress() {
        showLoadDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showInvalidSession() {
        logout();
    }
}
