/*
 * Static helper that ties the app's audio to Bluetooth headsets and media buttons, with all state
 * held in static fields. init fetches the AudioManager, asks for the HEADSET profile proxy and
 * registers BluetoothReceiver; destroy undoes these and releases the media session. The headset
 * field is filled only later, by the proxy callback, so startSco and the device queries report
 * false or null until the service connects. Media button presses reach Engine.mediaButtonHandler
 * through the MediaSession callback, and also through the receiver when headset audio drops and
 * comes back within 3 seconds.
 */
package ru.telvolin.connect.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;

import ru.tormevex.utils.logger.Log;

public class EngineBluetooth {

    /**
     * Shared log tag, also used by the nested receiver.
     */
    private static final String TAG = "EngineBluetooth";

    private static AudioManager audioManager = null;
    private static BluetoothAdapter adapter = null;
    /**
     * Written only by the profile listener in initAdapter, so it stays null for a while after init
     * and again after the service disconnects.
     */
    private static BluetoothHeadset headset = null;

    /**
     * Holds at most one session; startMediaSession builds a new one unless the current one is
     * active.
     */
    private static MediaSession mediaSession = null;

    /**
     * Can be called more than once: audioManager is fetched again on every call, while the adapter
     * and receiver are set up only while their fields are null.
     */
    public static void init(Context ctx) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        //-->Bluetooth init
        // Opens the headset proxy only once. A second init while the adapter is set keeps the
        // existing proxy.
        if (adapter == null) {
            initAdapter(ctx);
        }

