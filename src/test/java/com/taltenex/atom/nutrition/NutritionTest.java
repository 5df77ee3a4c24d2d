/*
 * Covers the nutrition page: the personal and general plans, syncing activity from a band over
 * Bluetooth LE, and pairing a band from the app-bar menu. band() builds a GATT server through
 * Robolectric's connection interceptor, with an activity characteristic holding steps, meters and
 * kcal and, optionally, a heart-rate characteristic that can notify. A sync is a tap on
 * btnSyncBand, then runStartedService to create and start the BandReadService the page asked for,
 * then 40 seconds of main-looper idling so that the result dialog or the error toast appears.
 * Settings.setDeviceInfo stores the band's address as the paired device.
 */
package com.taltenex.atom.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltenex.atom.AppTestBase;
import com.taltenex.atom.R;
import com.taltenex.atom.dialog.SyncBandDialog;
import com.taltenex.atom.home.HomeActivity;
import com.taltenex.atom.util.Settings;
import com.taltenex.atom.xiaomi.BandReadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

/** F1 plan, F2 band sync, F3 pairing; the band is played by Robolectric's Bluetooth shadows. */
public class NutritionTest extends AppTestBase {

    /**
     * The hardware address is used both to build the remote device and as the stored device info.
     */
    private static final String BAND = "C8:0F:10:00:00:01";

