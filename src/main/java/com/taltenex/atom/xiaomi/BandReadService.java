/*
 * Syncs the paired band once per start. onStartCommand opens a GATT connection and arms a 30 s
 * timeout. The connection callback then runs discovery, reads the activity characteristic and
 * subscribes to heart rate, and listenHeart chains these steps. Each step stores the shared
 * DataBand through Settings as soon as it changes. Any end state (a disconnect, a missing service,
 * the first heart value or the timeout) posts stopSelf, and onDestroy closes the connection.
 */
package com.taltenex.atom.xiaomi;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taltenex.atom.model.band.DataBand;
import com.taltenex.atom.util.Settings;

import java.util.UUID;

/**
 * Reads the paired band (Settings.getDeviceInfo()) over Bluetooth LE: steps, distance and calories
 * from the band's activity characteristic, heart rate from the standard Heart Rate service. The
 * readings go to Settings' DataBand; the service stops once it has them (or after 30 s).
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class BandReadService extends Service {

    /** Mi Band service and its activity characteristic: a flag byte, then steps, meters and kcal (uint32 LE). */
    public static final UUID BAND_SERVICE = uuid16(0xFEE0);
    public static final UUID BAND_ACTIVITY = UUID.fromString("00000007-0000-3512-2118-0009af100700");
    public static final UUID HEART_SERVICE = uuid16(0x180D);
    public static final UUID HEART_MEASUREMENT = uuid16(0x2A37);
    /**
     * The Client Characteristic Configuration descriptor, written in listenHeart to switch
     * notifications on at the band.
     */
    public static final UUID CLIENT_CONFIG = uuid16(0x2902);

    /**
     * Main-looper handler: GATT callbacks arrive on a binder thread, so stopSelf and the timeout
     * are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a sync is running. onStartCommand uses it to ignore repeated starts, and
     * onDestroy closes it.
     */
    private BluetoothGatt gatt;
    private DataBand band;

    private static UUID uuid16(int id) {
        // Expands a 16-bit id into the Bluetooth base UUID, with %04x giving four lowercase hex
        // digits. For example, 0x180D becomes 0000180d-0000-1000-8000-00805f9b34fb.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        String address = Settings.getDeviceInfo();
        // A start during a running sync (gatt set) does nothing. With nothing running but no
        // adapter or no paired address, the service stops at once.
        if (gatt == null && adapter != null && address != null) {
            // Each sync starts from zeros, so a band that doesn't answer leaves "nothing read".
            band = new DataBand();
            Settings.setBand(band);
            // autoConnect false asks for a direct connection attempt. The outcome arrives in
            // callback.onConnectionStateChange.
            gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
            // Upper bound for the whole sync: after 30000 ms the service stops even without
            // readings, and onDestroy then closes the connection.
            handler.postDelayed(this::stopSelf, 30000);
        } else if (gatt == null) {
            stopSelf();
        }
        // The system does not restart the service if it is killed; a new sync needs a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops the pending timeout and any queued stop so that neither runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        super.onDestroy();
    }

    private void finish() {
        handler.post(this::stopSelf);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services must be discovered before getService can find the band and heart
                // services.
                g.discoverServices();
            } else {
                // Any other state, such as a failed connect or a disconnect, ends the sync with
                // whatever has been read so far.
                finish();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(BAND_SERVICE);
            BluetoothGattCharacteristic activity = service == null ? null : service.getCharacteristic(BAND_ACTIVITY);
            // If the activity characteristic is missing, or the read cannot be queued, the heart
            // step runs now instead of waiting for onCharacteristicRead.
            if (activity == null || !g.readCharacteristic(activity)) {
                listenHeart(g);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A failed read or a different characteristic leaves the zeros in place.
            if (status == BluetoothGatt.GATT_SUCCESS && BAND_ACTIVITY.equals(c.getUuid())) {
                // Offsets follow the layout above: flag byte at 0, steps at 1, meters at 5, kcal
                // at 9. For example, bytes 10 27 00 00 at offset 1 give 10000 steps.
                Integer kcal = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 9);
                band.setSteps(String.valueOf(c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1)));
                band.setDistance(String.valueOf(c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 5)));
                band.setFirstCalories(String.valueOf(kcal));
                // One reading per sync, so first and last calories are the same value.
                band.setLastCalories(String.valueOf(kcal));
                Settings.setBand(band);
            }
            // Runs after any read result, successful or not, so the heart step always follows the
            // activity read.
            listenHeart(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (HEART_MEASUREMENT.equals(c.getUuid())) {
                // Flags bit 0: heart rate as uint8 (0) or uint16 (1), right after the flags.
                int format = (c.getValue()[0] & 1) == 0 ? BluetoothGattCharacteristic.FORMAT_UINT8
                        : BluetoothGattCharacteristic.FORMAT_UINT16;
                // For example, value 01 48 00 has flag bit 0 set, so a uint16 is read at offset 1,
                // giving 72.
                band.getLstHeart().add(c.getIntValue(format, 1).doubleValue());
                Settings.setBand(band);
                // The first heart notification completes the sync; the service stops and onDestroy
                // disconnects.
                finish();
            }
        }
    };

    /** Heart rate only comes as notifications; without the service the readings are complete. */
    private void listenHeart(BluetoothGatt g) {
        BluetoothGattService service = g.getService(HEART_SERVICE);
        BluetoothGattCharacteristic heart = service == null ? null : service.getCharacteristic(HEART_MEASUREMENT);
        BluetoothGattDescriptor config = heart == null ? null : heart.getDescriptor(CLIENT_CONFIG);
        // If the heart service, characteristic or descriptor is missing, or notifications cannot
        // be enabled locally, the readings so far are final.
        if (config == null || !g.setCharacteristicNotification(heart, true)) {
            finish();
            return;
        }
        // setCharacteristicNotification only sets up local delivery. The band itself starts
        // sending once this descriptor value is written.
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        g.writeDescriptor(config);
    }
}