        // The receiver field is declared further down; because it is set before registration, it
        // is non-null after any init that reaches initReceiver.
        if (receiver == null) {
            initReceiver(ctx);
        }
    }

    /**
     * Undoes init in order: unregister the receiver, close the headset proxy, release the media
     * session. If unregisterReceiver throws, the exception is printed and receiver stays non-null,
     * so a later init will not register a new one.
     */
    public static void destroy(Context ctx) {
        if (audioManager != null) {
            audioManager = null;
        }

        //-->Bluetooth destroy
        if (receiver != null) {
            try {
                ctx.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adapter != null) {
            if (headset != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                headset = null;
            }
            adapter = null;
        }

        stopMediaSession();
    }

    /**
     * Returns early only when an existing session is also active.
     */
    public static void startMediaSession(final Context ctx) {
        if (mediaSession != null && mediaSession.isActive()) {
            // already started
            return;
        }

        mediaSession = new MediaSession(ctx, "TAG");
        // These flags make the session receive hardware media buttons and transport controls.
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // All playback actions (bits 0..17)
        PlaybackState state = new PlaybackState.Builder()
                .setActions(262143L).build();

        mediaSession.setPlaybackState(state);
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                String intentAction = mediaButtonIntent.getAction();

                // The key event arrives as a parcelable extra and is null when the intent has
                // none.
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    Log.i(TAG, "MediaSession.onMediaButtonEvent! action: " + intentAction +
                            "; event: " + event.getAction() + "; keyCode: " + event.getKeyCode());

                    // Engine.mediaButtonHandler decides whether the press is consumed; true here
                    // tells the system to stop dispatching it.
                    if (Engine.mediaButtonHandler(event)) {
                        // Event was handled in our code - notify OS that it was used
                        return true;
                    }

                } else {
                    Log.i(TAG, "onMediaButtonEvent! intentAction: " + intentAction);
                }

                // Event not handled anywhere - propagate to OS
                return false;
            }

            // Only logs and defers to the default behaviour.
            @Override
            public void onPlay() {
                Log.i(TAG, "MediaSession.onPlay!");
                super.onPlay();
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                Log.i(TAG, "MediaSession.onCustomAction: " + action);
            }
        });

        Log.i(TAG, "Start media session");
        // Activation comes after the flags, playback state and callback are set, so the session
        // does not go live without its handler.
        mediaSession.setActive(true);
    }

    /**
     * Does nothing when no session exists, which lets destroy call it without checking.
     */
    public static void stopMediaSession() {
        if (mediaSession != null) {
            Log.i(TAG, "Stop media session");
            mediaSession.release();
            mediaSession = null;
        }
    }

    /**
     * Returns true whenever a headset device is connected and init has run, even when SCO was
     * already on and nothing was started. It returns false before the proxy connects or after
     * destroy.
     */
    public static boolean startSco() {
        boolean scoOn = false;
        if (hasConnectedDevices() && audioManager != null) {
            if (!audioManager.isBluetoothScoOn()) {
                // Speakerphone is turned off first so call audio is not routed to the loudspeaker
                // while SCO comes up.
                audioManager.setSpeakerphoneOn(false);
                audioManager.setBluetoothScoOn(true);
                // The SCO link starts asynchronously; its progress arrives as
                // ACTION_SCO_AUDIO_STATE_UPDATED, which the receiver logs.
                audioManager.startBluetoothSco();
                Log.i(TAG, "Start bluetooth sco");
            }
            scoOn = true;
        }
        return scoOn;
    }

    public static void stopSco() {
        // Acts only while SCO is reported on, so a repeated call makes no further changes.
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            Log.i(TAG, "Stop bluetooth sco");
        }
    }

    /**
     * Checks profile-level connection only; an attached headset with no active audio link still
     * counts.
     */
    public static boolean hasConnectedDevices() {
        boolean isConnected = false;
        if (headset != null) {
            List<BluetoothDevice> devices = headset.getConnectedDevices();
            if (devices != null && !devices.isEmpty()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Returns the name of the first connected device whose audio link is up, in the order the
     * proxy lists them. It returns null when there is no such device or no proxy.
     */
    public static String getAudioConnectedDevice() {
        String deviceName = null;
        if (headset != null) {
            List<BluetoothDevice> devices = headset.getConnectedDevices();
            if (devices != null && !devices.isEmpty()) {
                for (final BluetoothDevice d : devices) {
                    boolean ok = headset.isAudioConnected(d);
                    if (ok) {
                        deviceName = d.getName();
                        break;
                    }
                }
            }
        }
        return deviceName;
    }

    /**
     * Matches by display name only, so a null name always gives false and two devices sharing a
     * name cannot be told apart.
     */
    public static boolean isConnectedDevice(String deviceName) {
        boolean isConnected = false;
        if (headset != null) {
            List<BluetoothDevice> devices = headset.getConnectedDevices();
            if (devices != null && !devices.isEmpty()) {
                for (final BluetoothDevice d : devices) {
                    if (deviceName != null && deviceName.equals(d.getName())) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * Создает BluetoothAdapter.
     * Подключается к сервису BluetoothHeadset.
     */
    private static void initAdapter(Context ctx) {
        //-->Initialize adapter
        adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on hardware without Bluetooth; adapter then stays null, so
        // every later init tries this again.
        if (adapter != null) {
            //-->Connect to the headset profile
            adapter.getProfileProxy(ctx, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // The cast is only valid for the HEADSET profile, hence the check before
                    // assigning.
                    if (profile == BluetoothProfile.HEADSET) {
                        headset = (BluetoothHeadset) proxy;
                    }

                    Log.i(TAG, "onServiceConnected! profile: " + profile + "; proxy: " + proxy.toString());
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.HEADSET) {
                        // Dropping the proxy here makes the device queries and startSco fall back
                        // to false or null until the service reconnects.
                        headset = null;
                    }
                    Log.i(TAG, "onServiceDisconnected! profile: " + profile);
                }
            }, BluetoothProfile.HEADSET);
        }
    }

    /**
     * Any failure is only printed. Because receiver is assigned before registerReceiver, a failed
     * registration still leaves the field set, and init will not retry.
     */
    private static void initReceiver(final Context ctx) {
        try {
            receiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG); // Для проводных наушников!
            intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);

            // A priority near the maximum puts this receiver ahead of most others for ordered
            // broadcasts such as ACTION_MEDIA_BUTTON.
            intentFilter.setPriority(Integer.MAX_VALUE - 1);

            ctx.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-->Receiver
    private static BluetoothReceiver receiver = null;

    public static class BluetoothReceiver extends BroadcastReceiver {

        /**
         * Wall-clock milliseconds, with 0 meaning "not recorded"; the two fields drive the
         * reconnect-as-click check below.
         */
        private volatile long lastAudioDisconnected = 0;
        private volatile long lastAudioConnected = 0;

        @Override
        public void onReceive(Context ctx, Intent intent) {
            //-->Checks
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    Log.i(TAG, "ACTION_MEDIA_BUTTON! event: " + event.getAction());
                } else {
                    Log.i(TAG, "ACTION_MEDIA_BUTTON");
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                // -1 stands for a missing extra and matches neither audio state, so such intents
                // are only logged.
                int stateCurr = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int statePrev = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);

                Log.i(TAG, "ACTION_AUDIO_STATE_CHANGED! stateCurr:" + stateCurr + ", statePrev: " + statePrev);

                // A disconnect is recorded only when audio had been up for more than 3 seconds.
                // For example, audio connects at t=0 and drops at t=10000; 10000 > 3000, so
                // lastAudioDisconnected = 10000. A drop at t=2000 would record nothing, so brief
                // links right after connecting never count as a press.
                if (stateCurr == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    if (lastAudioConnected > 0L) {
                        if ((System.currentTimeMillis() - lastAudioConnected) > 3000L) { // 3 sec.
                            lastAudioDisconnected = System.currentTimeMillis();
                        }
                    }
                    lastAudioConnected = 0L;
                } else if (stateCurr == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    if (lastAudioDisconnected > 0L) {
                        // Continuing the example, a reconnect at t=11500 gives 1500 < 3000 and
                        // fires the synthetic press; a reconnect at t=14000 gives 4000 and does
                        // not.
                        if ((System.currentTimeMillis() - lastAudioDisconnected) < 3000L) { // 3 sec.
                            // Audio reconnecting shortly after a disconnect is treated as a single media button click.
                            Log.i(TAG, "MEDIA BUTTON CUSTOM CHECKER!");
                            // Only an ACTION_DOWN event is sent, and the handler's result is
                            // ignored.
                            Engine.mediaButtonHandler(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                        }
                    }

                    // Every audio connect restarts the 3-second window and clears the pending
                    // disconnect, so one drop can fire at most one synthetic press.
                    lastAudioConnected = System.currentTimeMillis();
                    lastAudioDisconnected = 0L;
                }

            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The default 0 equals STATE_DISCONNECTED, so an intent missing the extra is
                // logged as a disconnect.
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (newState == BluetoothAdapter.STATE_DISCONNECTED) {
                    Log.i(TAG, "ACTION_CONNECTION_STATE_CHANGED: STATE_DISCONNECTED");
                } else if (newState == BluetoothAdapter.STATE_CONNECTED) {
                    Log.i(TAG, "ACTION_CONNECTION_STATE_CHANGED: STATE_CONNECTED");
                } else {
                    Log.i(TAG, "ACTION_CONNECTION_STATE_CHANGED: " + newState);
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                Log.i(TAG, "ACTION_AUDIO_BECOMING_NOISY!");
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // For ACTION_HEADSET_PLUG, the "state" extra is 0 when unplugged and 1 when
                // plugged; -1 marks it as absent.
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    Log.i(TAG, "ACTION_HEADSET_PLUG: disabled");
                } else if (state == 1) {
                    Log.i(TAG, "ACTION_HEADSET_PLUG: enabled");
                } else {
                    Log.i(TAG, "ACTION_HEADSET_PLUG: undefined");
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    Log.i(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED: SCO_AUDIO_STATE_CONNECTED");
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    Log.i(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED: SCO_AUDIO_STATE_DISCONNECTED");
                } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    Log.i(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED: SCO_AUDIO_STATE_CONNECTING");
                } else {
                    Log.i(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED: " + state);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) { // Bluetooth On/Off event
                int state = intent.getIntExtra("state", -1);
                Log.i(TAG, "ACTION_STATE_CHANGED: " + state);
            } else {
                Log.i(TAG, "BluetoothReceiver.onReceive: " + action);
            }
        }

        /**
         * Logs each connected device's connection state and whether its audio link is up. It
         * returns true when the proxy lists at least one device, and false when there is no proxy
         * or no device.
         */
        private static boolean printConnectedDevices() {
            if (headset != null) {
                List<BluetoothDevice> devices = headset.getConnectedDevices();
                if (devices != null && !devices.isEmpty()) {
                    for (final BluetoothDevice d : devices) {
                        int status = headset.getConnectionState(d);
                        // "-" is kept for any state value not matched below.
                        String statusName = "-";
                        if (status == BluetoothProfile.STATE_CONNECTING) {
                            statusName = "CONNECTING";
                        } else if (status == BluetoothProfile.STATE_CONNECTED) {
                            statusName = "CONNECTED";
                        } else if (status == BluetoothProfile.STATE_DISCONNECTING) {
                            statusName = "DISCONNECTING";
                        } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                            statusName = "DISCONNECTED";
                        } else if (status == BluetoothHeadset.STATE_AUDIO_CONNECTING) {
                            statusName = "AUDIO_CONNECTING";
                        } else if (status == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                            statusName = "AUDIO_CONNECTED";
                        } else if (status == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                            statusName = "AUDIO_DISCONNECTED";

                        }
                        Log.i(TAG, "Device: " + d.getName() + "; Status: " + statusName);

                        boolean ok = headset.isAudioConnected(d);
                        if (ok) {
                            Log.i(TAG, "Device: " + d.getName() + "; isAudioConnected!");
                        }
                    }
                    return true;
                } else {
                    Log.i(TAG, "No devices");
                }
            }
            return false;
        }

    }

}
