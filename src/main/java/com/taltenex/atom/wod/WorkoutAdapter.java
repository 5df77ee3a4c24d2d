/*
 * Binds a day's workouts into rows, reusing the WOD list's row layout and holder
 * (WodAdapter.MyViewHolder) to show each description and its formatted time. A tap passes only the
 * row's position to the listener, so the listener looks up the workout in its own reference to the
 * list.
 */
package com.taltenex.atom.wod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

/**
 * Rows of the workouts (WODs) of a day; a tap reports the row's position.
 */
public class WorkoutAdapter extends RecyclerView.Adapter<WodAdapter.MyViewHolder> {

    public interface OnItemClickListener {
        void onItem(int position);
    }

    /**
     * The constructor keeps the caller's list itself, so the rows follow that list once the
     * adapter is notified of changes.
     */
    private List<Workout> data;
    private OnItemClickListener listener;

    public WorkoutAdapter(List<Workout> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WodAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WodAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WodAdapter.MyViewHolder holder, int position) {
        Workout workout = data.get(position);
        holder.title.setText(workout.getDescription());
        // Workout time comes in seconds.
        holder.time.setText(WodAdapter.formatTime(workout.getTime() * 1000L));
        // The shared row layout carries a delete control that workout rows never offer, so it is
        // hidden on every bind.
        holder.delete.setVisibility(View.GONE);
        // The position is read at tap time rather than captured at bind time, so it stays right
        // after rows move; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