    private HomeActivity openNutrition() {
        signInDemo();
        HomeActivity home = launch(HomeActivity.class);
        home.findViewById(R.id.frameNutrition).performClick();
        // The plan text appearing is the signal that the page finished loading.
        await(() -> text(home, R.id.textViewPlan).equals("Plan personal de Ana"));
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static BluetoothAdapter bluetooth(boolean on) {
        BluetoothAdapter adapter = app().getSystemService(BluetoothManager.class).getAdapter();
        // bluetoothOffAsksToTurnItOn relies on passing false here to disable the shadow adapter.
        shadowOf(adapter).setEnabled(on);
        return adapter;
    }

    /** A band that answers its activity (steps, meters, kcal) and, if heart is given, heart-rate notifications. */
    private static BluetoothDevice band(int steps, int meters, int kcal, BluetoothGattCharacteristic heart) {
        BluetoothDevice device = bluetooth(true).getRemoteDevice(BAND);
        // The interceptor runs on every connection, so each connection gets a fresh set of
        // services carrying the values given here.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt band = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(BandReadService.BAND_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic activity = new BluetoothGattCharacteristic(BandReadService.BAND_ACTIVITY, BluetoothGattCharacteristic.PROPERTY_READ, 0);
            // The value is 13 bytes: a leading byte of 12, then steps, meters and kcal as 4-byte
            // little-endian ints (1+4+4+4).
            activity.setValue(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put((byte) 12).putInt(steps).putInt(meters).putInt(kcal).array());
            service.addCharacteristic(activity);
            band.addDiscoverableService(service);
            if (heart != null) {
                BluetoothGattService heartService = new BluetoothGattService(BandReadService.HEART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                // The client configuration descriptor is added so that notifications can be
                // enabled by writing to it.
                heart.addDescriptor(new BluetoothGattDescriptor(BandReadService.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
                heartService.addCharacteristic(heart);
                band.addDiscoverableService(heartService);
                band.allowCharacteristicNotification(heart);
            }
            // Reporting the connection lets the app's callback go on to discover the services
            // added above.
            band.notifyConnection(BAND);
        });
        Settings.setDeviceInfo(BAND);
        return device;
    }

    /** The fragment started the service: run it as the system would. */
    private static void runStartedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(BandReadService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent and startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(BandReadService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void showsPersonalThenGeneralPlan() {
        HomeActivity home = openNutrition();
        assertTrue(text(home, R.id.txtCurrentDate).length() > 0);
        home.findViewById(R.id.rbGeneral).performClick();
        await(() -> text(home, R.id.textViewPlan).equals("Guía general de alimentación"));
    }

    /** A first sync cancelled, then the second one sent: what is offered and sent is the second's. */
    @Test
    public void sendsTheBandActivity() {
        band(1000, 800, 50, null);
        HomeActivity home = openNutrition();
        home.findViewById(R.id.btnSyncBand).performClick();
        runStartedService();
        // Advancing the looper by 40 s runs the delayed work that ends the sync.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // The first result is cancelled, so nothing from 1000, 800 and 50 may be offered or sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelSync).performClick();

        BluetoothGattCharacteristic heart = new BluetoothGattCharacteristic(BandReadService.HEART_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothDevice device = band(4321, 3100, 180, heart);
        home.findViewById(R.id.btnSyncBand).performClick();
        runStartedService();
        // Index 1 is the second connection, made for this sync; index 0 belongs to the cancelled
        // one.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(1);
        // The bytes are a flags byte of 0 followed by a heart rate of 72, which must become the
        // first stored heart reading.
        heart.setValue(new byte[]{0, 72});
        // Notifications are delivered by calling the app's GATT callback directly.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, heart);
        assertEquals(72.0, Settings.getDataBand().getLstHeart().get(0), 0);

        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyncBandDialog);
        // The message formats calories, steps and distance in that order: 180, 4321 and 3100.
        assertEquals(home.getString(R.string.msg_sync_band_data, "180", "4321", "3100"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtSyncData)).getText().toString());
        int before = stored("band_syncs").size();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcceptSync).performClick();
        await(() -> stored("band_syncs").size() > before);
        JsonObject sent = stored("band_syncs").get(before).getAsJsonObject();
        assertEquals("180", sent.get("calories").getAsString());
        assertEquals("4321", sent.get("steps").getAsString());
        assertEquals("3100", sent.get("distance").getAsString());
        // Once the data is sent, the stored band data's steps are reset to "0".
        await(() -> "0".equals(Settings.getDataBand().getSteps()));
    }

    /** Nothing read (a band that doesn't answer, one that reads zeros) or a reading of zero ends the sync with the error. */
    @Test
    public void nothingReadShowsTheError() {
        // The first case uses an interceptor that never reports a connection, so nothing is read.
        shadowOf(bluetooth(true).getRemoteDevice(BAND)).setGattConnectionInterceptor(gatt -> { });
        Settings.setDeviceInfo(BAND);
        HomeActivity home = openNutrition();
        // The three cases run in turn: no answer, a reading of all zeros, and a reading with zero
        // meters. Each must end with error_data_band_0 and no dialog, and each band() call
        // replaces the interceptor for its pass.
        for (Runnable answer : new Runnable[]{() -> { }, () -> band(0, 0, 0, null), () -> band(1000, 0, 50, null)}) {
            answer.run();
            // Reset so that the assertion reads this pass's toast and not the previous one.
            ShadowToast.reset();
            home.findViewById(R.id.btnSyncBand).performClick();
            runStartedService();
            ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
            assertEquals(home.getString(R.string.error_data_band_0), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The screen made anew (e.g. turned) during a sync: the old screen's check finds no activity and does nothing. */
    @Test
    public void leavingDuringASyncEndsIt() {
        band(1000, 800, 50, null);
        HomeActivity home = openNutrition();
        home.findViewById(R.id.btnSyncBand).performClick();
        runStartedService();
        // Recreating the screen mid-sync leaves the old page's pending check without an activity,
        // so no result dialog may appear.
        home.recreate();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog() instanceof SyncBandDialog);
    }

    @Test
    public void noPairedBandShowsTheError() {
        // Bluetooth is on but no device info is stored, so the sync finds no band.
        bluetooth(true);
        HomeActivity home = openNutrition();
        home.findViewById(R.id.btnSyncBand).performClick();
        assertEquals(home.getString(R.string.eror_band_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        bluetooth(false);
        HomeActivity home = openNutrition();
        // Cleared so that the next started activity is the enable request from this tap, not an
        // earlier launch.
        shadowOf(app()).clearNextStartedActivities();
        home.findViewById(R.id.btnSyncBand).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void pairsTheBandFromTheMenu() {
        BluetoothAdapter adapter = bluetooth(true);
        // The scan and connect permissions are granted so the scan can run and the device name can
        // be read.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = adapter.getRemoteDevice(BAND);
        shadowOf(device).setName("Mi Band 3");
        // The scanner reports this device with an RSSI of -60, and its name becomes the entry
        // offered in the dialog.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        HomeActivity home = openNutrition();

        MenuItem addBand = home.appbar.getMenu().findItem(R.id.optAddBand);
        assertTrue(addBand.isVisible());
        home.appbar.getMenu().performIdentifierAction(R.id.optAddBand, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mi Band 3", dialog.getListView().getAdapter().getItem(0));
        // Choosing the first entry stores the band's address as the device info.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(BAND, Settings.getDeviceInfo());
    }
}
