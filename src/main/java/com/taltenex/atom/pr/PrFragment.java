/*
 * Lists the user's workout records in an expandable list. The presenter is built in onCreateView,
 * and every onResume asks it for the records again. Each result replaces the adapter. An empty
 * list shows the not-found text, and only one group can be expanded at a time.
 */
package com.taltenex.atom.pr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.wod.workout.WorkoutsRecord;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;

import java.util.List;
import java.util.Objects;

public class PrFragment extends BaseFragment implements PrContract.View {

    private PrAdapter adapterWorkout;
    private ExpandableListView expRecords;
    private TextView tNotFound;

    /**
     * Built in onCreateView, which the fragment lifecycle runs before onResume uses it.
     */
    private PrPresenter presenter;

    public static PrFragment newInstance() {
        Bundle bundle = new Bundle();
        PrFragment fragment = new PrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optAddWod).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen uses a white app bar with a black title, the reverse of the nutrition
        // screen.
        Objects.requireNonNull((HomeActivity) getActivity()).appbar.setBackgroundColor(Color.WHITE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindow((String) getText(R.string.title_pr_frag));
        // Records reload every time the screen resumes, not only on first creation.
        presenter.requestRecordWorkout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pr, container, false);
        initComponents(root);
        Settings.setSelectWoods(true);
        expRecords = root.findViewById(R.id.expRecords);
        tNotFound = root.findViewById(R.id.tRecordNotFound);

        // Keep only one group expanded at a time
        expRecords.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at −1 so nothing is treated as open. Expanding group 2 and then group 5
            // collapses 2 and records 5.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int i) {
                if (i != previousGroup)
                    expRecords.collapseGroup(previousGroup);
                previousGroup = i;
            }
        });

        PrModel model = new PrModel();
        presenter = new PrPresenter(this, model);
        return root;
    }

    @Override
    public void loadRecordsWorkouts(List<WorkoutsRecord> recordsWorkouts) {
        // A new adapter is built for each delivery; the list must be non-null because isEmpty is
        // called on it.
        adapterWorkout = new PrAdapter(getActivity(), recordsWorkouts);
        expRecords.setAdapter(adapterWorkout);
        tNotFound.setVisibility(recordsWorkouts.isEmpty() ? View.VISIBLE : View.GONE);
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
