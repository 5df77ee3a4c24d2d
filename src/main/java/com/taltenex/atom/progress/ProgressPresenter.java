/*
 * Connects the progress view and model and turns the progress response into a list of Field
 * objects. The expected JSON has a "fields" array of field definitions and a "progressRecords"
 * object. That object holds each field's latest value under the field name, plus
 * "health_progress_record", which maps each field name to its history. requestGraphs shows the
 * progress indicator, and deliveryGraphs, showMessage and onInvalidSession hide it.
 */
package com.taltenex.atom.progress;

import com.taltenex.atom.model.progress.Advance;
import com.taltenex.atom.model.progress.Field;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressPresenter implements ProgressContract.Presenter {

    private ProgressContract.View view;
    private ProgressContract.Model model;

    public ProgressPresenter(ProgressContract.View view, ProgressContract.Model model) {
        this.view = view;
        this.model = model;
        this.model.setPresenter(this);
    }

    @Override
    public void requestGraphs() {
        view.showProgress();
        model.requestGraphs();
    }

    @Override
    public void deliveryGraphs(ResponseBody body) {
        // If the body cannot be read or parsed, jmain stays null, the next getJSONArray throws
        // NullPointerException, the outer catch takes it, and the view receives an empty list.
        JSONObject jmain = null;
        JSONArray jfields;
        JSONObject jgraphs;
        JSONObject jhealth;
        // Hidden before parsing, so the indicator closes whether or not parsing succeeds.
        view.hideProgress();
        List<Field> listData = new ArrayList<>();
        try {
            String body1 = null;
            try {
                body1 = body.string();
                jmain = new JSONObject(body1);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            jfields = jmain.getJSONArray("fields");
            jgraphs = jmain.getJSONObject("progressRecords");
            jhealth = jgraphs.getJSONObject("health_progress_record");
            for (int x = 0; x < jfields.length(); x++) {
                Field f = new Field();
                JSONObject jo = jfields.getJSONObject(x);
                // The page id is the array index, matching the field's position in the graph
                // pager.
                f.setPageId(x);
                f.setField(jo.getString("field"));
                f.setId(jo.getInt("id"));
                f.setLabel(jo.getString("label"));
                f.setAlias(jo.getString("alias"));
                try {
                    // A missing or non-boolean is_new counts as false.
                    f.setNew(jo.getBoolean("is_new"));
                } catch (Exception e) {
                    f.setNew(false);
                }
                try {
                    // The latest value is read from progressRecords under the field name, e.g.
                    // field "weight" reads progressRecords.weight; an absent or non-integer value
                    // becomes 0.
                    f.setLastMeasure(jgraphs.getInt(f.getField()));
                } catch (Exception e) {
                    f.setLastMeasure(0);
                }
                // These keys, like field, id, label and alias above, are required: a missing one
                // jumps to the outer catch, dropping this field and every later one.
                f.setType(jo.getString("type"));
                f.setCreatedAt(jo.getString("created_at"));
                f.setUpdatedAt(jo.getString("updated_at"));
                List<Advance> measures = new ArrayList<>();
                try {
                    // A missing history or a bad record keeps only the records parsed before it,
                    // since each one is added as soon as it is read.
                    JSONArray advances = jhealth.getJSONArray(f.getField());
                    for (int y = 0; y < advances.length(); y++) {
                        Advance a = new Advance();
                        JSONObject advance = advances.getJSONObject(y);
                        a.setId(advance.getLong("id"));
                        a.setType(advance.getString("type"));
                        a.setMeasure(advance.getInt("measure"));
                        a.setDate(advance.getString("date"));
                        a.setMemberId(advance.getLong("member_id"));
                        measures.add(a);
                    }
                } catch (Exception e) {
                    //ignore
                }
                f.setMeasures(measures);
                listData.add(f);
            }
        } catch (Exception e) {
            // deliver whatever was parsed before the error
        }

        // Called even when the list is empty; ProgressActivity.loadGraphs returns early in that
        // case.
        view.loadGraphs(listData);
    }

    @Override
    public void showMessage(String message) {
        view.hideProgress();
        view.showMessage(message);
    }

    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.showInvalidSession();
    }

    @Override
    public void coachError() {

    }
}
