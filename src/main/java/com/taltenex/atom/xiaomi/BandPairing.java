/*
 * Lets the user pick a Bluetooth LE device and saves its address through Settings.setDeviceInfo.
 * start checks for a Bluetooth adapter, that it is on and, on Android 12 or later, the scan
 * permission; it builds an instance and shows the dialog only when all of these pass. While the
 * dialog is open, onScanResult fills the names adapter that backs its list, and devices holds the
 * matching device at the same index. Dismissing the dialog stops the scan.
 */
package com.taltenex.atom.xiaomi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.taltenex.atom.R;
import com.taltenex.atom.util.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a band: scans Bluetooth LE, lists the devices that answer and stores the chosen one's
 * address in Settings, where BandReadService finds it.
 */
@SuppressLint("MissingPermission")
public class BandPairing extends ScanCallback {

    /**
     * These permissions exist from Android 12 (API 31). start checks only the first, but requests
     * both together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    private final Activity activity;
    private final BluetoothLeScanner scanner;
    /**
     * Indexes line up with names: the dialog's chosen position reads the device from here, so both
     * lists grow together, and only in onScanResult.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final ArrayAdapter<String> names;

    /**
     * Private, so instances come only from start, after Bluetooth and the permissions have been
     * checked.
     */
    private BandPairing(Activity activity, BluetoothLeScanner scanner) {
        this.activity = activity;
        this.scanner = scanner;
        names = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
    }

    /** Bluetooth off asks to turn it on; on Android 12+ the scan and connect permissions are asked first. */
    public static void start(Activity activity) {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // No Bluetooth service or adapter means the device has no Bluetooth; only a toast is
        // shown.
        if (adapter == null) {
            Toast.makeText(activity, R.string.eror_band_not_found, Toast.LENGTH_LONG).show();
        } else if (!adapter.isEnabled()) {
            // A plain startActivity, not for a result; this call returns without scanning.
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0. This call also returns without scanning.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
        } else {
            // The scanner is fetched only once Bluetooth is on, because getBluetoothLeScanner
            // returns null while the adapter is off.
            new BandPairing(activity, adapter.getBluetoothLeScanner()).show();
        }
    }

    private void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_pair_band)
                .setAdapter(names, (dialog, which) -> {
                    // which is the tapped row. Picking an item also dismisses the dialog, and the
                    // dismiss listener then stops the scan.
                    Settings.setDeviceInfo(devices.get(which).getAddress());
                    Toast.makeText(activity, R.string.msg_band_paired, Toast.LENGTH_LONG).show();
                })
                .setNegativeButton(R.string.btn_cancel_band, null)
                .setOnDismissListener(dialog -> scanner.stopScan(this))
                .show();
        // The scan runs until the dialog is dismissed by a pick, cancel or back; it is stopped
        // with this same callback.
        scanner.startScan(this);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        // A device advertises repeatedly, and BluetoothDevice equality is by address, so each
        // device is listed once.
        if (!devices.contains(device)) {
            devices.add(device);
            // Devices that advertise no name are listed by their MAC address.
            names.add(device.getName() != null ? device.getName() : device.getAddress());
        }
    }
}
