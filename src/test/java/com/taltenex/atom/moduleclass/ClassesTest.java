/*
 * Exercises the class screens reached from the home menu against seeded records read through
 * stored(): booking from the day list and from the place screen, the waiting list, cancelling,
 * feedback from history, on-demand content, and the error and sign-out paths. openClasses sets the
 * home field that classes(), dayList(), pickDay and tab all read, so each test calls it (or sets
 * home itself) first. Rows are found by polling: awaitValue idles the main looper in 50 ms steps
 * until its supplier returns non-null, so lists that fill in later are waited for instead of read
 * once. The tests that edit seeded records directly restore them in finally blocks.
 */
package com.taltenex.atom.moduleclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.feedback.FeedbackActivity;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.login.LoginActivity;
import com.taltenex.atom.moduleclass.detailsclass.VimeoActivity;
import com.taltenex.atom.moduleclass.myclasss.MyClassFragment;
import com.taltenex.atom.modulesppining.SppiningActivityV2;
import com.taltenex.atom.util.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Supplier;

/**
 * The class jobs from the home menu's class entry, against the backend stand-in's seed: today
 * Spinning (places) and a full Yoga, an on-demand class the demo member booked, a Funcional in
 * two days the member booked, a Yoga in four days, and an attended Spinning two days ago.
 */
@Config(qualifiers = "w411dp-h2400dp")
public class ClassesTest extends AppTestBase {

    /**
     * Assigned by openClasses and by the recreation test; every helper that reaches the class
     * fragment goes through it.
     */
    private HomeActivity home;

    private ClassFragment openClasses() {
        return openClasses(DEMO_EMAIL, DEMO_PASSWORD);
    }

    /** Signs in, opens the home screen and taps the menu's class entry. */
    private ClassFragment openClasses(String email, String password) {
        signIn(email, password);
        home = launch(HomeActivity.class);
        home.findViewById(R.id.frameClass).performClick();
        // The fragment is found by its tag first; the test goes on only once its view pager has an
        // adapter, which the tab and list helpers rely on.
        await(() -> classes() != null && classes().viewPager.getAdapter() != null);
        return classes();
    }

    private ClassFragment classes() {
        // Looked up on each call rather than cached, so after a recreation or a pop it returns the
        // current instance, or null.
        return (ClassFragment) home.getSupportFragmentManager().findFragmentByTag("frag_class");
    }

