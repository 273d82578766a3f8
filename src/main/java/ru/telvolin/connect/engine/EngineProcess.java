/*
 * Owns one process-wide linphone Core. start() copies bundled config and ringback files into the
 * app's files directory, creates the Core from them, starts it, and schedules a timer that posts
 * core.iterate() onto the main thread every 20 ms. Further setup waits until the Core reports
 * GlobalState.On. A listener then turns network reachability on, enables echo cancellation and
 * limiting, caps the codec bitrate, sets the user agent and leaves only AMR codecs enabled. stop()
 * cancels the timer, stops the Core and drops the singleton, so the next instance() call builds a
 * fresh object and start() must run again.
 */
package ru.telvolin.connect.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.PayloadType;

import ru.tormevex.utils.app.BaseApp;
import ru.tormevex.utils.logger.Log;
import ru.telvolin.connect.R;

public class EngineProcess {
    private static final String TAG = EngineProcess.class.getSimpleName();

    /**
     * Lazily created by instance() and cleared by stop(), so a later instance() returns a new
     * object.
     */
    private static volatile EngineProcess instance;
    /**
     * Null before start(), after a failed start and after stop(); both isRunning() and the iterate
     * task check it.
     */
    private volatile Core core;
    private String mFactoryConfigFile = null;
    /**
     * Set by initResources() to the read-write config path that is passed to createCore.
     */
    public String mConfigFile = null;
    private String mRingSoundFile = null;
    private String mRingBackSoundFile = null;
    private Timer timer;

    public static EngineProcess instance() {
        if (instance == null) {
            instance = new EngineProcess();
        }
        return instance;
    }

    /**
     * True only when the singleton exists and its Core was created; a start() that threw leaves
     * core null, so this reports false.
     */
    public static boolean isRunning() {
        return instance != null && instance.getCore() != null;
    }

    private EngineProcess() {
    }

    public Core getCore() {
        return core;
    }

    synchronized public void start(Context service) {
        // A second start() on a live Core does nothing, so it never creates a second Core or
        // timer.
        if (core != null) {
            Log.w(TAG, "Core process already running!");
            return;
        }

        try {
            initResources(service);
            startCore(service);
        } catch (Exception e) {
            Log.e(TAG, "Cannot start core!");
            // Resetting to null lets a later start() retry instead of stopping at the
            // already-running guard.
            core = null;
        }
    }

    synchronized public void stop() {
        if (instance == null) return;
        try {
            timer.cancel();
            core.setNetworkReachable(false);
            core.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so the singleton is dropped even when stopping the Core throws.
            core = null;
            instance = null;
        }
    }

    private void initResources(Context context) throws IOException {
        String appPath = context.getFilesDir().getAbsolutePath();

        mFactoryConfigFile = appPath + "/corerc_factory";
        mConfigFile = appPath + "/corerc_config";
        mRingSoundFile = appPath + "/oldphone_mono.wav";
        mRingBackSoundFile = appPath + "/ringback.wav";

        // Each copy is skipped when the file already exists, so a file already on disk is kept
        // rather than overwritten by the bundled copy.
        EngineUtils.copyIfNotExist(context, R.raw.ringback, mRingBackSoundFile);
        EngineUtils.copyIfNotExist(context, R.raw.corerc_config, mConfigFile);
        EngineUtils.copyIfNotExist(context, R.raw.corerc_factory, new File(mFactoryConfigFile).getName());
    }

    synchronized private void startCore(Context context) {
        Log.i(TAG, "Core creation...");
        try {
            Factory.instance().setDebugMode(true, "Core");
            // The first path is the read-write config and the second holds the factory defaults;
            // initResources() fills both.
            core = Factory.instance().createCore(mConfigFile, mFactoryConfigFile, context);
            core.addListener(new CoreListenerStub() {
                @Override
                public void onGlobalStateChanged(Core core, GlobalState state, String message) {
                    Log.i(TAG, "onGlobalStateChanged: " + state.toString() + (message != null ? ", s: " + message : ""));
                    // Settings are applied here rather than right after core.start(), so they are
                    // set only once the Core reports it is On.
                    if (state.equals(GlobalState.On)) {
                        try {
                            Log.i(TAG, "Core initialization...");
                            initCore(context);
                        } catch (Exception e) {
                            Log.e(TAG, "Core initialization exception", e);
                        }
                    }
                }
            });

            core.start();
            Log.i(TAG, "Core started");

            // The Timer thread only posts, and iterate() itself runs on the main looper; the null
            // check skips ticks that were queued before stop() cleared core.
            TimerTask lTask = new TimerTask() {
                @Override
                public void run() {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        if (core != null) {
                            core.iterate();
                        }
                    });
                }
            };

            timer = new Timer("Core Scheduler");
            // The first run happens at once, then every 20 ms, so the Core is iterated about 50
            // times per second.
            timer.schedule(lTask, 0, 20);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Cannot start core!");
            core = null;
        }
    }

    synchronized private void initCore(Context c) {
        // Passing null clears both the remote ringback tone file and the ring file.
        core.setRemoteRingbackTone(null);
        core.setRing(null);
        core.setNetworkReachable(true);

        core.enableEchoCancellation(true);
        core.enableEchoLimiter(true);
        core.getConfig().setInt("audio", "codec_bitrate_limit", 36);

        initUserAgent(c);
        initCodecs();
    }

    private void initUserAgent(Context c) {
        try {
            // The version string is the version name, a dash, the version code and a trailing a.
            // For example, name 2.1 and code 40 give 2.1-40a. Any failure is only printed, so
            // codec setup still runs.
            core.setUserAgent(c.getString(R.string.app_user_agent), BaseApp.getAppVersion() + "-" + BaseApp.getAppVersionCode() + "a");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCodecs() {
        PayloadType[] audioCodecs = core.getAudioPayloadTypes();
        for (PayloadType type : audioCodecs) {
            try {
                // Each audio payload type ends up enabled only when its MIME type is AMR or
                // AMR-WB, so opus, for example, is disabled. An exception on one type is printed
                // and the loop moves on.
                type.enable(type.getMimeType().equals("AMR") || type.getMimeType().equals("AMR-WB"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
