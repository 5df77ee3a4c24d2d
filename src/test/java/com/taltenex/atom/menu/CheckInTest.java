package com.taltenex.atom.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.shadows.ShadowDialog;

public class CheckInTest extends AppTestBase {

    @Test
    public void checkInSendsThePositionShowsTheDialogAndStaysLocked() {
        signInDemo();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = launch(HomeActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.4326);
        fix.setLongitude(-99.1332);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        await(() -> Settings.getLastPosition() != null);

        int before = stored("check_ins").size();
        Button checkIn = home.findViewById(R.id.optCheckIn);
        checkIn.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CheckInDialog);

        JsonObject sent = stored("check_ins").get(before).getAsJsonObject();
        assertEquals(19.4326, sent.get("latitude").getAsDouble(), 1e-6);
        assertEquals(-99.1332, sent.get("longitude").getAsDouble(), 1e-6);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(checkIn.isEnabled());
        // Back on the menu later the same day: still locked.
        assertFalse(launch(HomeActivity.class).findViewById(R.id.optCheckIn).isEnabled());
    }
}
