/*
 * Reads device identity and cellular radio details for the rest of the app. Identity comes from
 * Build, the Android ID and the OS release string. Radio data comes from TelephonyManager: IMEI,
 * GSM location area and cell ids, and the connection status, dBm and ASU of reported cells.
 * setGSMListener registers a PhoneStateListener built by setupPhoneStateListener, which forwards
 * cell location, network type and signal strength changes to a GSMListener. Every telephony method
 * gets its manager from getTelephonyManager, which returns one only for simID 0, so any other
 * simID gives "", 0 or null. isPowerSaveMode and a reflective dump of TelephonyManager methods
 * complete the class.
 */
package ru.tormevex.utils.device;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.List;

import ru.tormevex.utils.ImmoUtils;

/**
 * GSM method getLac() RSSI...
 * <p/>
 */
public class UtilDevice {

    /**
     * For get Info about Device
     */
    public interface GSMListener {
        /**
         * Callbacks that the PhoneStateListener from setupPhoneStateListener invokes with the raw
         * values the platform reports.
         */
        void setGSMCellLocation(CellLocation location);

        void setGSMNetworkType(int networkType);

        void setGSMSignalStrength(SignalStrength signalStrength);

    }

    /**
     * Get device brand and model
     *
     * @return String brand + model
     */
    public static String getDeviceName() {
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    /**
     * @return String android id, "-" on error
     */
    public static String getDeviceId() {
        // Any exception while getting the context or reading Settings.Secure.ANDROID_ID is caught
        // and turned into "-".
        String uid;
        try {
            Context context = ImmoUtils.getContext();
            uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            uid = "-";
        }
        return uid;
    }

    /**
     * Get OS version of this device
     *
     * @return String version in #.#.# // field RELEASE
     */
    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * This method for get current cellID, lac, NetworkType...
     *
     * @param context Context
     * @param simID int
     * @return TelephonyManager, null for any simID other than 0
     */
    private static TelephonyManager getTelephonyManager(Context context, int simID) {
        // Only simID 0 is handled, and it maps to the default TelephonyManager. Every other value
        // returns null, which callers turn into their empty result.
        TelephonyManager mTelephonyManager = null;
        if (simID == 0) {
            mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    /**
     * Needs permission <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context Context
     * @param simID int
     * @return String International Mobile Equipment Identity
     */
    public static String getIMEI(final Context context, int simID) {
        // Stays "" when there is no manager for simID; otherwise it is whatever getDeviceId()
        // returns.
        String res = "";
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null) {
            res = mTelephonyManager.getDeviceId();
        }
        return res;
    }

    /**
     * Needs permission <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context Context
     * @param simID int
     * @return String Location Area Id
     */
    public static String getLac(final Context context, int simID) {
        String res = "";
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null) {
            // Only a GsmCellLocation yields a value; any other location type or a null location
            // leaves "".
            CellLocation cellLocation = mTelephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                res = String.valueOf(location.getLac());
            }

        }
        return res;
    }

