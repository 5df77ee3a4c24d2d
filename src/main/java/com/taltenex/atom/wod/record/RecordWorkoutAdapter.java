/*
 * Binds WorkoutsRecord entries to an expandable list as header rows only, since every group
 * reports zero children. Each header shows the record's name, application date, time, reps,
 * rounds, max weight, RX and PR check states, a private or public icon, and its note in a comment
 * section. Tapping the row shows or hides that comment section. Rows are looked up by position in
 * the list passed to the constructor, while getGroup, getChild and the id methods return fixed
 * values.
 */
package com.taltenex.atom.wod.record;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordWorkoutAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<WorkoutsRecord> record = new ArrayList<>();
    private OnItemClickListener listener;

    public RecordWorkoutAdapter(Context context, List<WorkoutsRecord> record, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.record = record;
        this.listener = onItemClickListener;
    }


    @Override
    public int getGroupCount() {
        return record.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children means groups never open onto child rows, so all content is in the header.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A new header row is inflated on every call and convertView is ignored, so an open comment
     * section is not kept when a row is rebuilt.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // This is the layout that holds the title of the header.
        View itemView = inflater.inflate(R.layout.item_header_record_v1, parent, false);

        TextView nameText = itemView.findViewById(com.taltenex.atom.rebellion.R.id.txtName);
        TextView dateText = itemView.findViewById(com.taltenex.atom.rebellion.R.id.txtDate);
        TextView timeText = itemView.findViewById(R.id.txtTime);
        TextView repText = itemView.findViewById(R.id.txtReps);
        TextView maxText = itemView.findViewById(R.id.txtMax);
        ImageView imgPrivate = itemView.findViewById(R.id.imgPrivate);
        TextView roundText = itemView.findViewById(R.id.txtRounds);

        CheckBox cRx = itemView.findViewById(R.id.chkRx);
        CheckBox cPR = itemView.findViewById(R.id.chkPr);

        TextView nComment = itemView.findViewById(R.id.txtComments);



        LinearLayout linearItem = itemView.findViewById(R.id.linearItem);
        LinearLayout linearCommet = itemView.findViewById(R.id.linearComment);

        // The RX and PR check boxes are set from the record's flags each time the row is built.
        cRx.setChecked(record.get(groupPosition).getAsPrescribed());
        cPR.setChecked(record.get(groupPosition).getPersonalRecord());


        nameText.setText(record.get(groupPosition).getName());
        dateText.setText(record.get(groupPosition).getApplicationDate());

        // Time is in seconds: 65 becomes 65000 ms and is shown as "1 m, 5 s".
        Long millis = record.get(groupPosition).getTime()*1000L;


        timeText.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

        nComment.setText(record.get(groupPosition).getNote());


        // Tapping the row flips the comment section between visible and gone.
        linearItem.setOnClickListener(view -> {
            if(linearCommet.getVisibility() == View.VISIBLE){
                linearCommet.setVisibility(View.GONE);
            } else {
                linearCommet.setVisibility(View.VISIBLE);
            }

        });


        // Reps, rounds and max weight are shown after fixed English labels.
        repText.setText("Reps: " + record.get(groupPosition).getRepetition());
        roundText.setText("Rounds: " + record.get(groupPosition).getRound());
        maxText.setText("Max Weight: " + record.get(groupPosition).getmMaxWeight());
        // ismPrivate true picks the private icon, and false picks the public one.
        imgPrivate.setImageResource(record.get(groupPosition).ismPrivate()?R.drawable.ic_private_list:R.drawable.ic_public_list);



        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates the child layout without binding any data to it.
        View itemView = inflater.inflate(R.layout.item_child_record, parent, false);

        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public interface OnItemClickListener {
        void onItem(String pos);
    }

}
