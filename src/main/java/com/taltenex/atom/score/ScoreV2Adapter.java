/*
 * Binds each WorkoutResult to an item_score row through ScoreAdapter's holder, numbering rows in
 * list order and showing the time as minutes and seconds. The isGeneral flag given at construction
 * decides, for every row, whether the workout name line is shown.
 */
package com.taltenex.atom.score;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.scorev2.WorkoutResult;

import java.util.List;

/**
 * Leaderboard of a workout: position, member and time. The General board mixes workouts, so each
 * row also names its workout.
 */
public class ScoreV2Adapter extends RecyclerView.Adapter<ScoreAdapter.ViewHolder> {

    private List<WorkoutResult> results;
    private boolean isGeneral;

    public ScoreV2Adapter(List<WorkoutResult> results, boolean isGeneral) {
        this.results = results;
        this.isGeneral = isGeneral;
    }

    @NonNull
    @Override
    public ScoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScoreAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreAdapter.ViewHolder holder, int position) {
        WorkoutResult result = results.get(position);
        holder.txtPosition.setText(String.valueOf(position + 1));
        holder.txtName.setText(result.getName());
        holder.txtDetail.setText(result.getWorkout());
        // Visibility is set on every bind, not left to the layout, because recycled holders keep
        // the state of the row they last showed.
        holder.txtDetail.setVisibility(isGeneral ? View.VISIBLE : View.GONE);
        // The value is split into whole minutes and the remaining seconds, so 125 gives "2 m, 5
        // s".
        holder.txtValue.setText(String.format("%d m, %d s", result.getTime() / 60, result.getTime() % 60));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
