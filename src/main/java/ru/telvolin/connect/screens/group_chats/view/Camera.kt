/*
 * Records video from a camera preview drawn on a TextureView, with one MediaRecorder and a counter
 * of elapsed seconds. The constructor builds the recorder and passes it to CameraPreview2 on API
 * 21 and above, or to CameraPreview below that, and registers that preview as the texture
 * listener. startRecord configures and prepares the recorder and reinitialises the camera. It then
 * starts recording and the timer either at once for the legacy preview, or when CameraPreview2
 * calls onCameraReadyCallback. stopRecord stops and resets the recorder, hands the file path to a
 * callback and clears videoFile, so the next recording gets a new file.
 */
package ru.telvolin.connect.screens.group_chats.view

import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Build
import android.os.CountDownTimer
import android.view.TextureView
import java.io.File
import java.io.IOException
import ru.tormevex.utils.date.UtilDate
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.ui.customviews.camera.CameraPreview
import ru.telvolin.connect.ui.customviews.camera.CameraPreview2
import ru.telvolin.connect.utils.toast

class Camera {

    private var videoRecordTimer: CountDownTimer? = null
    private lateinit var videoRecorder: MediaRecorder
    /**
     * Holds 0 or 1. Position 0 gets an orientation hint of 90 degrees and any other value gets
     * 270.
     */
    var cameraPositionId: Int = 0
    var profile: CamcorderProfile? = null
    private lateinit var textureView: TextureView
    private var cameraPreview2: CameraPreview2? = null
    private var cameraPreview: CameraPreview? = null
    var videoFile: File? = null
    var onVideoRecordTimerCallback: ((Long) -> Unit)? = null
    var videoRecordIsStarting = false
    var videoRecordTime: Long = 0L

