// Stand-in for React Native's JavaOnlyArray: the array that Arguments hands out (no native arrays on a JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A list; toString prints like the list, e.g. [a, b]. */
public class JavaOnlyArray implements WritableArray {
    final List<Object> list = new ArrayList<>();

    /** A nested map or array as a HashMap or ArrayList; any other value as it is. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> arrayList = new ArrayList<>();
        for (Object value : list) {
            arrayList.add(toJava(value));
        }
        return arrayList;
    }

    @Override
    public void pushString(String value) {
        list.add(value);
    }

    @Override
    public void pushInt(int value) {
        list.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        list.add(value);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
