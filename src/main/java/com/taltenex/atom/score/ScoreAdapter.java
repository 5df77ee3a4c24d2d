/*
 * Binds each ScoreResponse of the given list to an item_score row. Rows are numbered by their
 * place in the list rather than by any field of the score, so the list has to arrive already
 * ranked.
 */
package com.taltenex.atom.score;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.score.ScoreResponse;

import java.util.List;

/**
 * Gym score board: position, member and points, in the order the API sends.
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ViewHolder> {

    private List<ScoreResponse> scores;

    public ScoreAdapter(List<ScoreResponse> scores) {
        this.scores = scores;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScoreResponse score = scores.get(position);
        // Adapter positions are zero-based, so the first row reads 1.
        holder.txtPosition.setText(String.valueOf(position + 1));
        holder.txtName.setText(score.getName());
        // Points are formatted through the score_points string resource rather than shown as a
        // bare number.
        holder.txtValue.setText(holder.itemView.getContext().getString(R.string.score_points, score.getPoints()));
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    /**
     * Package-visible so ScoreV2Adapter can reuse the same holder and layout. This adapter never
     * fills txtDetail; only ScoreV2Adapter sets its text and visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPosition, txtName, txtDetail, txtValue;

        ViewHolder(View itemView) {
            super(itemView);
            txtPosition = itemView.findViewById(R.id.txtScorePosition);
            txtName = itemView.findViewById(R.id.txtScoreName);
            txtDetail = itemView.findViewById(R.id.txtScoreDetail);
            txtValue = itemView.findViewById(R.id.txtScoreValue);
        }
    }
}
