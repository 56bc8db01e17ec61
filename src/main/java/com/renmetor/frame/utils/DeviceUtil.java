/*
 * Supplies one device id per process. It prefers ANDROID_ID and otherwise uses a random id stored
 * through SpUtil. The result is cached in a static field after the first call.
 */
package com.renmetor.frame.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.renmetor.frame.base.BaseApplication;

import java.util.UUID;

public class DeviceUtil {
    private static final String KEY_DEVICE_ID = "device_uuid";
    /**
     * Process-wide cache; once set, later calls skip the settings and preferences lookups.
     */
    private static String deviceId;

    /**
     * 设备id: ANDROID_ID, or else a random id kept in preferences.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        // The method is synchronized, so two threads cannot each create and store a different
        // random id.
        if (TextUtils.isEmpty(deviceId)) {
            String id = Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = (String) SpUtil.get(KEY_DEVICE_ID, "");
                if (TextUtils.isEmpty(id)) {
                    // A UUID with dashes removed, 32 hex characters. It is stored so later
                    // launches reuse it while ANDROID_ID stays empty.
                    id = UUID.randomUUID().toString().replace("-", "");
                    SpUtil.put(KEY_DEVICE_ID, id);
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
