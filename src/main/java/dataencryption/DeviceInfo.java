/*
 * The device's name, sent as "dname" with every backend request.
 */
package dataencryption;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

    public DeviceInfo(Context context) {
    }

    public String deviceName() {
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