    /**
     * Needs permission <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context Context
     * @param simID int
     * @return String Cell Id
     */
    public static String getCellID(final Context context, int simID) {
        String res = "";
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null) {
            // Same path as getLac, but reads the cell id instead of the location area code.
            CellLocation cellLocation = mTelephonyManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                res = String.valueOf(location.getCid());
            }

        }
        return res;
    }

    /**
     * Needs permission <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context Context
     * @param simID int
     * @param listID int index in the cell info list
     * @return int connection status of the cell at listID
     */
    public static int getRSSI(final Context context, int simID, int listID) {
        // Returns 0 when there is no manager, no cell list, listID is not below the list size, or
        // the API level is below 28 (P), where getCellConnectionStatus is not available.
        int res = 0;
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null) {
            if (mTelephonyManager.getAllCellInfo() != null) {
                List<CellInfo> cellinfos = mTelephonyManager.getAllCellInfo();
                if( cellinfos.size() > listID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    res = cellinfos.get(listID).getCellConnectionStatus();
                }

            }
        }
        return res;
    }

    /**
     * Only the first entry of getAllCellInfo() is read. GSM cells give their dBm; WCDMA cells give
     * it only from API 18 (JELLY_BEAN_MR2) on; any other cell type, such as LTE, leaves "".
     */
    public static String getDbm(final Context context, int simID) {
        String res = "";
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<CellInfo> cellInfos = mTelephonyManager.getAllCellInfo();
            if (cellInfos != null && cellInfos.size() > 0) {
                CellInfo info = cellInfos.get(0);
                if (info instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) info;
                    gsm.getCellIdentity();
                    CellSignalStrengthGsm signalStrengthGsm = gsm.getCellSignalStrength();
                    res = String.valueOf(signalStrengthGsm.getDbm());
                } else if (info instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) info;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        wcdma.getCellIdentity();
                        CellSignalStrengthWcdma signalStrengthWcdma = wcdma.getCellSignalStrength();
                        res = String.valueOf(signalStrengthWcdma.getDbm());
                    }
                }
            }
        }
        return res;
    }

    /**
     * Same selection as getDbm (first cell, GSM, or WCDMA from API 18), but returns the ASU level
     * instead of dBm.
     */
    public static String getAsu(final Context context, int simID) {
        String res = "";
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager!= null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<CellInfo> cellInfos = mTelephonyManager.getAllCellInfo();
            if(cellInfos!=null && cellInfos.size()>0){
                CellInfo info = cellInfos.get(0);
                if (info instanceof CellInfoGsm){
                    CellInfoGsm gsm = (CellInfoGsm) info;
                    gsm.getCellIdentity();
                    CellSignalStrengthGsm signalStrengthGsm = gsm.getCellSignalStrength();
                    res = String.valueOf(signalStrengthGsm.getAsuLevel());
                } else if (info instanceof CellInfoWcdma){
                    CellInfoWcdma wcdma = (CellInfoWcdma) info;
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        wcdma.getCellIdentity();
                        CellSignalStrengthWcdma signalStrengthWcdma = wcdma.getCellSignalStrength();
                        res = String.valueOf(signalStrengthWcdma.getAsuLevel());
                    }
                }
            }
        }
        return res;
    }

    /**
     * Needs permission <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     *
     * @param context Context
     * @param simID int
     * @param listener GSMListener
     * @return PhoneStateListener
     */
    public static PhoneStateListener setGSMListener(final Context context, int simID, final GSMListener listener) {
        // Returns the registered listener so the caller can unregister it later with
        // listen(listener, PhoneStateListener.LISTEN_NONE). Returns null, with nothing registered,
        // when simID has no manager.
        PhoneStateListener phoneStateListener = null;
        TelephonyManager mTelephonyManager = getTelephonyManager(context, simID);
        if (mTelephonyManager != null) {
            phoneStateListener = setupPhoneStateListener(listener);
            // each listen() call replaces the previous event mask, so all events go in one call
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        return phoneStateListener;
    }

    /**
     * A null listener is allowed; each callback then does nothing. Only the network type of a data
     * connection change is forwarded, and the connection state argument is dropped.
     */
    public static PhoneStateListener setupPhoneStateListener(final GSMListener listener) {
        PhoneStateListener phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (listener != null) {
                    listener.setGSMSignalStrength(signalStrength);
                }
            }

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
                if (listener != null) {
                    listener.setGSMNetworkType(networkType);
                }
            }

            @Override
            public void onCellLocationChanged(CellLocation location) {
                if (listener != null) {
                    listener.setGSMCellLocation(location);
                }
            }

        };
        return phoneStateListener;
    }

    public static void printTelephonyManagerMethodNamesForThisDevice(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            // Loads the runtime class of the device's TelephonyManager, which can be a vendor
            // subclass, and prints each of its public methods, inherited ones included, with the
            // class that declares it, to standard output.
            telephonyClass = Class.forName(telephony.getClass().getName());
            Method[] methods = telephonyClass.getMethods();
            for (int idx = 0; idx < methods.length; idx++) {
                System.out.println("\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Power save mode exists only from API 21 (LOLLIPOP); older versions, and any exception from
     * the PowerManager lookup, give false.
     */
    public static boolean isPowerSaveMode(Context context) {
        boolean result = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = powerManager.isPowerSaveMode();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
