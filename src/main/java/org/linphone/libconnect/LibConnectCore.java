package org.linphone.libconnect;

/**
 * The libconnectCore object represent libconnect functionalities
 */
public class LibConnectCore {
    /**
     * Created on first use by getLibConnectCore. The native methods are instance methods, so every
     * static wrapper goes through this object.
     */
    private static LibConnectCore instance = null;

    private LibConnectCore() {
    }

    /**
     * a singleton instantized centralized API for manipulating libconnect service
     *
     * @return return the LibConnectCore instance
     */
    public static LibConnectCore getLibConnectCore() {
        if (instance == null)
            instance = new LibConnectCore();
        return instance;
    }

    /**
     * destroy the LibConnectCore instance
     */
    public static void deleteLibConnectCore() {
        // Only drops the Java reference. The next call to a wrapper creates a new instance, and
        // the native libraries stay loaded.
        instance = null;
    }

    /**
     * return the version number of the current libconnect
     *
     * @return libconnect version
     */
    public static String getLibConnectVersion() {
        return getLibConnectCore().getLibVersion();
    }

    /**
     * initialize libconnect service
     *
     * @param server       libconnect server.
     * @param domain       libconnect service domain.
     * @param clientID     libconnect client ID.
     * @param deviceID     libconnect device ID.
     * @param platformName libconnect device platform name.
     * @return return true if succeed, otherwise false.
     */
    public static boolean initLibConnect(String server, String domain, String clientID, String deviceID, String platformName) {
        Integer ret = getLibConnectCore().libInit(server, domain, clientID, deviceID, platformName);
        // The native call returns a boxed Integer. Null counts as failure, and only 0 counts as
        // success.
        return ((ret != null) && (ret == 0)) ? true : false;
    }

    /**
     * set libconnect log level.
     *
     * @param logLevel the level of libconnect log details.
     */
    public static void setLibConnectLogLevel(int logLevel) {
        getLibConnectCore().libSetLogLevel(logLevel);
    }

    /**
     * set TSM server.
     *
     * @param IP   host IP.
     * @param port host port.
     * @return if set success, return true, otherwise false.
     */
    public static boolean setLibConnectTSMServer(String IP, String port) {
        Integer ret = getLibConnectCore().setTSMServer(IP, port);
        // Same rule as initLibConnect: only a non-null 0 means success.
        return ((ret != null) && (ret == 0)) ? true : false;
    }

    /**
     * set SIP server.
     *
     * @param IP   host IP.
     * @param port host port.
     */
    public static void setLibConnectSIPServer(String IP, String port) {
        getLibConnectCore().setSIPServer(IP, port);
    }

    /**
     * enable TSM service.
     */
    public static void enableLibConnectTSM() {
        // useTSM takes a boxed Integer: 1 turns TSM on and 0 turns it off.
        getLibConnectCore().useTSM(Integer.valueOf(1));
    }

    /**
     * disable TSM service.
     */
    public static void disableLibConnectTSM() {
        getLibConnectCore().useTSM(Integer.valueOf(0));
    }

    /**
     * close TSM service at once.
     */
    public static void closeLibConnectTSMNow() {
        getLibConnectCore().closeTSM();
    }

    public static void tsm() {
        getLibConnectCore().testTSM();
    }

    static {
        // dependency libs, loaded in this order
        String[] libs = {"openssl",
                "tsm",
                "mbedtls",
                "bctoolbox",
                "belr",
                "ortp",
                "sqlite3",
                "xml2",
                "speex",
                "bellesip",
                "libopencoreamr",
                "voamrwbenc",
                "mediastreamer2",
                "linphone",
                "libconnect_core",
                "libconnect",
        };
        // Runs once, when the class is first initialized. A library that cannot be found throws
        // UnsatisfiedLinkError, and the class cannot be used after that.
        for (String lib : libs){
            System.loadLibrary(lib);
        }
    }

    private native void closeTSM();

    private native String getLibVersion();

    private native Integer libInit(String server, String domain, String clientID, String deviceID, String platformName);

    private native void libSetLogLevel(int logLevel);

    private native void setSIPServer(String IP, String port);

    private native Integer setTSMServer(String IP, String port);

    private native void testTSM();

    private native void useTSM(Integer enabled);
}
