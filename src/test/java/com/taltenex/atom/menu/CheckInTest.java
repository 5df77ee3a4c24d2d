/*
 * Drives the home menu's check-in button under Robolectric: it signs in the demo member, grants
 * the location permissions and feeds a GPS fix through the shadow LocationManager. It then reads
 * the stored check_ins collection to see what was sent, and checks the dialog, toast and button
 * state. homeWithAFix waits until Settings holds the last position, so the first tap already has a
 * position to send. The last test covers a permission granted only after the first tap.
 */
package com.taltenex.atom.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.CheckInDialog;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.util.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckInTest extends AppTestBase {

    @Test
    public void checkInSendsThePositionShowsTheDialogAndStaysLocked() {
        HomeActivity home = homeWithAFix();
        // Counted before the tap so the new record can be read at index before, however many
        // records the collection already held.
        int before = stored("check_ins").size();
        Button checkIn = home.findViewById(R.id.optCheckIn);
        checkIn.performClick();
        // The dialog appearing is the signal that the check-in finished; only then is the stored
        // record read.
        await(() -> ShadowDialog.getLatestDialog() instanceof CheckInDialog);

        JsonObject sent = stored("check_ins").get(before).getAsJsonObject();
        // The 1e-6 tolerance compares the sent coordinates with the ones set on the fix in
        // homeWithAFix.
        assertEquals(19.4326, sent.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-99.1332, sent.get("longitude").getAsDouble(), 1e-6);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(checkIn.isEnabled());
        // Back on the menu later the same day: still locked.
        assertFalse(launch(HomeActivity.class).findViewById(R.id.optCheckIn).isEnabled());
    }

    /**
     * Permissions and the enabled GPS provider are set before launch, so they are already in place
     * when the activity starts; the screen is returned only once the simulated fix has reached
     * Settings.
     */
    private static HomeActivity homeWithAFix() {
        signInDemo();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = launch(HomeActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.4326);
        fix.setLongitude(-99.1332);
        // The fix carries the current time, so it is as recent as a live reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        await(() -> Settings.getLastPosition() != null);
        return home;
    }

    @Test
    public void aRefusedOrLostCheckInSaysErrorAndCanBeRetried() throws Exception {
        HomeActivity home = homeWithAFix();
        Button checkIn = home.findViewById(R.id.optCheckIn);
        int before = stored("check_ins").size();
        // Each pass fails the check_ins call with the next code in turn, 500 and then 0.
        int[] failures = {500, 0};
        for (int i = 0; i < failures.length; i++) {
            // This is the toast count expected after pass i, 1 after the first pass and 2 after
            // the second; it is copied to an effectively final local so the lambda can read it.
            int shown = i + 1;
            // try-with-resources ends the failure before the assertions run and before the next
            // pass sets up its own.
            try (AutoCloseable down = backendFails("check_ins", failures[i], "{}")) {
                checkIn.performClick();
                await(() -> ShadowToast.shownToastCount() == shown);
            }
            assertEquals("Error", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof CheckInDialog);
            // The button stays enabled after a failure, which is what lets the second pass tap it
            // again.
            assertTrue(checkIn.isEnabled());
        }
        // Neither failing call left a record behind.
        assertEquals(before, stored("check_ins").size());
    }

    @Test
    public void aPermissionGrantedOnTheFirstTapStartsTheLocation() {
        signInDemo();
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.optCheckIn).performClick();
        // This is the permission request raised by the first tap; its code and permission names
        // are replayed below as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // Calling the result callback directly plays the system dialog granting both requested
        // permissions; the int array has one entry per permission.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // No fix yet: a second tap sends nothing.
        home.findViewById(R.id.optCheckIn).performClick();
        // Idling the main looper runs the work posted by the grant and the second tap before the
        // fix arrives.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // A fix without coordinates is enough here, because the test only checks that some
        // position gets stored.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(Settings.getLastPosition());
    }
}
