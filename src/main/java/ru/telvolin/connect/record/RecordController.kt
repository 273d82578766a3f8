/*
 * Records microphone audio into an AMR-WB file using one shared MediaRecorder, with every recorder
 * call posted as a task to the taskQueue thread. startRecording takes audio focus, configures and
 * starts the recorder, then starts a self-reposting runnable that reports level and elapsed time.
 * stopRecording stops the recorder and either hands the file path to the listener or deletes the
 * file. The current file, start time and focus flag are shared between these tasks. Listener
 * callbacks go through the queue's runOnUiThread.
 */
package ru.telvolin.connect.record

import android.media.AudioManager
import android.media.MediaRecorder
import java.io.File
import java.util.UUID
import kotlin.math.log10
import ru.tormevex.utils.logger.Log
import ru.tormevex.utils.thread.UtilThreading
import ru.telvolin.connect.application.App
import ru.telvolin.connect.engine.EngineAudio
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.utils.getAudioFile
import ru.telvolin.connect.utils.toast

object RecordController {

    /**
     * Denominator in the decibel formula of updateRunnable.
     */
    private const val REFERENCE_PRESSURE = 0.00008 // Опорное давление = 80 мкПа
    private const val TAG = "RecordController"

    private var listener: Listener? = null

    /**
     * File currently being written, or null between recordings; the failure path and
     * stopRecordingInternal clear it.
     */
    private var recordingAudioFile: File? = null

    private var recordStartTime: Long = 0
    private var recordDuration = 0L

    /**
     * One recorder instance is reused for every recording, so each start resets it before
     * configuring.
     */
    private val mediaRecorder = MediaRecorder()

    /**
     * Канал
     */
    private const val CHANNELS = 1

    /**
     * Частота дискретизации
     */
    private const val SAMPLE_RATE = 16000

    /**
     * Кодек
     */
    private const val ENCODER = MediaRecorder.AudioEncoder.AMR_WB

    /**
     * Формат аудио
     */
    private const val FORMAT = MediaRecorder.OutputFormat.AMR_WB


    /**
     * Started when the object is initialised; start, stop, error cleanup and the level loop are
     * all posted here.
     */
    private val taskQueue = DispatchThread("taskQueue", 5).apply {
        start()
    }