    /** Waits (letting frames run) for a value that is not null. */
    private static <T> T awaitValue(Supplier<T> value) {
        // A lambda cannot assign a local variable, so the first non-null value is collected in
        // this list and read back after await returns.
        List<T> found = new ArrayList<>();
        await(() -> {
            // Each poll advances the main looper by 50 ms, so posted work and animations move on
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) found.add(v);
            return v != null;
        });
        return found.get(0);
    }

    /** The list row (on show) whose textViewName reads the title and which passes the check. */
    private static View row(RecyclerView list, String title, java.util.function.Predicate<View> check) {
        // Only rows currently laid out as children are scanned, so a row scrolled off screen is
        // not found; the tall screen set by @Config lets more rows be laid out at once.
        return awaitValue(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                // For an item without textViewName, text() returns null, and title.equals(null) is
                // simply false.
                if (title.equals(text(item, R.id.textViewName)) && check.test(item)) return item;
            }
            return null;
        });
    }

    private static View row(RecyclerView list, String title) {
        return row(list, title, v -> true);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private RecyclerView dayList() {
        // requireView throws if the day fragment has no view yet, so this relies on openClasses
        // having waited.
        return classes().getHomeClassV2Fragment().requireView().findViewById(R.id.rvLessons);
    }

    /** Taps the day that is the given number of days from today on the classes' calendar. */
    private void pickDay(int fromToday) {
        MaterialCalendarView calendar = classes().getHomeClassV2Fragment().requireView().findViewById(R.id.calendarView);
        // Calendar.add carries past the end of the month, so a day several days ahead can fall in
        // the next month; setCurrentDate then moves the calendar there before the day cell is
        // looked for.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        CalendarDay wanted = CalendarDay.from(day);
        calendar.setCurrentDate(wanted);
        // The cell is awaited because the calendar lays out the new month's days after
        // setCurrentDate.
        awaitValue(() -> dayView(calendar, wanted)).performClick();
    }

    private static View dayView(ViewGroup group, CalendarDay wanted) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Day cells are recognised by the simple class name DayView and their date is read by
            // reflection; isShown skips a cell for the same date that is laid out but not on
            // screen.
            if (child.getClass().getSimpleName().equals("DayView") && wanted.equals(dateOf(child)) && child.isShown()) return child;
            if (child instanceof ViewGroup) {
                View found = dayView((ViewGroup) child, wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object dateOf(View dayView) {
        try {
            java.lang.reflect.Method getDate = dayView.getClass().getMethod("getDate");
            // setAccessible lets the call go through even when the declaring class is not public.
            getDate.setAccessible(true);
            return getDate.invoke(dayView);
        } catch (ReflectiveOperationException e) {
            // A missing getDate fails the test outright instead of skipping the cell.
            throw new IllegalStateException(e);
        }
    }

    /** Selects a tab of the class screen: 1 my classes, 2 history. */
    private RecyclerView tab(int position, int listId) {
        // The chosen tab's list is waited for until it is in the fragment's view and has an
        // adapter, so row() can then poll it.
        classes().tabLayout.getTabAt(position).select();
        return awaitValue(() -> {
            RecyclerView list = classes().requireView().findViewById(listId);
            return list != null && list.getAdapter() != null ? list : null;
        });
    }

    private static JsonObject find(String collection, String key, int value) {
        for (JsonElement e : stored(collection)) {
            JsonObject o = e.getAsJsonObject();
            // Only member 1's records match; records that lack the key or hold JSON null for it
            // are skipped before getAsInt.
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == value && o.get("member_id").getAsInt() == 1) return o;
        }
        return null;
    }

    private static String snackbarText(android.app.Activity screen) {
        // snackbar_text is the Material Snackbar's message view, and it stays null until a
        // snackbar is shown on that window.
        TextView text = screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void booksAClassAndSeesItReservedInMyClassesWithOnePlaceFewer() {
        openClasses();
        pickDay(4);
        // Matching on 8 places pins the row's state before booking; after booking the same row
        // must read 7.
        View yoga = row(dayList(), "Yoga", v -> "8 lugares disponibles".equals(text(v, R.id.textViewAvailable)));
        assertEquals("Reservar", text(yoga, R.id.buttonAction));

        yoga.findViewById(R.id.buttonAction).performClick();

        // Waiting for the reservation record of class 106 shows that the booking was stored before
        // the toast and the list are checked.
        awaitValue(() -> find("reservations", "fitness_class_id", 106));
        assertEquals("Clase reservada", awaitValue(ShadowToast::getTextOfLatestToast));
        // The row is polled again because the list refreshes after booking: the button turns to
        // Reservado and the places drop from 8 to 7.
        View booked = row(dayList(), "Yoga", v -> "Reservado".equals(text(v, R.id.buttonAction)));
        assertEquals("7 lugares disponibles", text(booked, R.id.textViewAvailable));
        assertNotNull(row(tab(1, R.id.rvMyClass), "Yoga"));
    }

    /** Today's last row is the member's own booking: Spinning's "Reservar" still opens its places. */
    @Test
    public void booksPlaceThreeOfABikeClass() {
        openClasses();
        // awaitStarted returns the intent the app asked to start, and launch builds that place
        // screen from it.
        row(dayList(), "Spinning").findViewById(R.id.buttonAction).performClick();
        Intent next = awaitStarted();
        assertEquals(SppiningActivityV2.class.getName(), next.getComponent().getClassName());
        SppiningActivityV2 bike = launch(next);

        Spinner places = bike.findViewById(R.id.spPlace);
        assertEquals("Elige tu lugar", places.getItemAtPosition(0));
        // Pressing accept while the prompt at position 0 is still selected must leave no dialog
        // showing.
        bike.findViewById(R.id.buttonAcceptOk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Place 3 is chosen by its label, whatever position it holds in the spinner.
        for (int i = 0; i < places.getCount(); i++) if ("3".equals(places.getItemAtPosition(i))) places.setSelection(i);
        bike.findViewById(R.id.buttonAcceptOk).performClick();

        JsonObject reservation = awaitValue(() -> find("reservations", "fitness_class_id", 101));
        // The chosen place is stored as the reservation's ref, here "3".
        assertEquals("3", reservation.get("ref").getAsString());
        await(bike::isFinishing);
        assertEquals("Clase reservada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullClassOffersTheWaitingList() {
        openClasses();
        View yoga = row(dayList(), "Yoga");
        assertEquals("Lista de espera", text(yoga, R.id.buttonAction));

        // Tapping the row body, not its action button, opens the class screen; for a full class
        // that screen's button offers the waiting list.
        yoga.findViewById(R.id.list_item).performClick();
        SppiningActivityV2 full = launch(awaitStarted());
        Button waitingList = full.findViewById(R.id.buttonAccept);
        assertEquals("Lista de espera", waitingList.getText().toString());
        waitingList.performClick();

        // 102 is today's full Yoga.
        awaitValue(() -> find("waiting_list", "fitness_class_id", 102));
        assertEquals("Agregado a la lista de espera", awaitValue(ShadowToast::getTextOfLatestToast));
        await(full::isFinishing);
        // Picking today again reloads the list, so the row now shows the member as waiting.
        pickDay(0);
        row(dayList(), "Yoga", v -> "En lista de espera".equals(text(v, R.id.buttonAction))).findViewById(R.id.list_item).performClick();
        Button listed = launch(awaitStarted()).findViewById(R.id.buttonAccept);
        assertEquals("En lista de espera", listed.getText().toString());
        listed.performClick();
        // For a member already on the list, pressing the button again must leave no dialog
        // showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingGivesThePlaceBack() {
        openClasses();
        pickDay(2);
        // Pinning 14 places before cancelling lets the 15 below show that exactly one place came
        // back.
        row(dayList(), "Funcional", v -> "14 lugares disponibles".equals(text(v, R.id.textViewAvailable)));

        View lesson = row(tab(1, R.id.rvMyClass), "Funcional");
        lesson.findViewById(R.id.buttonCancel).performClick();
        // The cancel goes through only after the confirmation dialog's accept button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();

        // The record for class 105 is marked canceled rather than removed, so find() still returns
        // it.
        await(() -> "canceled".equals(find("reservations", "fitness_class_id", 105).get("status").getAsString()));
        assertEquals("Clase cancelada", awaitValue(() -> snackbarText(home)));
        // The list still shows the day picked above, two days ahead, now with 15 places and
        // Reservar again.
        View free = row(dayList(), "Funcional", v -> "15 lugares disponibles".equals(text(v, R.id.textViewAvailable)));
        assertEquals("Reservar", text(free, R.id.buttonAction));
    }

    @Test
    public void historyShowsAnAttendedClassAndSendsItsFeedback() {
        FeedbackActivity feedback = feedbackOnAttendedSpinning();
        // Counted before saving, so the new record can be read at index before.
        int before = stored("feedback").size();
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.txtComments)).setText("Muy buena clase");
        feedback.findViewById(R.id.btnSave).performClick();

        await(() -> stored("feedback").size() > before);
        JsonObject sent = stored("feedback").get(before).getAsJsonObject();
        assertEquals("class", sent.get("type").getAsString());
        // 100 is the attended Spinning's id, the same string the intent carried as resourceId.
        assertEquals("100", sent.get("resource_id").getAsString());
        assertEquals(4, sent.get("rating").getAsInt());
        assertEquals("Muy buena clase", sent.get("comment").getAsString());
        await(feedback::isFinishing);
    }

    private FeedbackActivity feedbackOnAttendedSpinning() {
        openClasses();
        View attended = row(tab(2, R.id.history_recycler), "Spinning", v -> "Asistió".equals(text(v, R.id.textViewStatus)));
        // The label and number views are joined with no separator, so the two spaces checked come
        // from the views' own text.
        assertEquals("Lugar  4", text(attended, R.id.textViewSite) + text(attended, R.id.textViewSiteNum));
        attended.findViewById(R.id.linearFeedback).performClick();
        Intent next = awaitStarted();
        assertEquals("100", next.getStringExtra("resourceId"));
        return launch(next);
    }

    @Test
    public void anOnDemandClassOpensItsContentWithTheVideo() {
        openClasses();
        row(tab(1, R.id.rvMyClass), "Funcional en casa").performClick();
        // The dialog's accept confirms the on-demand class; record 103 must then read confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();

        // The password view is returned only once fullScreen exists and is shown, which marks the
        // content screen as ready.
        View details = awaitValue(() -> home.findViewById(R.id.fullScreen) != null && home.findViewById(R.id.fullScreen).isShown()
                ? home.findViewById(R.id.textViewPassword) : null);
        assertEquals("confirmed", find("reservations", "fitness_class_id", 103).get("status").getAsString());
        assertEquals("Contraseña: atom2024", ((TextView) details).getText().toString());
        assertEquals("Funcional en casa", ((TextView) home.findViewById(R.id.appbarTitle)).getText().toString());

        // Tapping fullScreen starts the video activity with the link as an extra, while the inline
        // web view stays shown.
        home.findViewById(R.id.fullScreen).performClick();
        Intent video = awaitStarted();
        assertEquals(VimeoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video").contains("https://player.vimeo.com/video/76979871"));
        assertTrue(home.findViewById(R.id.webViewContent).isShown());
    }

    @Test
    public void aMemberWithoutClassesSeesTheEmptyLabels() {
        // Signs in as a seeded member with no reservations and no history.
        openClasses("sofia@atom.test", "Sofia1234");
        for (int[] page : new int[][]{{1, R.id.rvMyClass}, {2, R.id.history_recycler}}) {
            // Three parents up from the list is the page root that holds lbl_empty, so this
            // depends on how deeply the page layout nests.
            View root = (View) tab(page[0], page[1]).getParent().getParent().getParent();
            await(() -> root.findViewById(R.id.lbl_empty).isShown());
        }
    }

    @Test
    public void aRefusedBookingShowsTheServersMessageInRed() {
        // The membership record is edited in place in the seed; setting _available to 0 makes the
        // booking refused, and finally puts back the old count for later tests.
        JsonObject membership = stored("member_memberships").get(0).getAsJsonObject();
        int available = membership.get("_available").getAsInt();
        membership.addProperty("_available", 0);
        try {
            SppiningActivityV2 bike = reservePlaceOneInSixDays();
            assertEquals("Ya no tienes clases disponibles en tu membresía", awaitValue(() -> snackbarText(bike)));
            // A refused booking keeps the place screen open.
            assertTrue(!bike.isFinishing());
        } finally {
            membership.addProperty("_available", available);
        }
    }

    @Test
    public void aDroppedBookingShowsErrorAndEndsTheLoading() throws Exception {
        // The inscription call fails with status 0 and an empty body; the screen must show Error
        // and close its loading dialog.
        try (AutoCloseable dropped = backendFails("fitness_classes/inscription", 0, "")) {
            SppiningActivityV2 bike = reservePlaceOneInSixDays();
            assertEquals("Error", awaitValue(() -> snackbarText(bike)));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private SppiningActivityV2 reservePlaceOneInSixDays() {
        openClasses();
        pickDay(6);
        // Six days ahead holds a Spinning with 10 places; selection 1 is the first place after the
        // prompt at position 0.
        row(dayList(), "Spinning", v -> "10 lugares disponibles".equals(text(v, R.id.textViewAvailable)))
                .findViewById(R.id.list_item).performClick();
        SppiningActivityV2 bike = launch(awaitStarted());
        ((Spinner) bike.findViewById(R.id.spPlace)).setSelection(1);
        bike.findViewById(R.id.buttonAcceptOk).performClick();
        return bike;
    }

    /** Tomorrow's Spinning with five assistants, the fifth without a photo (""): its screen still opens. */
    @Test
    public void aClassWhoseFifthAssistantHasNoPhotoOpens() {
        // Appends reservations for class 104 by members 1, 2, 3 and 5, with refs of member+1 (2,
        // 3, 4 and 6); finally removes every entry past the old size.
        JsonArray reservations = stored("reservations");
        int before = reservations.size();
        for (int member : new int[]{1, 2, 3, 5}) {
            JsonObject held = new JsonObject();
            held.addProperty("fitness_class_id", 104);
            held.addProperty("member_id", member);
            held.addProperty("ref", String.valueOf(member + 1));
            held.addProperty("status", "reserved");
            reservations.add(held);
        }
        // Index 4 is the fifth member; its image_uri is set to an empty string and removed again
        // afterwards.
        JsonObject fifth = stored("members").get(4).getAsJsonObject();
        fifth.addProperty("image_uri", "");
        try {
            openClasses();
            pickDay(1);
            // Tomorrow's Spinning is told apart from any other by its 08:00 AM start.
            row(dayList(), "Spinning", v -> "08:00 AM".equals(text(v, R.id.textViewStart)))
                    .findViewById(R.id.list_item).performClick();
            SppiningActivityV2 bike = launch(awaitStarted());
            assertTrue(bike.findViewById(R.id.linearLayoutAssistants).isShown());
        } finally {
            while (reservations.size() > before) reservations.remove(before);
            fifth.remove("image_uri");
        }
    }

    @Test
    public void aServerErrorOnTheHistoryShowsError() throws Exception {
        try (AutoCloseable failing = backendFails("my_classes/history", 500, "{}")) {
            openClasses();
            classes().tabLayout.getTabAt(2).select();
            // History loads when tab 2 is selected, so the failure shows up as a snackbar on the
            // home screen.
            assertEquals("Error", awaitValue(() -> snackbarText(home)));
        }
    }

    /** Turning the device on the class screen brings its pages back. */
    @Test
    public void theClassPagesComeBackAfterRecreation() {
        signInDemo();
        // The controller is kept so recreate() rebuilds the same activity; home is reassigned
        // because classes() reads it.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = screen.get();
        home.findViewById(R.id.frameClass).performClick();
        await(() -> classes() != null && classes().viewPager.getAdapter() != null);
        home = screen.recreate().get();
        // After recreation the day list is taken from the new activity and must list Spinning
        // again.
        assertNotNull(row(awaitValue(() -> (RecyclerView) home.findViewById(R.id.rvLessons)), "Spinning"));
    }

    /** My classes' answer that comes after the member left the class screen changes nothing. */
    @Test
    public void anAnswerAfterLeavingTheClassesIsDropped() {
        openClasses();
        await(() -> classes().requireView().findViewById(R.id.rvMyClass) != null);
        // updateClass on each MyClassFragment starts a fresh request whose answer arrives after
        // the pop below.
        for (androidx.fragment.app.Fragment page : classes().getChildFragmentManager().getFragments())
            if (page instanceof MyClassFragment) ((MyClassFragment) page).updateClass();
        // Popping leaves the class screen before the answer comes; the 1.5 s wait gives the answer
        // time to arrive.
        home.getSupportFragmentManager().popBackStackImmediate();
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
        // The home menu is shown again, so the late answer neither crashed the app nor brought the
        // class screen back.
        assertTrue(home.findViewById(R.id.frameClass).isShown());
    }

    @Test
    public void anInvalidSessionSignsOut() {
        FeedbackActivity feedback = feedbackOnAttendedSpinning();
        // After forgetSessions, saving the feedback must lead to the login screen with the stored
        // token cleared.
        forgetSessions();
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(5);
        feedback.findViewById(R.id.btnSave).performClick();

        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, Settings.getCurrentToken());
    }
}
