// Stand-in for the BLE manager library's scanned peripheral (the library is not served for a JVM).
package it.innove;

import android.bluetooth.BluetoothDevice;

import com.facebook.react.bridge.ReactContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Peripheral {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    /**
     * Drops the React context, which the library's Peripheral keeps.
     */
    public Peripheral(BluetoothDevice device, int rssi, byte[] scanRecord, ReactContext reactContext) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The peripheral as JSON: name, id (address), rssi and the scan record as hex. */
    public JSONObject asJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", device.getName());
            json.put("id", device.getAddress());
            json.put("rssi", rssi);
            json.put("advertising", scanRecord == null ? null : d.a(scanRecord));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
