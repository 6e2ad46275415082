// Stand-in for the BLE manager library's map-to-Bundle helper (the library is not served for a JVM).
package it.innove;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

public class b_2 {
    public static Bundle a(ReadableMap map) {
        return Arguments.toBundle(map);
    }
}
