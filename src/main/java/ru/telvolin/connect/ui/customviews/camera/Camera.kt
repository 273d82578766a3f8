/*
 * Wraps video recording and still capture around a TextureView preview. On API 21 and above it
 * uses CameraPreview2, and below that CameraPreview; the shared MediaRecorder is handed to
 * whichever preview is built. A recording runs through startRecord, recorderPrepare and
 * videoRecorderPrepare (which calls configurateVideoRecorder), then displayRecordInfo, which
 * starts the recorder and the seconds timer. stopRecord or cameraStartError ends it and resets the
 * shared flags, file and counter. The caller gets the file path and the elapsed seconds through
 * the stored videoRecordingCallback.
 */
package ru.telvolin.connect.ui.customviews.camera

import android.graphics.Bitmap
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Build
import android.os.CountDownTimer
import android.view.TextureView
import java.io.File
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.logger.Log
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.utils.toast

class Camera(view: TextureView) {

	private val TAG = "Camera"

	private lateinit var textureView: TextureView

	// MediaRecorder
	private var videoRecorder: MediaRecorder? = null

	// Video record timer
	private var videoRecordTimer: CountDownTimer? = null

	// Profile for the video recorder
	var profile: CamcorderProfile? = null

	private var videoRecordingCallback: ((videoFilePath: String?, videoDuration: Long) -> Unit)? = null

	private var cameraPreview: CameraPreview? = null
	private var cameraPreview2: CameraPreview2? = null

	/**
	 * Receives the elapsed seconds after each one-second timer tick.
	 */
	var onVideoRecordTimerCallback: ((timerTime: Long) -> Unit)? = null
	/**
	 * Reused as the output target if already set, otherwise created in videoRecorderPrepare;
	 * cleared after each stop.
	 */
	var videoFile: File? = null
	var videoRecordTime: Long = 0
	var videoRecordIsStarting = false
	var cameraPositionId: Int = 0

