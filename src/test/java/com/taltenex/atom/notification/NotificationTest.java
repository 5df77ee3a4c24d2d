/*
 * Opens the notifications page from the app bar's options menu and checks its rows against the
 * stored notifications, each of which holds a member_notification array of entries with an id and
 * a status. held() finds an entry by id, so a test can set its state before sign-in and read it
 * back after a tap. The unread dot is read as the visibility of imageViewStatus in a row.
 */
package com.taltenex.atom.notification;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.home.HomeActivity;

import org.junit.Test;

/** I2: the member's notifications from the options menu; unread dot, mark seen, empty list. */
public class NotificationTest extends AppTestBase {

    private static RecyclerView openNotifications(int rows) {
        HomeActivity home = launch(HomeActivity.class);
        // performIdentifierAction runs the menu item as if it had been chosen, without opening the
        // menu.
        home.appbar.getMenu().performIdentifierAction(R.id.optNotifications, 0);
        await(() -> home.findViewById(R.id.recyclerViewNotifications) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerViewNotifications)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.recyclerViewNotifications);
        // The adapter's item count is checked rather than the child count, so rows that are not
        // laid out still count.
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    private static int dot(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imageViewStatus).getVisibility();
    }

    /** The member's notification as the backend holds it. */
    private static JsonObject held(int memberNotificationId) {
        for (JsonElement n : stored("notifications")) {
            for (JsonElement mn : n.getAsJsonObject().getAsJsonArray("member_notification")) {
                // Returns the live JsonObject, so changing it changes the stored data itself.
                if (mn.getAsJsonObject().get("id").getAsInt() == memberNotificationId) return mn.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void readsAndMarksOneSeen() {
        // Entry 502 is set to sent so its row starts out unread.
        held(502).addProperty("status", "sent");
        signInDemo();
        RecyclerView list = openNotifications(2);
        assertEquals("Bienvenida", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.INVISIBLE, dot(list, 0));
        // Unread: the dot shows until the row is tapped.
        assertEquals(View.VISIBLE, dot(list, 1));
        list.getChildAt(1).performClick();
        // The dot hides at once on the tap, before the stored status changes.
        assertEquals(View.INVISIBLE, dot(list, 1));
        await(() -> "seen".equals(held(502).get("status").getAsString()));

        // Opening the page again reloads it, and the seen status holds.
        RecyclerView again = openNotifications(2);
        assertEquals(View.INVISIBLE, dot(again, 1));
    }

    @Test
    public void emptyListShowsNoRows() {
        signIn("luis@atom.test", "Luis1234");
        // A member with no notifications gets zero rows in the adapter and none laid out.
        assertEquals(0, openNotifications(0).getChildCount());
    }

    @Test
    public void aReplyAfterLeavingTheNotificationsIsDropped() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        home.appbar.getMenu().performIdentifierAction(R.id.optNotifications, 0);
        // The transaction is run first so the pop below really removes the page.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        long left = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - left > 3000);
        assertEquals(null, home.findViewById(R.id.recyclerViewNotifications));
    }
}
