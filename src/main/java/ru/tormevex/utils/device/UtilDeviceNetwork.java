package ru.tormevex.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.tormevex.utils.ImmoUtils;
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork;

/**
 * State of the device's network connection: the forms without a Context of
 * ru.zenbeno.lib_utils.device.UtilsDeviceNetwork, on the process-wide context of ImmoUtils.
 */
public class UtilDeviceNetwork {

    /**
     * @return the active network if it is connected, else null
     */
    public static NetworkInfo getConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ImmoUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isConnected() {
        return UtilsDeviceNetwork.INSTANCE.isConnected(ImmoUtils.getContext());
    }

    public static boolean isConnectedWifi() {
        return UtilsDeviceNetwork.INSTANCE.isConnectedWifi(ImmoUtils.getContext());
    }

    public static boolean isConnectedFast() {
        return UtilsDeviceNetwork.INSTANCE.isConnectedFast(ImmoUtils.getContext());
    }

    public static String getNetworkClass(Context context) {
        return UtilsDeviceNetwork.INSTANCE.getNetworkClass(context);
    }
}
