package com.selbenor.iquiz.util;

/**
 * Shared constants; DEVICE_TYPE is the string "1", not a number.
 */
public class StaticValue {
    // 设备类型, 1 为 Android
    public static final String DEVICE_TYPE = "1";
    // 0: 服务器返回的数据经过 DES 加密
    public static final int NOCRYPT = 0;
}
