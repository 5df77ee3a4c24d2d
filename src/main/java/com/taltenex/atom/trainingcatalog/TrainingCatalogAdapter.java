/*
 * Shows a list of workouts, one row per entry, each row showing the workout's description. Each
 * row is inflated from item_catalog_wod. When its linearItem view is tapped, the row's Workout is
 * passed to the listener given to the constructor.
 */
package com.taltenex.atom.trainingcatalog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.wod.Workout;

import java.util.List;

public class TrainingCatalogAdapter extends RecyclerView.Adapter<TrainingCatalogAdapter.MyViewHolder>{
    //Interfaz para interactuar con el click del elemento de la lista.
    public interface itemClickListener{
        void onItemClick(Workout workout);
    }

    /**
     * Used as given, not copied. getItemCount and onBindViewHolder read it directly, so it must
     * not be null.
     */
    private List<Workout> data;
    private itemClickListener mClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout linearItem ;

        public MyViewHolder(View view){
            super(view);
            // This id comes from the com.taltenex.atom.rebellion R class, not this
            // module's R, and has to resolve to a view inside item_catalog_wod.
            name = view.findViewById(com.taltenex.atom.rebellion.R.id.textViewName);
            linearItem = view.findViewById(R.id.linearItem);
        }
    }

    public TrainingCatalogAdapter(List<Workout> data, itemClickListener itemClickListener){
        this.data = data;
        this.mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_wod, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingCatalogAdapter.MyViewHolder holder, int position) {


        // The Workout is captured for this position each time a row is bound. A recycled holder
        // gets a new click listener, so a tap always reports the workout the row currently shows.
        final Workout workout = data.get(position);
        holder.name.setText(workout.getDescription());

        holder.linearItem.setOnClickListener(v->{
            // With a null listener, taps do nothing.
            if(mClickListener !=null){
                mClickListener.onItemClick(workout);
            }
        });



    }

    @Override
    public int getItemCount() {
        return data.size();
    }


}
