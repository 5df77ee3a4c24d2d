/*
 * Lets the user pick between two training views with a pair of radio buttons, then opens
 * WodFragment or TrainingCatalogFragment from two images. The choice is stored through
 * Settings.setSelectWoods, and WodFragment later reads it through Settings.getSelectWood to pick
 * its mode. The radio labels depend on Settings.isCrossfit(), and setConfigCrossfit maps the
 * tapped button back to the stored value so the result follows the label the user saw.
 */
package com.taltenex.atom.wod;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.trainingcatalog.TrainingCatalogFragment;
import com.taltenex.atom.util.BaseFragment;
import com.taltenex.atom.util.Settings;

import java.util.Objects;

public class WodHomeFragment extends BaseFragment {

    private ImageView imageViewPersonalized;
    private ImageView imageViewTraining;
    private RadioButton radioButtonRoutines;
    private RadioButton radioButtonWod;

    public WodHomeFragment() {
    }


    public static WodHomeFragment newInstance() {
        Bundle args = new Bundle();
        WodHomeFragment fragment = new WodHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All three toolbar actions are hidden on this chooser screen.
        menu.findItem(R.id.optAddBand).setVisible(false);
        menu.findItem(R.id.optRecord).setVisible(false);
        menu.findItem(R.id.optAddWod).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wod_home, container, false);
        initComponents(view);
        imageViewPersonalized = view.findViewById(R.id.imageViewPersonalized);
        imageViewTraining = view.findViewById(R.id.imageViewTraining);
        radioButtonWod = view.findViewById(R.id.radioButtonWod);
        radioButtonRoutines = view.findViewById(R.id.radioButtonRoutines);
        // Only the labels change here; the button ids and their listeners are the same in both
        // modes.
        if (Settings.isCrossfit()) {
            radioButtonWod.setText(R.string.wods);
            radioButtonRoutines.setText(R.string.routines);
        } else {
            radioButtonWod.setText(R.string.routines);
            radioButtonRoutines.setText(R.string.wods);
        }
        setEvents();
        return view;
    }

    // The radio labels are swapped outside crossfit mode, so the selection is inverted there.
    private void setConfigCrossfit(boolean value) {
        // Example: outside crossfit mode, tapping radioButtonWod, which is labelled routines,
        // passes true and stores false.
        if (Settings.isCrossfit()) {
            Settings.setSelectWoods(value);
        }else {
            Settings.setSelectWoods(!value);
        }
    }

    private void setEvents(){
        // A radio tap stores the choice at once.
        radioButtonWod.setOnClickListener(v -> setConfigCrossfit(true));
        radioButtonRoutines.setOnClickListener(v -> setConfigCrossfit(false));

        imageViewPersonalized.setOnClickListener(v -> {
            // The setting is written again from the checked state, so it is correct even if no
            // radio was tapped since this screen opened and Settings still holds an older value.
            if (radioButtonWod.isChecked()) {
                setConfigCrossfit(true);
            }else {
                setConfigCrossfit(false);
            }
            // requireNonNull throws if the fragment is no longer attached to an activity when the
            // tap arrives.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, WodFragment.newInstance(), "frag_wod")
                    .addToBackStack(null)
                    .commit();
        });

        imageViewTraining.setOnClickListener(v -> {
            if (radioButtonWod.isChecked()) {
                setConfigCrossfit(true);
            }else {
                setConfigCrossfit(false);
            }

            // Same sync as above, then the training catalog replaces this screen on the back
            // stack.
            Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, TrainingCatalogFragment.newInstance(), "training_catalog")
                    .addToBackStack(null)
                    .commit();
        });
    }

    @Override
    public void onResume() {
        // Sets the app bar to white with a black training title each time this screen becomes
        // visible.
        super.onResume();
        ((HomeActivity) Objects.requireNonNull(getActivity())).appbar.setBackgroundColor(Color.WHITE);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindowColor(Color.BLACK);
        ((HomeActivity) Objects.requireNonNull(getActivity())).changeTitleWindow((String) getText(R.string.training));
    }



}
