// Stand-in for the BLE manager library's JSON-to-Bundle converter (the library is not served for a JVM).
package it.innove;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class BundleJSONConverter {
    /** The object as a bundle of its texts and whole numbers. */
    public static Bundle convertToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else {
                // Booleans, doubles or nested objects throw ClassCastException here; the library's
                // converter handles them.
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }
}
