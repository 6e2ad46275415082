/*
 * Reads and writes string flags in app preferences through PrefsUtils, with one fixed key for the
 * new-message flag and a generic put and get for any key. Every call catches and prints exceptions
 * instead of throwing them.
 */
package com.jalravia.service.support;

import android.content.Context;

import com.jalravia.network.PrefsUtils;
import com.jalravia.network.ConvertUtils;

/**
 * 消息标志控制器
 */
public class MessageFlagStore {

    private static MessageFlagStore instance = null;
    private String isNewMessageKey = "isNewMessageKey";

    private MessageFlagStore() {
    }

    public static MessageFlagStore getInstance() {
        try {
            if (instance == null) {
                instance = new MessageFlagStore();
            }
        } catch (Exception e) {
        }
        return instance;
    }

    public String getIsNewMessage(Context mContext) {
        // The "0" default is returned only when the read throws; a missing key yields whatever
        // ConvertUtils.toStr makes of the empty-string default.
        String newMessage = "0";
        try {
            newMessage = ConvertUtils.toStr(PrefsUtils.getString(mContext, isNewMessageKey, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMessage;
    }

    public void setIsNewMessage(Context mContext, String isNewMessage) {
        try {
            PrefsUtils.putString(mContext, isNewMessageKey, isNewMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes under the caller's key; a key equal to isNewMessageKey overwrites the same flag that
     * setIsNewMessage uses.
     */
    public void putValue(Context mContext, String key, String value) {
        try {
            PrefsUtils.putString(mContext, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getValue(Context mContext, String key) {
        String value = "0";
        try {
            value = ConvertUtils.toStr(PrefsUtils.getString(mContext, key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
