/*
 * Shows a calendar and a list in one of two modes chosen by Settings.getSelectWood(). When it is
 * true, workouts fetched through WodPresenter are kept in memory and filtered by the selected day.
 * When it is false, routines from the server are written into Realm as Wod rows and the list is
 * read back from Realm. onCreateView wires the matching adapter and date listener, creates the
 * presenter and selects today; each onResume asks the presenter for fresh data, which comes back
 * through loadWorkouts or loadRoutines. Both paths mark days that have entries with an
 * EventDecorator and match entries to the selected day by comparing Date.toString() text.
 */
package com.taltenex.atom.wod;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.model.routine.Routine;
import com.taltenex.atom.model.wod.Wod;
import com.taltenex.atom.model.wod.Workout;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.wod.detail.DetailWodFragment;
import com.taltenex.atom.wod.detail.DetailWorkoutFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class WodFragment extends BaseFragment implements WodAdapter.OnItemClickListener, WodContract.View,
        WorkoutAdapter.OnItemClickListener{


    private RecyclerView rvWod;
    /**
     * Opened in onCreateView and used for every Wod read and write in this fragment.
     */
    private Realm realm;
    private MaterialCalendarView calendarView;
    private WodAdapter adapter;
    private WorkoutAdapter adapterWorkout;
    private WodPresenter presenter;
    /**
     * Backing list of WodAdapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same instance.
     */
    private List<Wod> lstWod = new ArrayList<>();
    /**
     * Backing list of WorkoutAdapter, holding only the selected day's workouts; onItem(int)
     * indexes into it.
     */
    private List<Workout> lstWorkout = new ArrayList<>();
    /**
     * Every workout from the last loadWorkouts call, used by the date listener as its source;
     * empty until the first response arrives.
     */
    private List<Workout> baseWorkouts = new ArrayList<>();

    public WodFragment() {
    }

    public static WodFragment newInstance() {
        Bundle args = new Bundle();
        WodFragment fragment = new WodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the record and add-wod actions apply on this screen.
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optRecord).setVisible(true);
        menu.findItem(R.id.optAddWod).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wod_fragment, container, false);
        initComponents(view);
        realm = Realm.getDefaultInstance();
        // The calendar id comes from the rebellion module's R class, not from this module's R.
        calendarView = view.findViewById(com.taltenex.atom.rebellion.R.id.calendarView);
        rvWod = view.findViewById(R.id.rvWod);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvWod.setLayoutManager(layoutManager);

        // Runs after calendarView and rvWod are assigned because both init methods use them; only
        // one adapter is created, so the other adapter field stays null for this view.
        if (Settings.getSelectWood()) {
            initCrossfit();
        } else {
            initGym();
        }


        WodModel wodModel = new WodModel();
        // The presenter constructor registers itself with the model, so requests made from
        // onResume can report back.
        presenter = new WodPresenter(this, wodModel);
        Calendar calendar = Calendar.getInstance();
        // Selecting today gives refreshData, loadWorkouts and the date listeners a selected date,
        // since they call getSelectedDate().getDate() with no null check.
        calendarView.setDateSelected(calendar.getTime(), true);


        return view;
    }

    private void initGym() {
        adapter = new WodAdapter(lstWod, this);
        rvWod.setAdapter(adapter);
        // On each date change, all Wod rows are read again from Realm and only those whose date
        // text equals the selected date's text are kept.
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            RealmResults<Wod> realmResults = realm.where(Wod.class).findAll();
            lstWod.clear();
            for (Wod wod : realm.copyFromRealm(realmResults)) {
                // Date.toString() includes the time of day, so a Wod matches only when its stored
                // instant prints exactly like the selected date, not merely when it falls on the
                // same day.
                if (wod.getDate() != null
                        && wod.getDate().toString().equals(calendarView.getSelectedDate().getDate().toString())) {
                    lstWod.add(wod);
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void initCrossfit() {
        adapterWorkout = new WorkoutAdapter(lstWorkout, this);
        rvWod.setAdapter(adapterWorkout);
        // Filters the in-memory baseWorkouts without a network call.
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            lstWorkout.clear();
            for (Workout workout : baseWorkouts) {
                // The yyyy-MM-dd pattern parses to midnight of that day in the default time zone,
                // and that value is then compared as text.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    if (formatter.parse(workout.getApplicationDate()).toString().equals(calendarView.getSelectedDate().getDate().toString())) {
                        lstWorkout.add(workout);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            adapterWorkout.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Settings.setCalendar(false);
        ((HomeActivity) Objects.requireNonNull(getActivity())).appbar.setBackgroundColor(Color.WHITE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindow((String) getText(Settings.getSelectWood() ? R.string.title_wods : R.string.title_routine));

        // Data is requested on every resume, so coming back from a detail screen reloads it from
        // the server.
        if (Settings.getSelectWood()) {
            presenter.getWorkouts();
        } else {
            presenter.getWods();
        }
    }

    /**
     * Rebuilds lstWod for the selected day from all Wod rows, and collects every row's day for the
     * decorator, so the calendar marks all stored Wods, not just the ones shown.
     */
    void refreshData() {
        RealmResults<Wod> realmResults = realm.where(Wod.class).findAll();
        lstWod.clear();
        List<Wod> storedWods = realm.copyFromRealm(realmResults);
        HashSet<CalendarDay> dates = new HashSet<>();
        for (Wod wod : storedWods) {
            dates.add(CalendarDay.from(wod.getDate()));
            if (wod.getDate() != null) {
                if (wod.getDate().toString().equals(calendarView.getSelectedDate().getDate().toString())) {
                    lstWod.add(wod);
                }
            }
        }
        // Adds a new decorator without removing earlier ones; deleteItem clears them first so that
        // a deleted day loses its mark.
        calendarView.addDecorators(new EventDecorator(dates));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItem(String title) {
        // Opens the detail screen by title, replacing content_frame and pushing onto the back
        // stack so Back returns here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, DetailWodFragment.newInstance(title),
                        "frag_detail")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void deleteItem(String title) {
        realm.beginTransaction();
        // requireNonNull throws if no row has this title; with duplicate titles, only the first
        // match is deleted.
        Objects.requireNonNull(realm.where(Wod.class).equalTo("title",title)
                .findFirst()).deleteFromRealm();
        realm.commitTransaction();
        // Decorators are cleared before refreshData adds one built from the remaining rows.
        calendarView.removeDecorators();
        refreshData();
    }

    @Override
    public void loadRoutines(List<Routine> lstRoutine) {
        // Every Wod row is removed first, so lstWodLocal is read after the delete and each routine
        // in lstRoutine becomes a new row.
        realm.beginTransaction();
        realm.delete(Wod.class);
        realm.commitTransaction();
        RealmResults<Wod> realmResults = realm.where(Wod.class).findAll();
        List<Wod> lstWodLocal = realm.copyFromRealm(realmResults);
        for (Routine routine : lstRoutine) {
            boolean existRoutineLocal = false;
            for (Wod wod : lstWodLocal) {

                if (wod.getId() == routine.getId()) {
                    existRoutineLocal = true;
                }
            }
            if (!existRoutineLocal) {
                // Each routine is written in its own transaction.
                realm.beginTransaction();
                Wod wod = realm.createObject(Wod.class);
                wod.setTitle(routine.getName());
                // The L suffix makes the multiplication long arithmetic; a time of 90 becomes
                // 90000.
                wod.setDuration(routine.getTime() * 1000L);
                wod.setId(routine.getId());
                // A null type leaves the row's default cronometer type in place.
                if (routine.getmType() != null){
                    wod.setmTypeCronometer(routine.getmType());
                }
                if(routine.getContent() != null){
                    if(!routine.getContent().getUri().equals("")){
                        wod.setUriVideo(routine.getContent().getUri());

                    }
                }

                // Putting the constant first keeps a null type from throwing; only the exact text
                // general sets the flag.
                if("general".equals(routine.getmType())){
                    wod.setGeneral(true);
                }
                wod.setDescription(routine.getBody());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // If parsing fails, the row is still committed without a date, and
                    // refreshData's null check keeps it out of the day list.
                    Date date = formatter.parse(routine.getDate());
                    wod.setDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                realm.commitTransaction();
            }
        }
        Settings.setNewRoutine(false);
        refreshData();
    }

    @Override
    public void loadWorkouts(List<Workout> lstWorkout) {
        // The parameter shadows the field: baseWorkouts keeps the full server list, while
        // this.lstWorkout, the adapter's list, is cleared and refilled with the selected day's
        // workouts only.
        this.baseWorkouts = lstWorkout;
        this.lstWorkout.clear();
        HashSet<CalendarDay> dates = new HashSet<>();
        for (Workout workout : lstWorkout) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = formatter.parse(workout.getApplicationDate());
                dates.add(CalendarDay.from(date));
                // A workout is listed only when its parsed date prints the same as the selected
                // date, time of day included.
                if (date.toString().equals(calendarView.getSelectedDate().getDate().toString())) {
                    this.lstWorkout.add(workout);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendarView.addDecorators(new EventDecorator(dates));
        adapterWorkout.notifyDataSetChanged();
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
    public void showMessage(String code) {
        showToast(code);
    }

    @Override
    public void showInvalidSession() {
        logout();
    }

    @Override
    public void onItem(int position) {
        // position indexes lstWorkout, the same filtered list the workout adapter displays.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, DetailWorkoutFragment.newInstance(lstWorkout.get(position)),
                        "frag_detail")
                .addToBackStack(null)
                .commit();
    }
}
