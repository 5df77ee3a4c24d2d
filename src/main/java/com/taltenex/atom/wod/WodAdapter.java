/*
 * Shows a list of Wod items as item_wod rows with title and duration. Taps go back to the listener
 * with the Wod's title rather than its position: the row calls onItem and the delete view calls
 * deleteItem. The adapter itself never removes rows.
 */
package com.taltenex.atom.wod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.wod.Wod;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows of the routines (Realm Wods) of a day: a tap opens the routine, the bin removes it locally.
 */
public class WodAdapter extends RecyclerView.Adapter<WodAdapter.MyViewHolder> {

    /**
     * Both callbacks identify a row only by its title, so rows that share a title can't be told
     * apart.
     */
    public interface OnItemClickListener {
        void onItem(String title);

        void deleteItem(String title);
    }

    /**
     * The caller's list is used directly, so item count and contents follow it.
     */
    private List<Wod> data;
    private OnItemClickListener listener;

    public WodAdapter(List<Wod> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, time;
        View delete;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtWodTitle);
            time = view.findViewById(R.id.txtWodTime);
            delete = view.findViewById(R.id.btnDeleteWod);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Wod wod = data.get(position);
        holder.title.setText(wod.getTitle());
        holder.time.setText(formatTime(wod.getDuration()));
        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // the Wod bound at this position.
        holder.itemView.setOnClickListener(v -> listener.onItem(wod.getTitle()));
        // Set on each bind so a reused holder always shows the delete view.
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> listener.deleteItem(wod.getTitle()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Milliseconds as "m min, s sec", e.g. 90000 gives "1 min, 30 sec". */
    static String formatTime(long millis) {
        // toMinutes truncates and minutes aren't capped at 60, so 3725000 ms gives "62 min, 5
        // sec".
        return String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }
}
