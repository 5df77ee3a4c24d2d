/*
 * Progress screen: on creation the presenter requests graph data, and loadGraphs receives it as a
 * list of fields. One GraphFragment per field fills the main pager, while setButtons groups the
 * fields three to a page into a second pager of ButtonFragmentV2 pages. Changing the graph page
 * updates the latest-measure text, moves the button pager to the page holding that field and tells
 * every button fragment the selected index. loadGraphs must store data before setButtons and
 * chooseGraphText read it.
 */
package com.taltenex.atom.progress;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltenex.atom.R;
import com.taltenex.atom.model.progress.Field;
import com.taltenex.atom.model.progress.ProgressResponse;
import com.taltenex.atom.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BaseActivity implements ProgressContract.View {

    private ProgressPresenter presenter;
    private ViewPager mPager, buttonPager;

    private ButtonsPageAdapter buttonsPageAdapter;
    private GraphPageAdapter mPageAdapter;
    /**
     * Graph fragments in the same order as data, so a pager position is also an index into data.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<Fragment> aButtons;
    private List<Field> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressModel progressModel = new ProgressModel();
        presenter = new ProgressPresenter(this, progressModel);

        presenter.requestGraphs();

        mPager = findViewById(R.id.view_pager);
        buttonPager = findViewById(R.id.vpButtons);

    }

    /**
     * Tracing 7 fields: fields 1–3 fill lf; field 4 reaches x == 4, which flushes page [1,2,3] and
     * starts a new list; field 7 flushes [4,5,6]; the loop ends holding [7]. b is set true and
     * then false in the same pass, so the final group is always added: 3 fields give one page and
     * 6 give two.
     */
    public void setButtons() {
        aButtons = new ArrayList<>();
        List<ProgressResponse> lpr = new ArrayList<>();
        List<Field> lf = new ArrayList<>();
        boolean b = false;
        int x = 1;
        // group the fields into pages of three buttons
        for (Field f : data) {
            if (x == 4) {
                ProgressResponse pr = new ProgressResponse();
                pr.setFields(lf);
                lpr.add(pr);
                aButtons.add(ButtonFragmentV2.newInstance(pr));
                x = 1;
                b = true;
            }
            if (x == 1) {
                lf = new ArrayList<>();
            }
            if (x <= 3) {
                lf.add(f);
                b = false;
            }
            x++;
        }

        if (!b) {
            ProgressResponse pr = new ProgressResponse();
            pr.setFields(lf);
            lpr.add(pr);
            aButtons.add(ButtonFragmentV2.newInstance(pr));
        }

        buttonsPageAdapter = new ButtonsPageAdapter(getApplicationContext(), getSupportFragmentManager(), aButtons);
        buttonPager.setAdapter(buttonsPageAdapter);

        // Position 0 marks the first field as selected; an exception from one button fragment is
        // ignored so the rest are still updated.
        for (Fragment f : aButtons) {
            try {
                ((ButtonFragmentV2) f).changeColorV(Integer.toString(0));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void loadGraphs(List<Field> data) {
        // An empty result leaves both pagers without adapters.
        if (data.isEmpty()) {
            return;
        }
        this.data = data;
        for (Field f : data) {
            fragments.add(GraphFragment.newInstance(f));
        }
        mPageAdapter = new GraphPageAdapter(getApplicationContext(), getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPageAdapter);
        mPageAdapter.notifyDataSetChanged();

        // The pager starts at page 0, so the first field's latest measure is shown.
        setText(R.id.tWeight, String.valueOf(data.get(0).getLastMeasure()));

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                chooseGraphText(position);
                // Each button page holds three fields, so graph 4 (zero-based) selects button page
                // 1.
                buttonPager.setCurrentItem(position / 3);
                for (Fragment f : aButtons) {
                    try {
                        ((ButtonFragmentV2) f).changeColorV(Integer.toString(position));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setButtons();
    }

    public void chooseGraphText(int position) {
        setText(R.id.tWeight, String.valueOf(data.get(position).getLastMeasure()));
    }

    /**
     * Sets the text directly as well, because onPageSelected does not fire when the position is
     * already current.
     */
    public void chooseGraph(int position) {
        mPager.setCurrentItem(position);
        chooseGraphText(position);
    }

    @Override
    public void showProgress() {
        showLoadDialog();
    }

    @Override
    public void hideProgress() {
        dismissLoadDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showInvalidSession() {
        // An invalid session logs the user out instead of showing an error.
        logout();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_progress;
    }

}
