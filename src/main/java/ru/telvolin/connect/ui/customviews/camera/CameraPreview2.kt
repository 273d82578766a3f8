/*
 * Drives a Camera2 preview into a TextureView and, when a MediaRecorder is supplied, also into the
 * recorder's input surface. Surface availability triggers openCamera, which starts a
 * HandlerThread, picks a preview size and opens the device on the UI thread; stateCallback then
 * builds the capture request and session, and onConfigured starts the repeating preview and fires
 * onCameraReadyCallback. Failures along this path usually call reInitCamera on a fresh thread,
 * which closes and reopens everything. openCamera, closeCamera and reInitCamera are synchronized
 * on the instance, and closeCamera also stops the background thread that session callbacks run on.
 */
package ru.telvolin.connect.ui.customviews.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import java.util.Collections
import kotlin.concurrent.thread
import org.linphone.mediastream.Log
import ru.telvolin.connect.application.App
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.utils.runOnUiThread

@Suppress("DEPRECATION")
class CameraPreview2(
	var textureView: TextureView,
	@Suppress("DEPRECATION") var videoRecorder: MediaRecorder? = null,
) : TextureView.SurfaceTextureListener {

	internal var cameraDevice: CameraDevice? = null
	internal var cameraCaptureSessions: CameraCaptureSession? = null
	private var captureRequestBuilder: CaptureRequest.Builder? = null
	private var cameraCharacteristics: CameraCharacteristics? = null
	private var mBackgroundHandler: Handler? = null
	private var mBackgroundThread: HandlerThread? = null
	var previewSize: Size? = null
	var onCameraReadyCallback: (() -> Unit)? = null
	internal val TAG = CameraPreview2::class.java.simpleName
	private var cameraId: String = ""
	var cameraType: ScreenPhotoCamera.CameraType = ScreenPhotoCamera.CameraType.PHOTO

	/**
	 * Each assignment spawns a new thread that reopens the camera, so setting this while a preview
	 * runs switches to the camera whose id string equals the new value.
	 */
	var cameraPositionId: Int = 0
		set(value) {
			field = value
			thread {
				configureTransform(textureView.width, textureView.height)
				reInitCamera()
			}
		}

	private val cameraManager: CameraManager =
		App.getContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager

	/**
	 * If no id in cameraIdList matches cameraPositionId, cameraId keeps its previous value. The
	 * device is opened with a null handler from the UI thread, so stateCallback runs on the UI
	 * looper.
	 */
	@Synchronized
	internal fun openCamera() {
		startBackgroundThread()
		try {
			val cameraIdList = cameraManager.cameraIdList
			for (id in cameraIdList) {
				if (id == cameraPositionId.toString()) {
					cameraId = id
				}
			}
			previewSize = getPreviewOptimalSize()
			Log.e(TAG, " camera previewSize $previewSize")
			runOnUiThread{
				try {
					cameraManager.openCamera(cameraId, stateCallback, null)
				} catch (e: CameraAccessException) {
					e.printStackTrace()
				}
			}

		} catch (e: CameraAccessException) {
			e.printStackTrace()
		}
	}

	/**
	 * onOpened hands the preview setup to a new thread so session creation and size work stay off
	 * the UI looper.
	 */
	private val stateCallback = object : CameraDevice.StateCallback() {
		override fun onOpened(camera: CameraDevice) {
			kotlin.concurrent.thread {
				createCameraPreview(camera)
				configureTransform(textureView.width, textureView.height)
			}
		}

		override fun onDisconnected(camera: CameraDevice) {
			closeCamera()
			cameraDevice = null
		}

		override fun onError(camera: CameraDevice, error: Int) {
			closeCamera()
			cameraDevice = null
		}
	}

	/**
	 * Stores the opened device, then targets both the TextureView surface and, if present, the
	 * recorder surface. The session is requested on the UI thread but its callbacks run on
	 * mBackgroundHandler, so openCamera must have started the background thread first.
	 */
	internal fun createCameraPreview(camera: CameraDevice) {
		cameraDevice = camera
		val surfaceTexture = textureView.surfaceTexture

		surfaceTexture?.run {
			// previewSize is set by openCamera before the device opens, so it is non-null here on
			// the normal path.
			setDefaultBufferSize(
				previewSize!!.width,
				previewSize!!.height,
			)
			val surface = Surface(surfaceTexture)
			try {
				captureRequestBuilder =
					cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
				captureRequestBuilder!!.addTarget(surface)
			} catch (e: CameraAccessException) {
				kotlin.concurrent.thread {
					reInitCamera()
				}
				e.printStackTrace()
				return
			} catch (e: Exception) {
				e.printStackTrace()
				return
			}

			// A recorder that is not yet prepared throws IllegalStateException, and the session
			// then carries only the preview surface.
			val surfaceVideoPreview: Surface? = try {
				videoRecorder?.setPreviewDisplay(Surface(surfaceTexture))
				videoRecorder?.surface
			} catch (e: java.lang.IllegalStateException) {
				e.printStackTrace()
				null
			}

			surfaceVideoPreview?.let {
				captureRequestBuilder!!.addTarget(it)
			}

			runOnUiThread {
				try {
					cameraDevice?.createCaptureSession(
						surfaceVideoPreview?.let {
							listOf(surface, it)
						} ?: listOf(surface),
						object : CameraCaptureSession.StateCallback() {
							override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
								// The device may have been closed while the session was
								// configuring, in which case the new session is not stored or
								// started.
								if (cameraDevice == null) {
									return
								}
								cameraCaptureSessions = cameraCaptureSession
								updatePreview()
								onCameraReadyCallback?.invoke()
							}

							override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
								Log.e(TAG, " camera config failed ! ")
								kotlin.concurrent.thread {
									reInitCamera()
								}
							}
						}, mBackgroundHandler
					)
				} catch (e: CameraAccessException) {
					Log.e(TAG, " Camera has been disconnected")
					e.printStackTrace()
				} catch (e: IllegalStateException) {
					Log.e(TAG, " Session was closed or camera device has been closed. ", e)
					kotlin.concurrent.thread {
						reInitCamera()
					}

				}
			}
		}
	}

	// The size of the camera preview
	private fun getPreviewOptimalSize(): Size {
		// Sizes come from MediaRecorder outputs in VIDEO mode and from YUV_420_888 outputs
		// otherwise. An empty list makes Collections.max throw NoSuchElementException before
		// chooseOptimalSize runs.
		cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
		val sizeList: ArrayList<Size> = arrayListOf()
		cameraCharacteristics?.let { cameraCharacteristic ->
			val map =
				cameraCharacteristic.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
			map?.run {
				if (cameraType == ScreenPhotoCamera.CameraType.VIDEO) {
					sizeList.addAll(getOutputSizes(MediaRecorder::class.java).toMutableList())
				} else {
					sizeList.addAll(getOutputSizes(ImageFormat.YUV_420_888).toMutableList())
				}
			}
		}
		val maxSize =
			Collections.max(sizeList.toMutableList(), CompareSizesByArea())
		val optimalSize = chooseOptimalSize(
			sizeList, textureView.width,
			textureView.height, maxSize,
		)
		Log.e(TAG, " camera previewSize $optimalSize")
		Log.e(TAG, " camera previewSize textureView ${Size(textureView.width, textureView.height)}")
		return optimalSize
	}

	/**
	 * Multiplies in Long so large sizes cannot overflow Int, then reduces the difference to -1, 0
	 * or 1; for example 1920x1080 (2073600) against 1280x720 (921600) gives 1.
	 */
	class CompareSizesByArea : Comparator<Size> {
		override fun compare(lhs: Size, rhs: Size): Int {
			return java.lang.Long.signum(
				lhs.width.toLong() * lhs.height -
					rhs.width.toLong() * rhs.height
			)
		}
	}

	/**
	 * Requires the builder from createCameraPreview and the session from onConfigured. The
	 * repeating request keeps the preview flowing until the session is stopped or closed.
	 */
	internal fun updatePreview() {
		captureRequestBuilder!!.set(
			CaptureRequest.CONTROL_MODE,
			CaptureRequest.CONTROL_MODE_AUTO
		)

		try {
			cameraCaptureSessions!!.setRepeatingRequest(
				captureRequestBuilder!!.build(),
				null,
				mBackgroundHandler,
			)
		} catch (e: CameraAccessException) {
			e.printStackTrace()
		} catch (e: IllegalStateException) {
			e.printStackTrace()
			kotlin.concurrent.thread {
				this@CameraPreview2.reInitCamera()
			}
		}
	}

	/**
	 * Closing the device also tears down the background HandlerThread, so openCamera must run
	 * again before any new session can use mBackgroundHandler.
	 */
	@Synchronized
	fun closeCamera() {
		if (cameraDevice != null) {
			cameraDevice!!.close()
			cameraDevice = null
		}
		stopBackgroundThread()
	}

	private fun startBackgroundThread() {
		// A new HandlerThread is created on every open; the handler is bound only after start()
		// makes the looper available.
		mBackgroundThread = HandlerThread("ConnectCamera").also {
			it.start()
		}
		mBackgroundThread?.let { thread ->
			if (thread.isAlive) {
				mBackgroundHandler = Handler(thread.looper)
			}
		}
	}

	/**
	 * quitSafely lets already queued messages finish, and join waits for the thread to end. The
	 * references are cleared only if the join is not interrupted.
	 */
	private fun stopBackgroundThread() {
		mBackgroundThread?.quitSafely()
		try {
			mBackgroundThread?.join()
			mBackgroundThread = null
			mBackgroundHandler = null
		} catch (e: InterruptedException) {
			e.printStackTrace()
		}
	}

	internal fun configureTransform(viewWidth: Int, viewHeight: Int) {
	}

	/**
	 * Needs a configured session. It stops the repeating preview, drops in-flight captures and
	 * closes the session.
	 */
	fun stopRecordingVideo() {
		try {
			cameraCaptureSessions!!.stopRepeating()
			cameraCaptureSessions!!.abortCaptures()
			cameraCaptureSessions!!.close()
		} catch (e: CameraAccessException) {
			e.printStackTrace()
		}
	}

	/**
	 * For a non-square view only sizes whose width equals height*16/9 in integer math are kept:
	 * with a 1280x720 view, both 1920x1080 and 1280x720 cover it and the smaller, 1280x720, wins,
	 * while 640x480 (480*16/9 = 853) is skipped. Matching sizes smaller than the view go to w4h3,
	 * and the largest of those is used only when none cover it. A square view keeps square sizes
	 * only and takes the largest. Otherwise the first listed size is returned.
	 */
	private fun chooseOptimalSize(
		choices: List<Size>, textureViewWidth: Int,
		textureViewHeight: Int, maxSize: Size,
	): Size { // Collect the supported resolutions that are at least as big as the preview Surface
		val bigEnough = ArrayList<Size>()
		val w4h3 = ArrayList<Size>()
		if (textureViewWidth != textureViewHeight) {
			for (option in choices) {
				Log.e(
					TAG,
					" camera option previewSize $option format 4:3 ${option.height * 4 / 3} format 16:9 ${option.height * 16 / 9}"
				)
				if (option.width == option.height.times(16).div(9)) {
					if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
						bigEnough.add(option)
					} else {
						w4h3.add(option)
					}
				}
			}
		} else {
			for (option in choices) {
				Log.e(
					TAG,
					" camera option previewSize $option format 4:3 ${option.height * 4 / 3} format 16:9 ${option.height * 16 / 9}"
				)
				if (option.width == option.height) {
					w4h3.add(option)
				}
			}

		}

		// Pick the smallest of those, assuming we found any
		return when {
			bigEnough.size > 0 -> {
				Collections.min(bigEnough, CompareSizesByArea())
			}

			w4h3.size > 0 -> {
				Collections.max(w4h3, CompareSizesByArea())
			}

			choices.size > 0 -> {
				Log.e("Camera2", "Couldn't find any suitable preview size")
				choices[0]
			}
			else -> {
				maxSize
			}
		}
	}

	/**
	 * For cameraId "1" the matrix flips x (scale -1) and shifts right by viewWidth, mirroring the
	 * image inside the same bounds; any other id gets no transform.
	 */
	fun getCameraMatrix(viewWidth: Int, viewHeight: Int): Matrix? {
		return if (cameraId == "1") {
			Matrix().apply {
				setScale(
					-1.00F,
					1F,
				)
				postTranslate(
					viewWidth.toFloat(),
					0F,
				)
			}
		} else {
			null
		}
	}

	/**
	 * The lock is reentrant, so the nested synchronized closeCamera and openCamera calls do not
	 * block this thread.
	 */
	@Synchronized
	fun reInitCamera() {
		closeCamera()
		openCamera()
	}

	override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
		kotlin.concurrent.thread {
			closeCamera()
			surface.release()
		}
		// Returning false means TextureView does not release the SurfaceTexture itself, which is
		// why the spawned thread releases it after closing the camera.
		return false
	}

	override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
		configureTransform(width, height)
	}

	override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
	}

	override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
		kotlin.concurrent.thread {
			openCamera()
			configureTransform(width, height)
		}
	}

	/**
	 * Copies the view's current frame at view size; with a null matrix createBitmap applies no
	 * transform, and a null view bitmap yields null.
	 */
	fun takePicture(): Bitmap? {
		val bitmap = textureView.bitmap
		return if (bitmap == null) {
			null
		} else {
			Bitmap.createBitmap(
				bitmap, 0, 0, textureView.width, textureView.height,
				getCameraMatrix(textureView.width, textureView.height), true,
			)
		}
	}

}
