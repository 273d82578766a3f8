/*
 * Shows a live android.hardware.Camera preview in a TextureView and can hand the same camera and
 * surface to a MediaRecorder. The TextureView's surface callbacks drive the lifecycle: when the
 * surface becomes available the preview starts, and when it is destroyed the preview stops and the
 * camera is freed after a short delay. Every method works on the shared camera field. It is opened
 * at construction, reopened by startPreview when null, and cleared on release. Changing
 * cameraPositionId restarts everything through reInitCamera, which waits for the delayed release
 * to finish before starting again.
 */
package ru.telvolin.connect.ui.customviews.camera

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Handler
import android.view.Surface
import android.view.TextureView
import java.io.IOException
import ru.telvolin.connect.application.App

class CameraPreview(
    var textureView: TextureView,
    var videoRecorder: MediaRecorder? = null
) : TextureView.SurfaceTextureListener {

    var onCameraReadyCallback: (() -> Unit)? = null

    private var currentCameraDegrees = -1
    /**
     * Setting this releases the current camera and, once that is done, starts a preview with the
     * chosen camera on the view's current surface texture.
     */
    var cameraPositionId: Int = Camera.CameraInfo.CAMERA_FACING_BACK
        set(value) {
            field = value
            reInitCamera()
        }

    /**
     * Declared after cameraPositionId, so that value is already set when this initializer opens
     * the camera.
     */
    var camera: Camera? = Camera.open(cameraPositionId)

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        startPreview(surface)
    }
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        stopPreviewAndFreeCamera()
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // call.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    fun startPreview(surface: SurfaceTexture) {
        try {
            if (camera == null) {
                // Reopens a camera that an earlier stop freed, using the current cameraPositionId.
                camera = Camera.open(cameraPositionId)
            }

            setCameraDisplayOrientation(App.getActivity(), cameraPositionId, camera)

            camera?.setPreviewTexture(surface)
            // These two calls run only when a recorder was passed in; the recorder then shares
            // this camera and draws its preview onto the same texture.
            videoRecorder?.setCamera(camera)
            videoRecorder?.setPreviewDisplay(Surface(surface))

            camera?.startPreview()
            onCameraReadyCallback?.invoke()
        } catch (e: IOException) {
            // After an IOException the camera is released and set to null, so the next
            // startPreview opens it afresh; the ready callback is not run.
            camera?.release()
            camera = null
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no camera is held, and stopCallback is then not invoked.
     */
    fun stopPreviewAndFreeCamera(stopCallback: (() -> Unit)? = null) {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()

            // The release runs 100 ms later on the looper of the calling thread, because Handler()
            // binds to that thread; work that must follow the release belongs in stopCallback, as
            // in reInitCamera.
            Handler().postDelayed({
                camera?.release()
                camera = null
                stopCallback?.invoke()
            }, 100)
        }
    }

    /**
     * Fills info for cameraId as a side effect and returns the display rotation in degrees, e.g.
     * ROTATION_270 gives 270; any other value leaves 0.
     */
    private fun getRotation(activity: Activity, cameraId: Int, info: Camera.CameraInfo): Int {
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 ->
                degrees = 0
            Surface.ROTATION_90 ->
                degrees = 90
            Surface.ROTATION_180 ->
                degrees = 180
            Surface.ROTATION_270 ->
                degrees = 270
        }
        return degrees
    }

    fun reInitCamera(stopCallback: (() -> Unit)? = null) {
        // The restart runs inside the callback, so it begins only after the old camera has been
        // released and set to null.
        stopPreviewAndFreeCamera {
            val surface = textureView.surfaceTexture
            // If the view has no surface texture yet, onSurfaceTextureAvailable starts the preview
            // later.
            surface?.let { startPreview(surface) }
            stopCallback?.invoke()
        }
    }

    private fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera?) {
        var result: Int

        val info = Camera.CameraInfo()
        currentCameraDegrees = getRotation(activity, cameraId, info)

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the display rotation is added and the result is then mirrored,
            // e.g. orientation 270 at rotation 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (info.orientation + currentCameraDegrees) % 360
            result = (360 - result) % 360
        } else {
            // For the back camera the rotation is subtracted, and adding 360 keeps the value
            // non-negative, e.g. orientation 90 at rotation 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - currentCameraDegrees + 360) % 360
        }

        camera?.setDisplayOrientation(result)
    }
}
