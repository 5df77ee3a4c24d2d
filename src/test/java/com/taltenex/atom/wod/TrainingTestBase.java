package com.taltenex.atom.wod;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.util.Settings;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the training tests: the demo member on the home menu (gym or crossfit mode), taps on
 * the screen's views and the rows a list shows.
 */
public abstract class TrainingTestBase extends AppTestBase {

    protected HomeActivity home;

    /** The demo member on the home menu, in the gym (company 1) or the crossfit box (company 2). */
    protected HomeActivity openHome(boolean crossfit) {
        stored("members").get(0).getAsJsonObject().addProperty("_company_id", crossfit ? 2 : 1);
        signInDemo();
        home = launch(HomeActivity.class);
        await(() -> Settings.getUserSession() != null);
        return home;
    }

    @After
    public void backToTheGym() {
        stored("members").get(0).getAsJsonObject().addProperty("_company_id", 1);
    }

    protected void tap(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Menu -> workout entry -> the calendar, with the first radio (WODs in crossfit mode, routines otherwise). */
    protected void openCalendar() {
        tap(R.id.frameWorkout);
        tap(R.id.radioButtonWod);
        tap(R.id.imageViewPersonalized);
    }

    /** Opens the time picker from the screen's time field and accepts minutes and seconds. */
    protected static void pickTime(android.app.Activity screen, int minutes, int seconds) {
        screen.findViewById(R.id.timeEditText).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog)
                ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.pickerMinutes)).setValue(minutes);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.pickerSeconds)).setValue(seconds);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The rows the list lays out, after its data arrived. */
    protected List<View> rows(int listId) {
        RecyclerView list = home.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    protected List<String> texts(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(listId)) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }

    protected View row(int listId, int textId, String text) {
        for (View row : rows(listId)) {
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text + " in " + texts(listId, textId));
    }
}
