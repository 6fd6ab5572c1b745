/*
 * Stand-in for the battery clamp, a Bluetooth LE device (a device is not rebuilt here). Installed
 * into a Robolectric run, it advertises under NAME, accepts the app's GATT connection through
 * Robolectric's Bluetooth shadows and answers every command frame by itself, computing its
 * readings from a simulated battery whose values the run sets below. The frames are those that
 * BaseCmd's comment describes.
 */
package com.renvenix.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import com.renvenix.baselib.battery.api.TCBleAPI;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClampStandIn implements AutoCloseable {
    public static final String NAME = "BST360-SIM";
    public static final String ADDRESS = "00:11:22:33:44:55";

    /** The simulated battery: open-circuit volts, internal resistance, rated cold-cranking amps. */
    public volatile double voltage = 12.6;
    public volatile double resistanceMilliOhm = 7.5;
    public volatile int rated = 600;
    /** The simulated vehicle: cranking current, alternator volts and ripple. */
    public volatile double crankAmps = 250;
    public volatile double chargeVoltage = 14.2;
    public volatile int rippleMillivolts = 120;
    /** Answers the verification command (101) with a failure status. */
    public volatile boolean failVerification;
    /** Every command code received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Thread advertiser;
    private volatile boolean closed;

    private ClampStandIn(Application app) {
        // The permissions a user grants the app on the device.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        advertiser = new Thread(this::advertise, "clamp-advertiser");
        advertiser.setDaemon(true);
        advertiser.start();
    }

    public static ClampStandIn install(Application app) {
        return new ClampStandIn(app);
    }

    /** Every 100 ms while the adapter is on, each running LE scan sees the clamp. */
    private void advertise() {
        while (!closed) {
            try {
                Thread.sleep(100);
                if (!adapter.isEnabled()) continue;
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, -60, new byte[0]);
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // the scan set changed while it was read: try again on the next round
            }
        }
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(TCBleAPI.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TCBleAPI.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(TCBleAPI.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattCallback link = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] reply = answer(c.getValue());
                notify.setValue(reply);
                app.onCharacteristicChanged(g, notify, reply);
            }
        };
        shadow.setGattCallback(link);
        // The link comes up a moment after the request, as over the air.
        new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }, "clamp-link-up").start();
    }

    /** The clamp's reply to one command frame. */
    byte[] answer(byte[] frame) {
        int n = frame.length;
        int sum = 0;
        for (int i = 1; i < n - 1; i++) sum += frame[i] & 0xFF;
        int cmd = n > 1 ? frame[1] & 0xFF : 0;
        if (n < 4 || (frame[0] & 0xFF) != 0xA5 || (frame[2] & 0xFF) != n - 4 || (sum & 0xFF) != (frame[n - 1] & 0xFF)) {
            return reply(cmd, 2);
        }
        received.add(cmd);
        double ohm = resistanceMilliOhm / 1000;
        switch (cmd) {
            case 100: // reset
            case 102: // link query
                return reply(cmd, 0);
            case 101: // verification
                return reply(cmd, failVerification ? 1 : 0);
            case 105: // rated value of the chosen standard
                rated = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
                return reply(cmd, 0);
            case 106: { // battery test: the current the battery holds above 7.2 V, charge from its rest voltage
                int cca = (int) Math.round((voltage - 7.2) / ohm);
                int soc = (int) Math.round(Math.max(0, Math.min(100, (voltage - 11.8) / 0.9 * 100)));
                int soh = (int) Math.min(100, Math.round(cca * 100.0 / Math.max(1, rated)));
                return reply(cmd, 0, word(millis(voltage)), word(cca), word((int) Math.round(resistanceMilliOhm * 100)),
                        new int[]{soc, soh});
            }
            case 107: // cranking: the voltage under the starter's current, slower with a weaker battery
                return reply(cmd, 0, word(millis(voltage - crankAmps * ohm)), word((int) Math.round(400 + crankAmps * ohm * 500)));
            case 108: // charging: the alternator's voltage with and without the battery's load
                return reply(cmd, 0, word(millis(chargeVoltage - 40 * ohm)), word(millis(chargeVoltage)), word(rippleMillivolts));
            default:
                return reply(cmd, 3);
        }
    }

    private static int millis(double volts) {
        return (int) Math.round(volts * 1000);
    }

    private static int[] word(int value) {
        return new int[]{(value >> 8) & 0xFF, value & 0xFF};
    }

    private static byte[] reply(int cmd, int status, int[]... data) {
        List<Integer> payload = new ArrayList<>();
        payload.add(status);
        for (int[] part : data) for (int b : part) payload.add(b);
        byte[] out = new byte[payload.size() + 4];
        out[0] = (byte) 0xA5;
        out[1] = (byte) cmd;
        out[2] = (byte) payload.size();
        int sum = cmd + payload.size();
        for (int i = 0; i < payload.size(); i++) {
            out[3 + i] = (byte) (int) payload.get(i);
            sum += payload.get(i);
        }
        out[out.length - 1] = (byte) sum;
        return out;
    }

    @Override
    public void close() {
        closed = true;
        advertiser.interrupt();
    }
}
