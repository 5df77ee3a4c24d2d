package com.taltenex.atom.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.util.Settings;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the profile and payment tests: the account screen opened from the home menu. */
abstract class AccountTestBase extends AppTestBase {

    protected HomeActivity home;

    protected HomeActivity openHome() {
        signInDemo();
        home = launch(HomeActivity.class);
        await(() -> Settings.getUserSession() != null);
        return home;
    }

    protected AccountActivity openAccount() {
        openHome().findViewById(R.id.frametAccount).performClick();
        AccountActivity a = launch(awaitStarted());
        await(() -> a.findViewById(R.id.buttonExpire).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The demo member (id 1) or another record as the backend holds it. */
    protected static JsonObject record(String collection, int id) {
        for (JsonElement e : stored(collection)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError(collection + " " + id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The last dialog of that type on screen, waiting for it. */
    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The row at the position, once the list is laid out (lists get no frame of their own here). */
    protected static View row(View root, int listId, int position) {
        await(() -> {
            RecyclerView l = root.findViewById(listId);
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > position;
        });
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the view and opens the screen it starts. */
    protected static <T extends Activity> T tapAndLaunch(View view) {
        view.performClick();
        Intent next = awaitStarted();
        return launch(next);
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
