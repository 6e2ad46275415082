// Stand-in for the BLE manager library's scanned peripheral (the library is not served for a JVM).
package it.innove;

import android.bluetooth.BluetoothDevice;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;

public class g {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public g(BluetoothDevice device, int rssi, byte[] scanRecord, ReactContext reactContext) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The peripheral as a map: name, id (address), rssi and the scan record as hex. */
    public WritableMap b() throws JSONException {
        WritableMap map = Arguments.createMap();
        map.putString("name", device.getName());
        map.putString("id", device.getAddress());
        map.putInt("rssi", rssi);
        map.putString("advertising", scanRecord == null ? null : d.a(scanRecord));
        return map;
    }
}
