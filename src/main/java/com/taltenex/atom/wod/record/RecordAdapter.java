/*
 * Binds a list of WodRecord groups to an expandable list: each group header shows the record's
 * quoted name, a reformatted creation date and its first detail's time, and each child row shows
 * one Detail with its position, raw date and time. Group and child counts come from the list and
 * each group's details, while getGroup, getChild and the id methods return fixed values, so the
 * list works by position alone. The last child row of a group also draws a bar chart of every
 * detail time in that group. Tapping a header's detail icon passes the group name to the caller's
 * OnItemClickListener.
 */
package com.taltenex.atom.wod.record;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.taltenex.atom.R;
import com.taltenex.atom.model.record.Detail;
import com.taltenex.atom.model.record.WodRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<WodRecord> record;
    private OnItemClickListener listener;
    /**
     * Parses createdAt strings in day-month-year hour:minute form; a string that doesn't match
     * throws ParseException in getGroupView, and the header date is then left unset.
     */
    private SimpleDateFormat frmApi = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Output pattern for the header date: slashes, no time, and the month without zero padding, so
     * March is written 3 rather than 03.
     */
    private SimpleDateFormat frmUI = new SimpleDateFormat("dd/M/yyyy");


    /**
     * Stores the caller's list itself, not a copy; the fragment builds a new adapter for each load
     * instead of changing this one.
     */
    public RecordAdapter(Context context, List<WodRecord> record, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.record = record;
        this.listener = onItemClickListener;
    }


    @Override
    public int getGroupCount() {
        return record.size();
    }

    /**
     * The child count is the size of the group's detail list, so getChildView is asked for
     * positions 0 to size-1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return record.get(groupPosition).getDetails().size();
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
     * A new header row is inflated on every call and convertView is ignored, so no row is
     * recycled.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // This is the layout that holds the title of the header.
        View itemView = inflater.inflate(R.layout.item_header_record, parent, false);

        TextView nameText = itemView.findViewById(com.taltenex.atom.rebellion.R.id.txtName);
        TextView dateText = itemView.findViewById(com.taltenex.atom.rebellion.R.id.txtDate);
        TextView timeText = itemView.findViewById(R.id.txtTime);

        // The name is wrapped in double quotes, so Burpees is shown as "Burpees".
        nameText.setText(String.format("\"%s\"",record.get(groupPosition).getName()));

        try {
            // The API date string is parsed with frmApi and reprinted with frmUI, dropping the
            // hour and minute.
            dateText.setText(frmUI.format(frmApi.parse(record.get(groupPosition).getCreatedAt())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Detail times are in seconds; the header uses the detail at index 0 and scales it to
        // milliseconds for TimeUnit.
        Long millis = record.get(groupPosition).getDetails().get(0).getTime()*1000L;


        // Whole minutes, then the seconds left over: 125 s gives 125000 ms, toMinutes 2, toSeconds
        // 125 minus 120, shown as "2 m, 5 s".
        timeText.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));


        // groupPosition is captured from this call, so the name is read from the list when the
        // icon is tapped.
        itemView.findViewById(R.id.icDetail).setOnClickListener(v -> listener.onItem(String.valueOf(record.get(groupPosition).getName())));

        return itemView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Like the header, each child row is inflated fresh; the chart inside it is made visible
        // only in the group's last row.
        View itemView = inflater.inflate(R.layout.item_child_record, parent, false);
        TextView positionText, dateText, timeText;


        List<Detail> details = record.get(groupPosition).getDetails();


        positionText = itemView.findViewById(R.id.txtPosition);
        dateText = itemView.findViewById(com.taltenex.atom.rebellion.R.id.txtDate);
        timeText = itemView.findViewById(R.id.txtTime);

        // Displayed positions start at 1.
        positionText.setText(String.valueOf(childPosition+1));
        // The child date is the raw createdAt string, unlike the header, which reformats it.
        dateText.setText(details.get(childPosition).getCreatedAt());

        // Same seconds-to-minutes-and-seconds conversion as the header.
        Long millis = details.get(childPosition).getTime()*1000L;

        timeText.setText(String.format("%d m, %d s",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));


        // Only the group's last child builds the chart, so it appears once, below all of that
        // group's details.
        if (childPosition == record.get(groupPosition).getDetails().size() - 1) {

            BarChart chart = itemView.findViewById(R.id.chart);
            chart.setVisibility(View.VISIBLE);

            ArrayList<BarEntry> entries = new ArrayList<>();

            String days[] = new String[details.size()];


            // The loop index is both the bar's x value and its index into days, so bar i is
            // labelled with detail i's createdAt.
            int index = 0;
            for (Detail detail : details) {
                // Bar heights are the raw times in seconds, not the formatted minutes and seconds.
                entries.add(new BarEntry(index, detail.getTime()));
                days[index] = detail.getCreatedAt();
                index++;
            }

            BarDataSet barDataSet = new BarDataSet(entries, "Customized values");
            barDataSet.setValueTextColor(Color.WHITE);
            barDataSet.setColor(mContext.getColor(R.color.barStar));

            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);

            chart.getDescription().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setEnabled(false);
            chart.getLegend().setEnabled(false);
            chart.getLegend().setTextColor(Color.WHITE);




            // Axis values are truncated to int to pick a label, so x value 2 shows days[2]; the
            // granularity of 1 below keeps labels on whole steps.
            final IAxisValueFormatter formatter = (value, axis) -> days[(int) value];

            final XAxis xAxis = chart.getXAxis();
            xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
            xAxis.setValueFormatter(formatter);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setTextSize(10);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            chart.getAxisLeft().setGranularity(1);

            BarData barData = new BarData(barDataSet);
            // Bar width is in x-axis units; with bars one unit apart, 0.20 leaves 0.80 of each
            // step as a gap.
            barData.setBarWidth(0.20f);
            chart.setData(barData);
            chart.invalidate();
        }


        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Receives the group name when a header's detail icon is tapped.
     */
    public interface OnItemClickListener {
        void onItem(String name);
    }
}