    constructor(view: TextureView) {
        this.textureView = view
        initRecorder()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraPreview2 = CameraPreview2(textureView, videoRecorder)
            textureView.surfaceTextureListener = cameraPreview2
        } else {
            if (cameraPreview == null) { // для API < 21 (Android 5.0)
                cameraPreview = CameraPreview(textureView, videoRecorder)
            }
            textureView.surfaceTextureListener = cameraPreview
        }
    }

    /**
     * Toggles the position, so 0 becomes 1 and any other value becomes 0.
     */
    fun changeCameraPosition() {
        cameraPositionId = if (cameraPositionId == 0) 1 else 0
        changeCamera(cameraPositionId)
    }

    fun changeCamera(cameraPosition: Int) {
        // The constructor creates only one of the two previews, so only one of these assignments
        // has an effect.
        cameraPreview?.cameraPositionId = cameraPosition
        cameraPreview2?.cameraPositionId = cameraPosition
    }

    private fun initRecorder() {
        videoRecorder = MediaRecorder()
    }

    private fun configurateVideoRecorder() {
        try {
            // Only the legacy camera must be unlocked and attached before the sources are set. The
            // camera2 path skips this step.
            cameraPreview?.let { cameraPreviewImpl ->
                cameraPreviewImpl.camera!!.unlock() // Step 1: Unlock and set camera to MediaRecorder
                videoRecorder.setCamera(cameraPreviewImpl.camera!!)
            }

            videoRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            videoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)

            if (cameraPositionId == 0) {
                videoRecorder.setOrientationHint(90)
            } else { // разворачиваем для фронтальной камеры
                videoRecorder.setOrientationHint(270)
            }

            // The profile must be applied after the sources are set. Its fileFormat later chooses
            // the file extension.
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
            videoRecorder.setProfile(profile)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            (App.getContext()).toast("Не удалось настроить запись видео")
        }
    }

    fun startRecord() {

        // A recording that is already running is stopped first, which also clears videoFile.
        if (videoRecordIsStarting) {
            stopRecord()
        }

        videoRecorderPrepare()
        reInitCamera()

        // The legacy preview starts recording at once. CameraPreview2 waits until its camera
        // reports that it is ready.
        if (cameraPreview != null) {
            displayRecordInfo()
        }

        // This callback must be set after reInitCamera, because reInitCamera clears it.
        cameraPreview2?.apply {
            onCameraReadyCallback = {
                displayRecordInfo()
            }
        }
    }

    private fun displayRecordInfo() {
        try {
            // If start throws, the catch block cancels this timer and clears the running flag.
            startTimer() // Timer counts elapsed recording seconds

            videoRecorder.start()

            videoRecordIsStarting = true
        } catch (e: IllegalStateException) {
            videoRecordTimer?.cancel()
            videoRecordIsStarting = false
            e.printStackTrace()
        }
    }

    fun reInitCamera() {
        cameraPreview?.let {
            // reconnect locks the legacy camera again for the preview.
            it.camera?.reconnect() // Step 5: Lock camera for later use i.e taking it back from MediaRecorder MediaRecorder doesn't need it anymore, we will use it if needed
        }
        cameraPreview2?.apply {
            reInitCamera()
        }

        cameraPreview?.onCameraReadyCallback = null
        cameraPreview2?.onCameraReadyCallback = null
    }

    private fun videoRecorderPrepare() {
        configurateVideoRecorder()
        // A file is created only when none is pending. For example, a THREE_GPP profile gives the
        // extension 3GP, and any other format gives MP4.
        if (videoFile == null) {
            var videoExtension = "MP4"
            profile?.let {
                if (it.fileFormat == MediaRecorder.OutputFormat.THREE_GPP)
                    videoExtension = "3GP"
            }
            val timestamp: Long = UtilDate.getTimestampByCurrentTimezone(App.getContext())

            videoFile = HelperMediaContent.createNewMediaFile(timestamp.toString(), videoExtension)
        }

        videoRecorder.setOutputFile(videoFile!!.absolutePath)

        try {
            videoRecorder.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            (App.getContext()).toast("Не удалось начать запись видео")
        } catch (e: IOException) {
            e.printStackTrace()
            (App.getContext()).toast("Не удалось начать запись видео")
        }
    }

    fun stopRecord(videoRecordingCallback: ((String?)->Unit)? = null) {
        try {
            videoRecordTimer?.cancel()
            videoRecordTime = 0L

            // If stop fails, the file is deleted and the exception is rethrown to the outer catch,
            // which skips the callback. In every case, finally resets the recorder so it can be
            // configured again.
            if (videoRecordIsStarting) {
                cameraPreview2?.stopRecordingVideo()
                try {
                    videoRecorder.stop()
                } catch (e: RuntimeException) {
                    videoFile?.delete()
                    videoFile = null
                    throw e
                } finally {
                    videoRecorder.reset() // You can reuse the object by going back to setAudioSource() step
                    cameraPreview?.let { it.camera?.reconnect() } // возвращаем камеру
                }
            }

            // The callback receives null when no file was set.
            videoRecordingCallback?.let { callback -> callback(videoFile?.absolutePath) }
            videoFile = null

        } catch (e: RuntimeException) {
            e.printStackTrace()
            (App.getContext()).toast("Не удалось записать видео")
        }
        // The flag is cleared whether or not stopping succeeded.
        videoRecordIsStarting = false
    }

    fun startTimer() {

        // A Long.MAX_VALUE countdown with 1000 ms ticks acts as an open-ended timer. Each tick
        // adds one to videoRecordTime.
        videoRecordTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                videoRecordTime++
                onVideoRecordTimerCallback?.invoke(videoRecordTime)
            }

            override fun onFinish() {

            }
        }

        videoRecordTimer?.start()

    }

    /**
     * Any recording is stopped first. Only the camera2 camera is closed here.
     */
    fun stopCamera() {
        stopRecord()
        cameraPreview2?.closeCamera()
    }

    fun startCamera() {
        reInitCamera()
    }

}
