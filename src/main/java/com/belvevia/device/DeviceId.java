package com.belvevia.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 *
 * Device ID generator. Creates an ID (if not already created) and saves it
 * in the default shared preferences as babylon.prefs.device.uid
 *
 */
public class DeviceId {
    private static final String UNKNOWN = "unknown";

    private static final String PREFIX_RIL = "ril_id";

    private static final String PREFIX_AID = "aid";

    private static final String PREFIX_RAND = "rand_id";

    private static final String PREFIX_RO = "ro_id";

    private final String PREF_KEY = "babylon.prefs.device.uid";

    private static DeviceId instance;

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized DeviceId getInstance() {
        if (instance == null)
            instance = new DeviceId();
        return instance;
    }

    /**
     * Get sys property for the given key using linux Runtime
     */
    private String getSystemProperty(String propertyKey) {
        String result = UNKNOWN;
        try {
            // Output of the getprop command is read line by line; any failure leaves the result at
            // UNKNOWN.
            Process process = Runtime.getRuntime().exec("getprop " + propertyKey);
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = r.readLine()) != null) {
                // Takes the first non-blank line, trimmed.
                result = line.trim();
                if (result.length() > 0)
                    break;
            }
            r.close();
            process.destroy();
            // getprop prints an empty line for a property that is not set
            if (result.length() == 0)
                result = UNKNOWN;
        } catch (Throwable t) {
            // All the exceptions from Runtime
        }
        return result;
    }

    /**
     * Helper method for getting system properties through reflection. If unable
     * to access the API, the fall back is using Runtime.exec()
     */
    private String getPropertyId(String prefix, String propertyId) {
        String deviceId = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Invoked with the class object as target; a static method ignores the target.
            deviceId = (String) c.getMethod("get", String.class).invoke(c, propertyId);
            // an unset property comes back as an empty string
            if (deviceId.isEmpty())
                deviceId = UNKNOWN;
            else if (!deviceId.equals(UNKNOWN))
                deviceId = String.format("%s_%s", prefix, deviceId);
        } catch (Exception e) {
            // This fallback returns the raw value without a prefix.
            deviceId = getSystemProperty(propertyId);
        }
        return deviceId;
    }

    private void saveDeviceId(SharedPreferences prefs, String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY, value);
        // commit writes synchronously, so the id is stored before getDeviceId returns.
        editor.commit();
    }

    private String getRilDeviceId() {
        // ril serial no
        return getPropertyId(PREFIX_RIL, "ril.serialnumber");
    }

    private String getAndroidIdDeviceId(Context context) {
        // settings android id
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id maps to UNKNOWN so the caller moves on to the random id.
        if (deviceId == null)
            deviceId = UNKNOWN;
        else
            deviceId = String.format("%s_%s", PREFIX_AID, deviceId);
        return deviceId;
    }

    private String getRoDeviceId() {
        // get ro serialno
        return getPropertyId(PREFIX_RO, "ro.serialno");
    }

    private String getRandomDeviceId() {
        Log.w("babylon device id", "All device identity methods failed -> using random id");
        // Example result: "rand_id_" followed by a 36-character UUID string.
        return String.format("%s_%s", PREFIX_RAND, UUID.randomUUID());
    }

    /**
     * Order is stored value, ril serial, ro serial, Android id, random; the first result not equal
     * to UNKNOWN wins.
     */
    public String getDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value is returned as is, so the id stays the same across calls once saved.
        String deviceId = prefs.getString(PREF_KEY, null);
        if (deviceId == null) {
            // if null then attempt to get other types of device
            // identification, fallback to random

            try {
                deviceId = getRilDeviceId();
                // try ro serial, then android id
                if (deviceId.equals(UNKNOWN)) {
                    deviceId = getRoDeviceId();
                    if (deviceId.equals(UNKNOWN)) {
                        deviceId = getAndroidIdDeviceId(context);
                        if (deviceId.equals(UNKNOWN)) {
                            deviceId = getRandomDeviceId();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the lookup chain yields a random id instead of failing.
                deviceId = getRandomDeviceId();
                // getMessage may be null; the random id is already assigned before this call.
                Log.e("unique device id", e.getMessage());
            }
            // persist the newly created id
            saveDeviceId(prefs, deviceId);
        }
        return deviceId;
    }
}
