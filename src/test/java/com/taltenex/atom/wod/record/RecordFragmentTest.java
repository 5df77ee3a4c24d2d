/*
 * Robolectric tests for the records screen, reached from the routine calendar's menu. They check
 * the routine rows and their times, the expanded results with a bar chart, the switch between the
 * two record lists, and the error toast shown when the backend refuses the records request. Each
 * test takes the same menu path, using the home activity and helpers inherited from
 * TrainingTestBase, and polls with await until the expected state appears. Row text is read
 * through text and names, which look up TextViews by id in the list's currently laid-out child
 * rows.
 */
package com.taltenex.atom.wod.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.taltenex.atom.R;
import com.taltenex.atom.network.BaseClient;
import com.taltenex.atom.wod.TrainingTestBase;
import com.taltenex.atom.wod.detail.DetailWodFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RecordFragmentTest extends TrainingTestBase {

    /**
     * The quote marks belong to the expected text, since these constants are compared with the
     * row's txtName as it is shown.
     */
    private static final String LEGS = "\"Piernas nivel 1\"", ARMS = "\"Brazos de Ana\"";

    /** Home -> routine calendar -> the records option it shows. */
    private ExpandableListView openRecords() {
        openHome(false);
        openCalendar();
        // The records option must already be visible before the click, so a menu that hides it
        // fails here rather than later in the wait.
        assertTrue(home.appbar.getMenu().findItem(R.id.optRecord).isVisible());
        shadowOf(home).clickMenuItem(R.id.optRecord);
        // The wait covers both the fragment switch and the adapter being set, so callers can read
        // rows and the adapter at once.
        await(() -> shown() instanceof RecordFragment
                && ((ExpandableListView) home.findViewById(R.id.expRecords)).getExpandableListAdapter() != null);
        return home.findViewById(R.id.expRecords);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void routineRecordsShowTimesWithAChartAndOpenTheRoutine() {
        ExpandableListView list = openRecords();
        await(() -> list.getChildCount() > 0);
        assertEquals(LEGS, text(list.getChildAt(0), R.id.txtName));
        assertEquals("23 m, 50 s", text(list.getChildAt(0), R.id.txtTime));

        // Clicking group 0 expands it, so the group row stays at index 0 and its children follow
        // from index 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        int results = list.getExpandableListAdapter().getChildrenCount(0);
        // Waiting for more than results rows means the group row and every child are laid out.
        // With 3 children, for example, the list needs 4 rows.
        await(() -> list.getChildCount() > results);
        assertEquals("23 m, 50 s", text(list.getChildAt(1), R.id.txtTime));
        // Index results is the last child row, because the children start at 1. It must carry a
        // visible chart with one entry per child of the group.
        BarChart chart = list.getChildAt(results).findViewById(R.id.chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(results, chart.getData().getDataSet().getEntries().size());

        // The detail icon on the group row, not the row itself, opens the routine's detail screen.
        list.getChildAt(0).findViewById(R.id.icDetail).performClick();
        await(() -> shown() instanceof DetailWodFragment);
    }

    @Test
    public void localShowsMyOwnRoutinesAndRemoteTheGymOnes() throws Exception {
        // A result of the member's own routine, saved as the routine screen saves it.
        signInDemo();
        // The result is posted straight through the API client, as the signed-in demo member,
        // before the screen loads its lists.
        new BaseClient().provideApiService().saveResult(RequestBody.create("{\"routine_id\":3,\"time\":600}",
                MediaType.get("application/json; charset=utf-8"))).execute();
        ExpandableListView list = openRecords();
        await(() -> list.getChildCount() > 0);
        // The first list shown contains LEGS but not ARMS. The two buttons then swap which name
        // appears.
        assertTrue(names(list).contains(LEGS) && !names(list).contains(ARMS));

        tap(R.id.btnLocal);
        await(() -> names(list).contains(ARMS) && !names(list).contains(LEGS));
        tap(R.id.btnRemote);
        await(() -> names(list).contains(LEGS) && !names(list).contains(ARMS));
        // The not-found notice stays hidden while the remote list has rows.
        assertEquals(View.GONE, home.findViewById(R.id.tRecordNotFound).getVisibility());
    }

    @Test
    public void anUnreadableRefusalOfTheRecordsSaysError() throws Exception {
        // The failure lasts only inside the try block, so closing it restores the backend for the
        // other tests.
        try (AutoCloseable fail = backendFails("routine_records", 401, "Unauthorized")) {
            openHome(false);
            openCalendar();
            // The menu path is taken by hand, not through openRecords, because only the toast is
            // awaited here and no filled list is expected.
            shadowOf(home).clickMenuItem(R.id.optRecord);
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * Only rows currently laid out as children of the view are read, so names reflects what is on
     * screen, not the whole adapter.
     */
    private static List<String> names(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.txtName));
        return names;
    }
}
