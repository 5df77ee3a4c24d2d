/*
 * Draws one Field's measure history as a line chart. Each Advance becomes a point whose x value is
 * its position in the list. Its API date is reformatted into a label array indexed the same way,
 * and the axis formatter looks labels up in that array. The chart is drawn only when there is at
 * least one point, with a random opaque line colour and no grid, description, legend or right
 * axis.
 */
package com.taltenex.atom.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.taltenex.atom.R;
import com.taltenex.atom.model.progress.Advance;
import com.taltenex.atom.model.progress.Field;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GraphFragment extends Fragment {

    /**
     * frmApi reads the API's day-month-year dates and frmUI turns them into a day plus abbreviated
     * month in the default locale; both are used only inside onCreateView.
     */
    SimpleDateFormat frmApi = new SimpleDateFormat("dd-MM-yyyy");

    SimpleDateFormat frmUI = new SimpleDateFormat("dd MMM");

    public static GraphFragment newInstance(Field data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        GraphFragment graphFragment = new GraphFragment();
        graphFragment.setArguments(bundle);
        return graphFragment;
    }

    public GraphFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_graph, container, false);

        LineChart chart = view.findViewById(R.id.chart);
        chart.setNoDataText("");

        ArrayList<Entry> values = new ArrayList<>();

        // The cast relies on the argument having been stored by newInstance under "data".
        List<Advance> advances = ((Field) getArguments().getParcelable("data")).getMeasures();

        // The array index equals each point's x value, which is what lets the formatter map an
        // axis value back to its label.
        final String[] xValues = new String[advances.size()];

        int x = 0;

        for (Advance a : advances) {
            values.add(new Entry(x, a.getMeasure()));
            String l;
            try {
                l = frmUI.format(frmApi.parse(a.getDate()));
            } catch (ParseException e) {
                // An unparseable date still plots its point but leaves that tick unlabelled.
                l = "";
                e.printStackTrace();
            }
            xValues[x] = l;
            x++;
        }

        // With no points the chart keeps no data, and the empty no-data text means the area stays
        // blank.
        if (values.size() > 0) {
            LineDataSet dataSet = new LineDataSet(values, "Customized values");
            Random rnd = new Random();
            // The colour is drawn again each time the view is created, so the same field can
            // change colour; alpha 255 keeps it opaque.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

            dataSet.setColor(color);
            dataSet.setFormLineWidth(22f);

            dataSet.setCircleRadius(6);

            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getDescription().setEnabled(false);

            chart.getAxisRight().setEnabled(false);

            chart.getLegend().setEnabled(false);

            XAxis xAxis = chart.getXAxis();

            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The axis may span past the points (one point: one unit each side); those
                    // values get no label.
                    return value >= 0 && (int) value < xValues.length ? xValues[(int) value] : "";
                }
            };

            // A step of 1 keeps ticks on whole indexes, each matching a label; a single point gets
            // no minimum step.
            xAxis.setGranularity(xValues.length > 1 ? 1f : 0f);
            xAxis.setValueFormatter(formatter);
            // Whole-number steps on the value axis suit the integer measures.
            chart.getAxisLeft().setGranularity(1f);

            LineData lineData = new LineData(dataSet);

            chart.setData(lineData);
            chart.invalidate(); // refresh
        }

        return view;
    }

}