	init {
		textureView = view

		// Runs before the preview is built, so the preview is constructed with a non-null
		// recorder.
		resetRecorder()

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			runCamera2()
		} else {
			runCamera1()
		}
	}

	/**
	 * Only the Camera2 preview receives the type; the legacy preview ignores it.
	 */
	var cameraType: ScreenPhotoCamera.CameraType = ScreenPhotoCamera.CameraType.PHOTO
		set(value) {
			field = value
			cameraPreview2?.cameraType = value
		}

	fun changeCameraPosition() {
		// Toggles between back and front, so any other id becomes back-facing.
		cameraPositionId = if (cameraPositionId == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT else android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
		changeCamera(cameraPositionId)
	}

	fun changeCamera(cameraPosition: Int) {
		cameraPreview?.cameraPositionId = cameraPosition
		cameraPreview2?.cameraPositionId = cameraPosition
	}

	/**
	 * Replaces the recorder object, but previews keep the instance they were constructed with.
	 */
	private fun resetRecorder() {
		videoRecorder = MediaRecorder()
	}

	private fun configurateVideoRecorder() {

		try {
			// Takes the first available of 1080p, 720p, 480p or HIGH, falling back to LOW; for
			// example, a camera offering only 720p and below records at 720p.
			profile =
				when {
					CamcorderProfile.hasProfile(cameraPositionId, CamcorderProfile.QUALITY_1080P) -> CamcorderProfile.get(cameraPositionId, CamcorderProfile.QUALITY_1080P)
					CamcorderProfile.hasProfile(cameraPositionId, CamcorderProfile.QUALITY_720P) -> CamcorderProfile.get(cameraPositionId, CamcorderProfile.QUALITY_720P)
					CamcorderProfile.hasProfile(cameraPositionId, CamcorderProfile.QUALITY_480P) -> CamcorderProfile.get(cameraPositionId, CamcorderProfile.QUALITY_480P)
					CamcorderProfile.hasProfile(cameraPositionId, CamcorderProfile.QUALITY_HIGH) -> CamcorderProfile.get(cameraPositionId, CamcorderProfile.QUALITY_HIGH)
					else -> CamcorderProfile.get(cameraPositionId, CamcorderProfile.QUALITY_LOW)
				}

			if (cameraPreview2 != null) {
				// The back-facing id (0) is hinted at 90 degrees, and any other id at 270.
				if (cameraPositionId == 0) {
					videoRecorder!!.setOrientationHint(90)
				} else {
					videoRecorder!!.setOrientationHint(270)
				}
				videoRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
			}
			cameraPreview?.let {
				// The legacy camera must be stopped and unlocked before MediaRecorder can take it
				// as a CAMERA source.
				cameraPreview!!.camera!!.stopPreview()
				cameraPreview!!.camera!!.unlock()
				videoRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
			}

			videoRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)

			videoRecorder!!.setProfile(profile)

			try {
				videoRecorder!!.setMaxFileSize(ControllerSettings.getMaxFileSizeShare())
				videoRecorder!!.setMaxDuration((ControllerSettings.getMaxAudioLengthShare() * 1000).toInt())//значение должно быть в мс, а не сек
			} catch (e: RuntimeException) {
				Log.e(TAG, " не удалось применить настройку максимальной длины для видео")
				e.printStackTrace()
			}

			// On either limit, an active file is stopped and reported through the callback,
			// followed by a toast.
			videoRecorder!!.setOnInfoListener { _, what, _ ->
				when (what) {
					MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> {
						if (videoFile != null) {
							stopRecord()
							App.getActivity().toast("Превышена максимальная длительность видео")
						}
					}
					MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED -> {
						if (videoFile != null) {
							stopRecord()
							App.getActivity().toast("Превышен максимальный размер видео")
						}
					}
				}
			}

			if (cameraPreview2 != null) {
				// Clamps the output to the preview size if the profile exceeds it in either
				// dimension; a 1920x1080 profile with a 1280x720 preview records 1280x720.
				if (profile!!.videoFrameWidth > cameraPreview2!!.previewSize!!.width || profile!!.videoFrameHeight > cameraPreview2!!.previewSize!!.height) {
					videoRecorder!!.setVideoSize(cameraPreview2!!.previewSize!!.width, cameraPreview2!!.previewSize!!.height)
				}
			}
		} catch (e: IllegalStateException) {
			e.printStackTrace()
			App.getContext().toast("Не удалось настроить запись видео")
		}
	}

	fun startRecord(videoRecordingCallback: ((videoFilePath: String?, videoDuration: Long) -> Unit)? = null) {
		this.videoRecordingCallback = videoRecordingCallback

		// A recording already in progress is finished and reported before the new one is prepared.
		if (videoRecordIsStarting)
			stopRecord()

		recorderPrepare(videoRecordingCallback)

	}

	private fun recorderPrepare(videoRecordingCallback: ((videoFilePath: String?, videoDuration: Long) -> Unit)? = null) {

		if (videoRecorderPrepare()) {
			// Camera2 starts recording once the preview is ready again
			reInitCamera()
			// With the legacy camera, recording starts at once after reconnecting.
			if (cameraPreview != null)
				displayRecordInfo()

			// Set after reInitCamera, which clears this callback, so Camera2 starts recording when
			// its preview reports ready.
			cameraPreview2?.onCameraReadyCallback = {
				displayRecordInfo()
			}
		} else {
			// A failed prepare reports a null path and zero duration.
			videoRecordingCallback?.invoke(null, 0)
		}
	}

	private fun displayRecordInfo() {
		try {
			videoRecorder!!.start()
			// Set only after start() succeeds, so stopRecord skips stopping a recorder that never
			// started.
			videoRecordIsStarting = true

			startTimer()
		} catch (e: Exception) {
			cameraStartError(e)
		}
	}

	fun reInitCamera() {
		cameraPreview?.camera?.reconnect()
		cameraPreview?.camera?.startPreview()
		cameraPreview2?.reInitCamera()

		cameraPreview?.onCameraReadyCallback = null
		cameraPreview2?.onCameraReadyCallback = null
	}

	private fun videoRecorderPrepare(): Boolean {

		configurateVideoRecorder()

		if (videoFile == null)

			// The file is named from the current timestamp and gets a 3GP extension only when the
			// profile's format is THREE_GPP, otherwise MP4.
			videoFile = HelperMediaContent.createNewMediaFile(UtilDate.getTimestampByCurrentTimezone(App.getContext()).toString(), if (profile != null && profile!!.fileFormat == MediaRecorder.OutputFormat.THREE_GPP) "3GP" else "MP4")

		videoRecorder!!.setOutputFile(videoFile!!.absolutePath)

		try {
			videoRecorder!!.prepare()
		} catch (e: Exception) {
			cameraStartError(e)
			return false
		}

		return true
	}

	fun stopRecord() {
		try {
			videoRecordTimer?.cancel()

			if (videoRecordIsStarting) {
				cameraPreview2?.stopRecordingVideo()
				try {
					// If stop fails, the file is deleted and nulled, so the callback below
					// receives a null path with the elapsed time.
					videoRecorder!!.stop()
				} catch (e: RuntimeException) {
					//видео могло ещё не успеть записаться и тогда
					//stop не сработает
					// java.lang.RuntimeException: stop failed.
					// at android.media.MediaRecorder.stop(Native Method)
					App.getContext().toast("Не удалось записать видео")
					e.printStackTrace()

					videoFile?.delete()
					videoFile = null
				}

				// reset returns the recorder to its idle state so the next
				// configurateVideoRecorder call can set sources again.
				videoRecorder!!.reset()

				cameraPreview?.camera?.reconnect()

				videoRecordingCallback?.invoke(videoFile?.absolutePath, videoRecordTime)
			}

			// Cleared whether or not a recording was active, so the next start creates a fresh
			// file and counts from zero.
			videoFile = null
			videoRecordTime = 0

		} catch (e: RuntimeException) {
			e.printStackTrace()
		}
		videoRecordIsStarting = false
	}

	fun startTimer() {
		// Effectively never finishes; each 1000 ms tick adds one, so videoRecordTime counts whole
		// seconds.
		videoRecordTimer = object: CountDownTimer(Long.MAX_VALUE, 1000) {
			override fun onFinish() {}
			override fun onTick(millisUntilFinished: Long) {
				videoRecordTime++
				onVideoRecordTimerCallback?.invoke(videoRecordTime)
			}
		}.also {
			it.start()
		}
	}

	fun stopCamera() {
		stopRecord()

		// stopRecord runs first so the recorder releases the camera before the preview frees it.
		cameraPreview?.stopPreviewAndFreeCamera()
		cameraPreview2?.closeCamera()
	}

	fun startCamera() {
		reInitCamera()
	}

	private fun runCamera2() {
		cameraPreview2 = CameraPreview2(textureView, videoRecorder)
		textureView.surfaceTextureListener = cameraPreview2
	}

	private fun runCamera1() {
		if (cameraPreview == null)
			cameraPreview = CameraPreview(textureView, videoRecorder)

		textureView.surfaceTextureListener = cameraPreview
	}

	fun takePicture(): Bitmap? {
		val preview = cameraPreview2
		// Without Camera2, the still is the TextureView's current frame.
		return if (preview != null) preview.takePicture() else textureView.bitmap
	}

	private fun cameraStartError(e: Exception) {

		e.printStackTrace()

		videoRecordTimer?.cancel()
		videoRecordIsStarting = false

		try {
			// Stop and reset failures are only logged, and the recorder is then replaced by a new
			// instance so a later attempt starts clean.
			videoRecorder!!.stop()
		} catch (e: RuntimeException) {
			// могло быть ещё не записано видео
			// java.lang.RuntimeException: stop failed.
			// at android.media.MediaRecorder.stop(Native Method)
			e.printStackTrace()
		}

		try {
			videoRecorder!!.reset()
		} catch (e: Exception) {
			e.printStackTrace()
		}
		resetRecorder()

		App.getContext().toast("Не удалось начать запись видео")
	}

}
