/*
 * Persists device state strings in app preferences under three fixed keys: the fangDao state,
 * device info and alarm info. A shared lazily created instance does the work. Every call prints
 * and swallows its failures, so readers fall back to a default value.
 */
package com.jalravia.service.support;

import android.content.Context;

import com.jalravia.network.PrefsUtils;
import com.jalravia.network.ConvertUtils;

public class StateStore {

    private static StateStore instance = null;
    private String fangDaoStateKey = "fangDaoStateKey";
    private String devInfoKey = "devInfoKey";
    private String alarmInfoKey = "alarmInfoKey";

    private StateStore() {
    }

    public static StateStore getInstance() {
        try {
            if (instance == null) {
                instance = new StateStore();
            }
        } catch (Exception e) {
        }
        return instance;
    }

    public void setFangDaoState(Context mContext, String fangDaoState) {
        try {
            PrefsUtils.putString(mContext, fangDaoStateKey, fangDaoState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFangDaoState(Context mContext) {
        try {
            // Only a stored value that ConvertUtils.toInt turns into 1 gives true; any other
            // result, or an exception, gives false.
            if (ConvertUtils.toInt(ConvertUtils.toStr(PrefsUtils.getString(mContext, fangDaoStateKey, ""))) == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getDevInfo(Context mContext) {
        try {
            // Returns the stored text, or null only when the read throws, so callers must handle
            // null as well as whatever toStr makes of a missing key.
            return ConvertUtils.toStr(PrefsUtils.getString(mContext, devInfoKey, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDevInfo(Context mContext, String devInfo) {
        try {
            PrefsUtils.putString(mContext, devInfoKey, devInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAlarmInfo(Context mContext, String alarm) {
        try {
            PrefsUtils.putString(mContext, alarmInfoKey, alarm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
