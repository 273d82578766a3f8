/*
 * Holds static, process-wide audio state: an AudioManager, a Vibrator, a one-stream SoundPool with
 * two short cue sounds, and the default ringtone. init fills these in. setAudioFocus,
 * enableSpeaker, the cue playback and the focus methods use audioManager directly, so init must
 * run first; enableCallMode instead initializes lazily. Cues load asynchronously, and per-sound
 * flags set in the load listener gate their playback. The ringtone plays on its own thread in a
 * polling loop, which playRingtoneStop ends through the shared ringtoneStopped flag.
 */
package ru.telvolin.connect.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;

public class EngineAudio {
    private static volatile AudioManager audioManager;
    private static volatile SoundPool soundPool;
    private static volatile Vibrator vibrator;
    private static volatile Ringtone ringtone;
    /**
     * Sample ids returned by SoundPool.load; the load listener matches completed samples against
     * them.
     */
    private static volatile int soundBusy, soundBye;
    /**
     * Set only when loading finishes with status 0, and reset when destroy releases the pool, so
     * cues are never played from a missing or released pool.
     */
    private static volatile boolean soundBusyLoaded, soundByeLoaded;
    /**
     * Keeps repeated vibrateStart calls from restarting the pattern while it already runs.
     */
    private static volatile boolean vibrationStarted;
    /**
     * Shared between the ringtone thread and the callers of playRingtoneStop and
     * setRingtoneStopped.
     */
    private static AtomicBoolean ringtoneStopped = new AtomicBoolean(false);

    public static void init(Context context) {
        initAudioManager(context);
        initVibrator(context);
        initSoundPool(context);
        initRingtone();
    }

    /**
     * The ringtone and its stop flag are left as they are. Only the manager, vibrator and sound
     * pool are dropped, so enableCallMode will later re-run init.
     */
    public static void destroy() {
        audioManager = null;
        vibrator = null;

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;

            soundBusyLoaded = soundByeLoaded = false;
        }
    }

    public static void setAudioFocus(boolean focus) {
        if (focus) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

    public static void enableCallMode(boolean enabled) {
        // After destroy, or if init never ran, everything is initialized here with the application
        // context.
        if (audioManager == null)
            init(App.getContext());

        if (audioManager != null)
            audioManager.setMode(enabled ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    public static boolean isSpeakerEnabled() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public static void enableSpeaker(boolean enable) {
        // Changes the speakerphone only when the requested state differs from the current one.
        if (enable != isSpeakerEnabled())
            audioManager.setSpeakerphoneOn(enable);
    }

    public static void vibrateStart() {
        if (audioManager != null) {
            // Vibrates only in vibrate or normal ringer mode, not in silent mode. The pattern {0,
            // 1000, 1000} with repeat index 1 starts at once and then loops one second on, one
            // second off until vibrateCancel.
            if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && !vibrationStarted) {
                vibrationStarted = true;
                vibrator.vibrate(new long[]{0, 1000, 1000}, 1);
            }
        }
    }

    public static void vibrateCancel() {
        if (vibrationStarted) {
            vibrationStarted = false;
            if (vibrator != null)
                vibrator.cancel();
        }
    }

    public static void playBusy() {
        if (soundBusyLoaded)
            play(soundBusy);
    }

    public static void playBye() {
        if (soundByeLoaded)
            play(soundBye);
    }

    /**
     * Each call starts a new thread. Its loop polls without sleeping and calls play again whenever
     * the ringtone is not playing. With a null ringtone it only spins until the stop flag is set.
     */
    public static void playRingtoneStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps restarting the ringtone until playRingtoneStop() sets the stop flag
                while (true) {
                    try {
                        if (ringtone != null && !ringtone.isPlaying() && !ringtoneStopped.get()) {
                            ringtone.play();
                        } else if (ringtoneStopped.get()) {
                            // The loop stops the ringtone and clears the flag as it exits, so the
                            // next playRingtoneStart is not stopped at once.
                            if (ringtone != null)
                                ringtone.stop();
                            ringtoneStopped.set(false);
                            break;
                        }
                    } catch (Exception e) {
                        // An exception clears the stop flag and the loop carries on instead of
                        // exiting.
                        ringtoneStopped.set(false);
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static void playRingtoneStop() {
        if (ringtone != null)
            ringtone.stop();
        // Stops the sound at once on the caller's thread, and sets the flag so the polling thread
        // exits instead of starting the ringtone again.
        ringtoneStopped.set(true);
    }

    private static int play(int resourceId) {
        // Cues follow the voice-call volume. For example, volume 3 of a maximum of 5 gives 0.6 on
        // both channels. The sound plays once (loop 0) at normal rate 1.0 with priority 1.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) / audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int streamId = soundPool.play(
                resourceId,
                volume,
                volume,
                1,
                0,
                1.0f);
        return streamId;
    }

    private static void stop(int streamId) {
        if (streamId > 0)
            soundPool.stop(streamId);
    }

    private static void initAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private static void initVibrator(Context context) {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    private static void initSoundPool(Context context) {
        // At most one stream, on the voice-call stream type. Unlike the manager and vibrator, a
        // new pool is created on every init.
        soundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the sample loaded successfully; failed loads leave their flag
                // false, so that cue is never played.
                if (status == 0) {
                    if (sampleId == soundBusy)
                        soundBusyLoaded = true;
                    else if (sampleId == soundBye)
                        soundByeLoaded = true;
                }
            }
        });

        // The listener is registered before loading starts, so no completion callback is missed.
        soundBusy = soundPool.load(context, R.raw.busy, 1);
        soundBye = soundPool.load(context, R.raw.bye, 1);
    }

    private static void initRingtone() {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // With no default ringtone URI, ringtone stays null and the ringtone methods skip it.
        if (ringtoneUri != null)
            ringtone = RingtoneManager.getRingtone(App.getContext(), ringtoneUri);
    }

    public static int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int durationHint) {
        // From KitKat on, focus is requested as exclusive transient gain; on older versions, as
        // plain transient gain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return audioManager.requestAudioFocus(listener, durationHint, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        else
            return audioManager.requestAudioFocus(listener, durationHint, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        return audioManager.abandonAudioFocus(listener);
    }

    /**
     * Lets other code set or clear the stop flag that the ringtone thread polls.
     */
    public static void setRingtoneStopped(boolean isStopped) {
        ringtoneStopped.set(isStopped);
    }
}