    private var hasRecordAudioFocus = false
    /**
     * A gain leaves the flag as it is; any other focus change only clears the flag so that the
     * next start asks again, without stopping a running recording.
     */
    private var audioRecordFocusChangedListener =
        AudioManager.OnAudioFocusChangeListener { audioFocus: Int ->
            when (audioFocus) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                }
                else -> hasRecordAudioFocus = false
            }
        }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getListener(): Listener? {
        return listener
    }

    /**
     * Requests only when focus is not held and sets the flag only when granted; releases only when
     * held, so repeated calls in either direction do nothing extra.
     */
    private fun requestAudioFocus(request: Boolean) {
        if (request) {
            // Запрашиваем аудиофокус, если его еще нет
            if (!hasRecordAudioFocus
                && EngineAudio.requestAudioFocus(
                    audioRecordFocusChangedListener,
                    AudioManager.STREAM_MUSIC
                )
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            ) {
                hasRecordAudioFocus = true
            }
        } else if (hasRecordAudioFocus) {
            // Имеем fокус на аудио. Освобождаем его
            EngineAudio.abandonAudioFocus(audioRecordFocusChangedListener)
            hasRecordAudioFocus = false
        }
    }

    fun startRecording() {
        taskQueue.post {
        requestAudioFocus(true)
        mediaRecorder.reset()
        UUID.randomUUID().toString()
        recordingAudioFile = getAudioFile()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
            mediaRecorder.setAudioChannels(CHANNELS)
            mediaRecorder.setOutputFormat(FORMAT)
            mediaRecorder.setAudioEncoder(ENCODER)
            mediaRecorder.setAudioSamplingRate(SAMPLE_RATE)
            // Each limit is applied in its own try, so a rejected limit is logged and recording
            // continues without it.
            try {
                mediaRecorder.setMaxFileSize(ControllerSettings.getMaxFileSizeShare())
            } catch (e: RuntimeException) {
                Log.e(
                    TAG,
                    " не удалось применить настройку максимального размера для аудио"
                )
                e.printStackTrace()
            }
            try {
                // The setting is multiplied by 1000 into milliseconds, so a value of 30 gives a
                // limit of 30000.
                mediaRecorder.setMaxDuration(
                    (ControllerSettings.getMaxAudioLengthShare() * 1000).toInt()
                )
            } catch (e: RuntimeException) {
                Log.e(
                    TAG,
                    " не удалось применить настройку максимальной длины для аудио"
                )
                e.printStackTrace()
            }
            // Reaching either limit stops with success, so the file recorded so far is kept and
            // reported as finished.
            mediaRecorder.setOnInfoListener { _: MediaRecorder?, what: Int, _: Int ->
                when (what) {
                    MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
                        stopRecording(true)
                        App.getActivity().toast("Превышена максимальная длительность аудио")
                    }
                    MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> {
                        stopRecording(true)
                        App.getActivity().toast("Превышен максимальный размер аудио")
                    }
                }
            }
            // Cleanup is posted to the queue: reset, then stopRecordingInternal(false) deletes the
            // file and releases focus before the error is reported.
            mediaRecorder.setOnErrorListener { _, what: Int, extra: Int ->
                Log.e(
                    TAG,
                    " ОШИБКА MediaRecorder  what $what extra -$extra"
                )
                taskQueue.post {
                    mediaRecorder.reset()
                    stopRecordingInternal(false)
                    onError()
                }
            }
            mediaRecorder.setOutputFile(recordingAudioFile?.path)
            mediaRecorder.prepare()
            recordStartTime = System.currentTimeMillis()
            recordDuration = 0L
            mediaRecorder.start()
        } catch (e: Exception) {
            Log.e("Record", "EXCEPTION!", e)
            recordingAudioFile?.delete()
            recordingAudioFile = null
            onError()
            return@post
        }
        taskQueue.post(updateRunnable)
        onStart()
        }
    }

    fun stopRecording(success: Boolean) {
        // Posted to the same queue as the start task.
        taskQueue.post {
            try {
                mediaRecorder.stop()
                mediaRecorder.reset()
            } catch (e: RuntimeException) {
                Log.e(TAG, "RuntimeException!", e)
                recordingAudioFile?.delete()
                stopRecordingInternal(false)
                onError()
            } catch (e: Exception) {
                Log.e(TAG, "Exception!", e)
                recordingAudioFile?.delete()
                stopRecordingInternal(false)
                onError()
            }
            stopRecordingInternal(success)
        }
    }

    /**
     * On success the path is captured before the field is cleared below, and a further task
     * reports it and then releases focus; on failure the file is deleted and focus released at
     * once.
     */
    private fun stopRecordingInternal(success: Boolean) {
        if (success) {
            recordingAudioFile?.let { audioFile ->
                    taskQueue.post {
                        onFinished(audioFile.absolutePath)
                        requestAudioFocus(false)
                    }
            }
        } else {
            recordingAudioFile?.delete()
            requestAudioFocus(false)
        }
        recordingAudioFile = null
    }

    /**
     * Вызывается каждые 50ms
     */
    private val updateRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // maxAmplitude returns the peak since its previous call, so each tick reports the
                // peak of the last interval.
                val lastAmplitude = mediaRecorder.maxAmplitude / 51805.5336
                // If the scaled amplitude is 0.008, the ratio is 100 and db is 40; a zero
                // amplitude gives log10(0), which is negative infinity, and this is passed on as
                // is.
                val db = 20 * log10(lastAmplitude / REFERENCE_PRESSURE)
                recordDuration = System.currentTimeMillis() - recordStartTime

                onUpdate(db.toFloat(), recordDuration)

                // The loop reposts itself only after a successful tick, so an exception from the
                // recorder ends it.
                UtilThreading.sleep(50)
                taskQueue.post(this)
            } catch (e: Exception) {
                Log.e("Record", "EXCEPTION!", e)
            }
        }
    }

    /**
     * The listener is read when the UI task runs, so a listener set to null by then gets no
     * callback.
     */
    private fun onStart() {
        taskQueue.runOnUiThread {
            listener?.onStart()
        }
    }

    private fun onUpdate(amplitude: Float, duration: Long) {
        taskQueue.runOnUiThread { listener?.onUpdate(amplitude, duration) }
    }

    private fun onFinished(filePath: String) {
        taskQueue.runOnUiThread { listener?.onFinished(filePath) }
    }

    private fun onError() {
        taskQueue.runOnUiThread { listener?.onError() }
    }

    /**
     * onUpdate receives the level in decibels and the milliseconds since the recorder started.
     */
    interface Listener {
        fun onStart()
        fun onUpdate(amplitude: Float, duration: Long)
        fun onFinished(filePath: String)
        fun onError()
    }

}
