/*
 * Holds shared result and message-type integer codes as mutable static fields.
 */
package com.jalravia.config;

/**
 * 通用结果与消息类型常量
 */
public class ResultCodes {
    public static int CODE_SUCCESS = 1;
    public static int CODE_FAIL = 2;
    public static int MESSAGE_NORMAL = 5;
    public static int MESSAGE_CALLING = 51;
}
