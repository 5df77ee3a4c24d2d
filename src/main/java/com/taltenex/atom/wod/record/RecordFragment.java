/*
 * Shows record lists in an expandable list and switches between two data sources and two adapters.
 * On each resume it styles the host HomeActivity's app bar and title, then asks the presenter for
 * workout records or plain records depending on Settings.getSelectWood(). Two toggle buttons
 * choose general or personal records by setting isLocal, which loadRecords then uses to filter
 * what it receives; in crossfit mode both buttons are hidden. Results come back through the
 * RecordContract.View callbacks, each of which puts a new adapter on the list and shows the
 * not-found text when it has nothing to display.
 */
package com.taltenex.atom.wod.record;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.record.WodRecord;
import com.taltenex.atom.model.wod.workout.WorkoutsRecord;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.wod.detail.DetailWodFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecordFragment extends BaseFragment implements RecordContract.View {

    /**
     * The arguments bundle is empty; the fragment reads what it needs from Settings.
     */
    public static RecordFragment newInstance() {

        Bundle args = new Bundle();

        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecordContract.Presenter presenter;

    private Button btnRemote, btnLocal;
    private ExpandableListView expRecords;
    private TextView tNotFound;
    /**
     * False until the local button is tapped, so loads start by keeping general records.
     */
    private boolean isLocal;
    private RecordAdapter adapter;
    private RecordWorkoutAdapter adapterWorkout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides two of the host's menu items while this fragment is shown.
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optRecord).setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) Objects.requireNonNull(getActivity())).appbar.setBackgroundColor(Color.WHITE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindow((String) getText(Settings.getSelectWood() ? R.string.title_wods : R.string.title_routine));

        // This runs on every resume, so coming back from the detail screen reloads the list.
        if(Settings.getSelectWood()){
            presenter.requestRecordWorkout();
        } else {
            presenter.requestRecord();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_record, container, false);

        initComponents(view);

        btnRemote = view.findViewById(R.id.btnRemote);
        btnLocal = view.findViewById(R.id.btnLocal);
        expRecords = view.findViewById(R.id.expRecords);
        tNotFound = view.findViewById(R.id.tRecordNotFound);

        // Keeps at most one group open: expanding group 2 while group 0 is open collapses group 0.
        // previousGroup starts at -1, so the first expansion has no earlier group to close.
        expRecords.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                //Collapse previous parent if expanded.
                if (groupPosition != previousGroup) {
                    expRecords.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }

        });

        // The presenter is created here because onResume uses it, and onResume runs after
        // onCreateView in the fragment lifecycle.
        RecordContract.Model model = new RecordModel();
        presenter = new RecordPresenter(this, model);


        // Marks remote as selected, clears isLocal so general records are kept, and reloads.
        btnRemote.setOnClickListener(view1 -> {

            btnLocal.setBackgroundResource(R.drawable.border_gray);
            btnLocal.setTextColor(getResources().getColor(R.color.gray_main));
            btnRemote.setBackgroundResource(R.drawable.border_yellow);
            btnRemote.setTextColor(Color.BLACK);
            isLocal = false;

            if(Settings.isCrossfit()){
                presenter.requestRecordWorkout();
            } else {
                presenter.requestRecord();
            }

        });

        // Marks local as selected and sets isLocal so loadRecords keeps only personal records.
        btnLocal.setOnClickListener(view1 -> {

            btnRemote.setBackgroundResource(R.drawable.border_gray);
            btnRemote.setTextColor(getResources().getColor(R.color.gray_main));
            btnLocal.setBackgroundResource(R.drawable.border_yellow);
            btnLocal.setTextColor(Color.BLACK);
            isLocal = true;

            presenter.requestRecord();

        });

        if(Settings.isCrossfit()){
            btnLocal.setVisibility(View.GONE);
            btnRemote.setVisibility(View.GONE);
        }

        return view;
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

    @Override
    public void loadRecords(List<WodRecord> records) {

        // Records of type general are kept when isLocal is false, and personal ones when it is
        // true; any other type is dropped. For example, general, personal, general with isLocal
        // false leaves two records.
        List<WodRecord> filterRecords = new ArrayList<>();

        for (WodRecord wodRecord : records) {
            if (!isLocal && wodRecord.getmType().equals("general")) {
                filterRecords.add(wodRecord);
            } else if(isLocal && wodRecord.getmType().equals("personal")){
                filterRecords.add(wodRecord);
            }
        }

        // Tapping a group's detail icon replaces content_frame with DetailWodFragment for that
        // name and adds the change to the back stack, so Back returns here.
        adapter = new RecordAdapter(getActivity(), filterRecords, s -> getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, DetailWodFragment.newInstance(s),"frag_detail")
                .addToBackStack(null)
                .commit());
        expRecords.setAdapter(adapter);

        tNotFound.setVisibility(filterRecords.isEmpty() ? View.VISIBLE : View.GONE);

    }
    @Override
    public void loadRecordsWorkouts(List<WorkoutsRecord> workoutsRecords) {

        // A null list is swapped for an empty one before it reaches the adapter, and the not-found
        // check below also treats null as empty.
        adapterWorkout = new RecordWorkoutAdapter(getActivity(), workoutsRecords == null ? new ArrayList<>() : workoutsRecords, s -> {

        });
        expRecords.setAdapter(adapterWorkout);

        tNotFound.setVisibility(workoutsRecords == null || workoutsRecords.isEmpty() ? View.VISIBLE : View.GONE);

    }
}
