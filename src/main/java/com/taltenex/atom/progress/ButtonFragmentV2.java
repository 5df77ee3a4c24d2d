/*
 * Renders up to three buttons for the fields of a ProgressResponse passed through newInstance.
 * Each button calls ProgressActivity.chooseGraph with its field's page id. The highlighted page id
 * is stored in a field. If changeColorV is called before onCreateView, it only stores the id, and
 * onCreateView applies it once the buttons exist.
 */
package com.taltenex.atom.progress;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.taltenex.atom.R;
import com.taltenex.atom.model.progress.Field;
import com.taltenex.atom.model.progress.ProgressResponse;

import java.util.List;

/**
 * A page of up to three field buttons; a tap shows that field's graph. The button of the graph
 * on screen is highlighted.
 */
public class ButtonFragmentV2 extends Fragment {

    /**
     * Button ids in page order; the field at index i uses BUTTONS[i].
     */
    private static final int[] BUTTONS = {R.id.btnField1, R.id.btnField2, R.id.btnField3};

    private List<Field> fields;
    private View root;
    /**
     * The highlighted page id as text. It stays "0" until changeColorV is called, so nothing is
     * highlighted at first unless a field's page id is 0.
     */
    private String selected = "0";

    public static ButtonFragmentV2 newInstance(ProgressResponse data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        ButtonFragmentV2 fragment = new ButtonFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_button_v2, container, false);
        fields = ((ProgressResponse) getArguments().getParcelable("data")).getFields();
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = root.findViewById(BUTTONS[i]);
            if (i < fields.size()) {
                Field field = fields.get(i);
                button.setText(field.getLabel());
                // The host activity must be a ProgressActivity, or the cast fails on tap.
                button.setOnClickListener(v -> ((ProgressActivity) getActivity()).chooseGraph(field.getPageId()));
            } else {
                // INVISIBLE rather than GONE, so unused slots keep their space in the layout.
                button.setVisibility(View.INVISIBLE);
            }
        }
        changeColorV(selected);
        return root;
    }

    /** Highlights the button of the given graph page; called before the view exists too. */
    public void changeColorV(String pageId) {
        selected = pageId;
        if (root == null) return;
        for (int i = 0; i < fields.size(); i++) {
            Button button = root.findViewById(BUTTONS[i]);
            // Page ids are compared as text. For example, "2" matches a field whose page id is 2:
            // that button gets the yellow border and black text, and the others turn gray.
            boolean on = pageId.equals(String.valueOf(fields.get(i).getPageId()));
            button.setBackgroundResource(on ? R.drawable.border_yellow : R.drawable.border_gray);
            button.setTextColor(on ? Color.BLACK : getResources().getColor(R.color.gray_main));
        }
    }
}
