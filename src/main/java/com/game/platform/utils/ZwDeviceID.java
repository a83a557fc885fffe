/*
 * Gives the app one lasting device ID as a UUID, kept in a static field that every instance
 * shares. getUUid calls init on first use. init reads private SharedPreferences first, then a
 * hidden file on external storage when write permission is granted, and otherwise hashes
 * ANDROID_ID or makes a random UUID. Each ID it settles on is written back to both stores, so
 * either store can restore the ID if the other is cleared.
 */
package com.game.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ZwDeviceID {
    private static final String TAG = "ZW_DeviceID";
    /**
     * Static, and set by every constructor call, so getUUid uses the context of the most recently
     * built instance.
     */
    private static Context curContext;
    private static UUID uuid;
    private static ZwDeviceID zwDeviceidInstance;

    private enum permission {
        WRITE_EXTERNAL_STORAGE
    }

    public ZwDeviceID(Context context) {
        curContext = context;
    }

    /**
     * Builds the instance on the first call only; a context passed on later calls is ignored.
     */
    public static ZwDeviceID getInstance(Context act) {
        if (zwDeviceidInstance == null) {
            zwDeviceidInstance = new ZwDeviceID(act);
        }
        return zwDeviceidInstance;
    }

    public void init(Context context) {
        if (uuid == null) {
            synchronized (ZwDeviceID.class) {
                // Checked again under the class lock so that two threads entering at once do not
                // each create and store a different ID.
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences("zhangwan.device_id.xml", Context.MODE_PRIVATE);
                    String deviceId = prefs.getString("device_id", null);
                    if (TextUtils.isEmpty(deviceId) && checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                        deviceId = recoverFromSD(".zhangwan.device.conf");
                    }
                    if (deviceId != null) {
                        // recoverFromSD gives only a UUID, and prefs hold only what init wrote.
                        uuid = UUID.fromString(deviceId);
                        // Writing back restores a store that lost the ID, for example when prefs
                        // were cleared but the storage file survived.
                        prefs.edit().putString("device_id", uuid.toString()).apply();
                        if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                            saveToSD(uuid.toString(), ".zhangwan.device.conf");
                        }
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Skip the ANDROID_ID value shared by many devices
                        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                            // A name-based UUID from the same ANDROID_ID bytes is the same each
                            // time, so clearing both stores still gives back the same ID.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        prefs.edit().putString("device_id", uuid.toString()).apply();
                        if (checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                            saveToSD(uuid.toString(), ".zhangwan.device.conf");
                        }
                    }
                }
            }
        }
    }

    public String getUUid() {
        // The first call loads or creates the ID using the stored context.
        if (uuid == null && curContext != null) {
            init(curContext);
        }
        return uuid.toString();
    }

    private static void saveToSD(String str, String filePath) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getAbsolutePath();
        File file = new File(path, filePath);
        // An existing file is never overwritten, so the first ID saved to storage stays in place.
        if (!file.exists()) {
            try {
                // The stream is opened outside try-with-resources so that encoding and open
                // failures reach the outer catches, while try (outStream) closes it after writing.
                OutputStreamWriter outStream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
                try (outStream) {
                    outStream.write(str);
                    outStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static String recoverFromSD(String filePath) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(path);
            File file = new File(f, filePath);
            // A missing file, or one that holds no UUID, yields null, so init falls back to
            // generating an ID.
            if (!f.exists() || !file.exists()) {
                return null;
            }
            FileReader fr = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[100];
            while (true) {
                // Reads up to 100 chars at a time; a return of -1 at end of file ends the loop.
                int len = fr.read(buffer);
                if (len > 0) {
                    sb.append(buffer, 0, len);
                } else {
                    fr.close();
                    // Parsing and re-formatting turns the text into the standard lowercase UUID
                    // form before init stores it.
                    return UUID.fromString(sb.toString().trim()).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean checkPermission(Context context, permission permission) {
        // Builds "android.permission.WRITE_EXTERNAL_STORAGE", so each enum name must match a
        // platform permission suffix.
        return context.checkCallingOrSelfPermission("android.permission." + permission) == PackageManager.PERMISSION_GRANTED;
    }
}
