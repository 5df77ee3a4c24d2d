/*
 * Shows workout records as an expandable list in which each group row is one WorkoutsRecord and
 * every group reports zero children. Each group row is inflated fresh and filled from the record
 * at that position. Tapping a row toggles its comment section. The list is kept by reference, so
 * the group count follows whatever list was passed in.
 */
package com.taltenex.atom.pr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.wod.workout.WorkoutsRecord;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Must be non-null; getGroupCount reads its size directly.
     */
    private List<WorkoutsRecord> record;


    public interface OnItemClickListener {
        void onItem(String woodId);
    }

    public PrAdapter(Context mContext, List<WorkoutsRecord> record) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.record = record;
    }


    @Override
    public int getGroupCount() {
        return record.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Zero children per group, so expanding a group adds no child rows and getChildView is not
        // asked for any.
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        // No group object is exposed; rows are built straight from record by position.
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // The convertView argument is not reused, so each call inflates a new row and starts with
        // the layout's default visibility for the comment section.
        View rowView = inflater.inflate(R.layout.item_header_record_v1, viewGroup, false);

        TextView txtName = rowView.findViewById(com.taltenex.atom.rebellion.R.id.txtName);
        TextView txtDate = rowView.findViewById(com.taltenex.atom.rebellion.R.id.txtDate);
        TextView txtTime = rowView.findViewById(R.id.txtTime);
        TextView txtReps = rowView.findViewById(R.id.txtReps);
        TextView txtMax = rowView.findViewById(R.id.txtMax);
        ImageView imgPrivate = rowView.findViewById(R.id.imgPrivate);
        TextView txtRounds = rowView.findViewById(R.id.txtRounds);
        TextView txtCalories = rowView.findViewById(R.id.txtCalories);
        CheckBox chkRx = rowView.findViewById(R.id.chkRx);
        CheckBox chkPr = rowView.findViewById(R.id.chkPr);
        TextView txtComments = rowView.findViewById(R.id.txtComments);
        LinearLayout linearItem = rowView.findViewById(R.id.linearItem);
        LinearLayout linearComment = rowView.findViewById(R.id.linearComment);

        chkRx.setChecked(record.get(i).getAsPrescribed());
        chkPr.setChecked(record.get(i).getPersonalRecord());
        txtName.setText(record.get(i).getName());
        txtDate.setText(record.get(i).getApplicationDate());

        // getTime() is in seconds and is scaled to milliseconds for the TimeUnit conversions
        // below.
        Long millis = record.get(i).getTime() * 1000L;

        // Whole minutes, then the seconds left over. For example, 125 s becomes 125000 ms, which
        // gives 2 minutes and 125 − 120 = 5 seconds, shown as "2 m, 5 s".
        txtTime.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        ));
        txtReps.setText("Reps: " + record.get(i).getRepetition());
        txtRounds.setText("Rounds: " + record.get(i).getRound());
        txtComments.setText(record.get(i).getNote());

        // The expanded state lives only in this inflated view, so a re-inflated row loses it.
        linearItem.setOnClickListener(v -> {
            if (linearComment.getVisibility() == View.VISIBLE)
                linearComment.setVisibility(View.GONE);
            else
                linearComment.setVisibility(View.VISIBLE);
        });

        txtMax.setText("Max Weight: " + record.get(i).getmMaxWeight());

        try {
            // Any exception here, such as a null calorie value, leaves the calories label at its
            // layout default.
            txtCalories.setText(mContext.getString(R.string.label_calor_as) + ": " + Float.toString(record.get(i).getCalories().floatValue()));
        } catch (Exception e) {

        }


        // Chooses the private or public icon from the record's privacy flag.
        imgPrivate.setImageResource(record.get(i).ismPrivate() ? R.drawable.ic_private_list : R.drawable.ic_public_list);

        return rowView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        View rowView = inflater.inflate(R.layout.item_child_record, viewGroup, false);
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }


}
