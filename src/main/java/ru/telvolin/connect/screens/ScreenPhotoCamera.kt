/*
 * Lets the user take a photo or record a video, review it, and then either hand the saved file
 * path back or discard it and try again. init runs initData, which saves the status bar colour,
 * wraps the TextureView in a Camera and builds the player, then initViews to wire the buttons,
 * then startIfNeed to optionally start capturing at once. The screen moves between capture,
 * recording and review states by switching the visibility of the startActions, stopRecordActions
 * and saveActions groups, the preview views and containerBtns. A photo stays in memory as a bitmap
 * until it is saved on a worker thread. A recorded video is already a file, and its path is played
 * back in ExoPlayer. onPause and onResume release and rebuild the player and camera, keeping the
 * playback position. onDestroy restores the status bar colour.
 */
package ru.telvolin.connect.screens

import android.graphics.Bitmap
import android.net.Uri
import android.view.TextureView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import java.io.File

import kotlin.concurrent.thread

import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.ui.customviews.camera.Camera
import ru.telvolin.connect.utils.saveImage
import ru.telvolin.connect.utils.show

class ScreenPhotoCamera : ABaseScreen() {

    /**
     * The setter passes every change on to camera, so the screen and the Camera always use the
     * same mode.
     */
    var cameraType = CameraType.PHOTO
        set(value) {
            field = value
            camera.cameraType = value
        }

    private lateinit var camera: Camera
    /**
     * Holds the activity's status bar colour from before initData blackened it, so onDestroy can
     * put it back.
     */
    private var statusBarColor: Int = 0
    /**
     * Receives the current mode and the saved file path after a successful save, or a null path
     * when the screen is closed or Back is pressed.
     */
    var onSavedCallback: ((type: CameraType, path: String?) -> Unit)? = null
    /**
     * Photo returned by takePicture; savePhoto treats null as nothing to save, and resetMedia
     * clears it in photo mode.
     */
    private var imagePhotoBitmap: Bitmap? = null

    private lateinit var exoPlayer: SimpleExoPlayer
    /**
     * Records whether exoPlayer holds a live instance, so initializeVideoPlayer knows to release
     * the old one first.
     */
    private var playerActive = false
    /**
     * Filled by releasePlayer and read by play's seekTo, so a pause and resume keeps the review
     * position; starting a new recording or resetting sets it back to 0.
     */
    private var playbackPosition = 0L
    /**
     * Set only from the recording callback, when it reports a non-null path and a positive time.
     */
    private var videoFilePath: String? = null
    /**
     * When true, taps on the photo and video labels are ignored, so the mode cannot be switched.
     */
    var staticType = false
    var playWhenReady = false

    /*
        Короткое описание реализации.
        Есть flag cameraType, в зависимости от него реализуется логика открытия фото камеры либо камеры для записи видео
        Есть класс Camera, в котором реализована логика записи фото/видео
        layout для c фотокамеры состоит из несколько групп:
            startActions - содержит элементы для старта записи
            saveActions - содержит элементы для сохранения файла, а также для сброса
            stopRecordActions - содержит лишь элементы для окончания записи видео
        в методах startVideo(), startPhoto(), play() видимы только те группы, которые необходимы
        PlayerView - плеер для видео
        playbackPosition - для хранения позиции видео
        videoFilePath - хранит ссылку на видео файл
        playWhenReady - запускает съёмку сразу в init()
        В camera.startRecord лямбдой обрабатывается момент окончания записи
     */
    override fun init() {
        // initData must run first because initViews and startIfNeed both use camera.
        initData()
        initViews()
        startIfNeed()
    }

    private fun startIfNeed() {
        if (playWhenReady) {
            when (cameraType) {
                CameraType.PHOTO -> {
                    startPhoto()
                }
                CameraType.VIDEO -> {
                    startVideo()
                }
            }
        }
    }

    private fun initViews() {
        getView()!!.findViewById<ImageButton>(R.id.recordStartBtn).setOnClickListener {
            // Ignores taps while a video recording is still starting, so a second capture cannot
            // begin.
            if (camera.videoRecordIsStarting) return@setOnClickListener
            when (cameraType) {
                CameraType.PHOTO -> {
                    startPhoto()
                }
                CameraType.VIDEO -> {
                    startVideo()
                }
            }
        }

        getView()!!.findViewById<ImageButton>(R.id.recordStopBtn).setOnClickListener {
            camera.stopRecord()
        }

        getView()!!.findViewById<ImageButton>(R.id.saveBtn).setOnClickListener {
            // The path may arrive on the save thread, so it is handled on the UI thread; an empty
            // path leaves the screen open.
            savePhoto { path ->
                runOnUiThread {
                    if (path.isNotEmpty()) {
                        onSavedCallback?.invoke(cameraType, path)
                        exit()
                    }
                }
            }
        }

        getView()!!.findViewById<ImageButton>(R.id.deletePhotoBtn).setOnClickListener {
            resetMedia()
        }

        getView()!!.findViewById<ImageButton>(R.id.changeCameraBtn).setOnClickListener {
            camera.changeCameraPosition()
        }

        getView()!!.findViewById<TextView>(R.id.btnPhoto).setOnClickListener {
            // The label switches to photo mode, which also stops any recording in progress.
            if (staticType) return@setOnClickListener
            startPhotoPreview()
        }

        getView()!!.findViewById<TextView>(R.id.btnVideo).setOnClickListener {
            if (staticType) return@setOnClickListener
            startVideoPreview()
        }

        getView()!!.findViewById<ImageButton>(R.id.closeCamera).setOnClickListener {
            // Closing reports a null path so the caller learns that nothing was saved.
            onSavedCallback?.invoke(cameraType, null)
            exit()
        }
    }

    /**
     * Enters the video capture state: only start controls are shown and the video label is
     * highlighted white.
     */
    private fun startVideoPreview() {
        getView()!!.findViewById<Group>(R.id.startActions).show(true)
        getView()!!.findViewById<Group>(R.id.saveActions).show(false)
        getView()!!.findViewById<Group>(R.id.stopRecordActions).show(false)
        cameraType = CameraType.VIDEO
        getView()!!.findViewById<TextView>(R.id.btnVideo).setTextColor(ContextCompat.getColor(App.getContext(), R.color.white))
        getView()!!.findViewById<TextView>(R.id.btnPhoto).setTextColor(ContextCompat.getColor(App.getContext(), R.color.grey_steel))
    }

    private fun startPhotoPreview() {
        // Stops any recording before switching to photo mode.
        camera.stopRecord()
        getView()!!.findViewById<Group>(R.id.startActions).show(true)
        getView()!!.findViewById<Group>(R.id.saveActions).show(false)
        getView()!!.findViewById<Group>(R.id.stopRecordActions).show(false)
        cameraType = CameraType.PHOTO
        getView()!!.findViewById<TextView>(R.id.btnVideo).setTextColor(ContextCompat.getColor(App.getContext(), R.color.grey_steel))
        getView()!!.findViewById<TextView>(R.id.btnPhoto).setTextColor(ContextCompat.getColor(App.getContext(), R.color.white))
    }

    /**
     * Discards the result: it deletes the recorded file from disk and forgets its path, drops the
     * bitmap in photo mode or restarts the camera preview in video mode, and then shows the live
     * preview and start controls again.
     */
    private fun resetMedia() {
        playbackPosition = 0L
        videoFilePath?.let {
            File(it).delete()
        }
        videoFilePath = null

        when (cameraType) {
            CameraType.PHOTO -> {
                imagePhotoBitmap = null
            }
            CameraType.VIDEO -> {
                camera.startCamera()
            }
        }

        getView()!!.findViewById<TextView>(R.id.tvVideoTimer).text = ""
        getView()!!.findViewById<Group>(R.id.startActions).show(true)
        getView()!!.findViewById<Group>(R.id.saveActions).show(false)
        getView()!!.findViewById<Group>(R.id.stopRecordActions).show(false)
        getView()!!.findViewById<PlayerView>(R.id.player_view).show(false)
        getView()!!.findViewById<LinearLayout>(R.id.containerBtns).show(true)
        getView()!!.findViewById<TextureView>(R.id.textureView).show(true)
        getView()!!.findViewById<ImageView>(R.id.previewPhoto).show(false)
    }

    /**
     * For photos, the bitmap is written by saveImage on a worker thread, and a null result shows
     * an error toast on the UI thread. For video, the file already exists, so its path is passed
     * back straight away.
     */
    private fun savePhoto(savedCallback: (String) -> Unit) {
        if (cameraType == CameraType.PHOTO) {
            imagePhotoBitmap?.let {
                showLoading(true)
                thread {
                    saveImage(activity, it)?.let { path ->
                        savedCallback(path)
                    } ?: runOnUiThread { toast("Ошибка сохранения фото") }
                    // The loading overlay is hidden after both success and failure; showLoading
                    // posts to the UI thread itself.
                    showLoading(false)
                }
            } ?: toast("Ошибка сохранения фото")
        } else if (cameraType == CameraType.VIDEO) {
            videoFilePath?.let {
                savedCallback(it)
            } ?: toast("Ошибка сохранения видео")
        }
    }

    /**
     * Shows only the stop controls and clears the previous result, then records. When recording
     * ends, a file with positive duration goes to review through play; for example, a null path or
     * time 0 falls through to resetMedia.
     */
    private fun startVideo() {
        runOnUiThread {
            getView()!!.findViewById<Group>(R.id.startActions).show(false)
            getView()!!.findViewById<Group>(R.id.saveActions).show(false)
            getView()!!.findViewById<Group>(R.id.stopRecordActions).show(true)
            getView()!!.findViewById<LinearLayout>(R.id.containerBtns).show(false)
            playbackPosition = 0L
            videoFilePath = null

            camera.startRecord { path, time ->
                playbackPosition = 0L
                if (path != null && time > 0) {
                    videoFilePath = path
                    play()
                } else {
                    resetMedia()
                }
            }
        }
    }

    private fun startPhoto() {
        runOnUiThread {
            // The captured bitmap replaces the live TextureView right away, and the save and
            // delete actions appear.
            imagePhotoBitmap = camera.takePicture()
            getView()!!.findViewById<ImageView>(R.id.previewPhoto).setImageBitmap(imagePhotoBitmap)
            getView()!!.findViewById<Group>(R.id.startActions).show(false)
            getView()!!.findViewById<TextureView>(R.id.textureView).show(false)
            getView()!!.findViewById<ImageView>(R.id.previewPhoto).show(true)
            getView()!!.findViewById<Group>(R.id.saveActions).show(true)
            getView()!!.findViewById<LinearLayout>(R.id.containerBtns).show(false)
        }
    }

    private fun initData() {
        // The current colour is read before it is overwritten with black.
        statusBarColor = activity.window.statusBarColor
        activity.window.statusBarColor = ContextCompat.getColor(App.getContext(), R.color.black)

        camera = Camera(getView()!!.findViewById<TextureView>(R.id.textureView))
        // Each timer tick is formatted by HelperChat.getVideoTime and posted to the UI thread
        // before it touches the view.
        camera.onVideoRecordTimerCallback = {
            runOnUiThread { getView()!!.findViewById<TextView>(R.id.tvVideoTimer).text = HelperChat.getVideoTime(it) }
        }

        initializeVideoPlayer()
        // Only video mode recolours the mode labels here; photo mode keeps the colours from the
        // layout.
        if (cameraType == CameraType.VIDEO) {
            getView()!!.findViewById<TextView>(R.id.btnVideo).setTextColor(ContextCompat.getColor(App.getContext(), R.color.white))
            getView()!!.findViewById<TextView>(R.id.btnPhoto).setTextColor(ContextCompat.getColor(App.getContext(), R.color.grey_steel))
        }
    }

    private fun play() {
        runOnUiThread {
            // Does nothing without a recorded file, so the call from onResume is harmless before
            // anything is recorded.
            videoFilePath?.let {
                val uri = Uri.parse(File(it).toString())

                val exoPlayerMediaSource = ExtractorMediaSource.Factory(
                        DefaultDataSourceFactory(App.getContext(), "UA")
                ).createMediaSource(uri)

                // Prepares the player with its position reset, seeks to the stored position, and
                // stays paused so review starts without autoplay.
                exoPlayer.prepare(exoPlayerMediaSource, true, false)
                exoPlayer.seekTo(playbackPosition)
                exoPlayer.setPlayWhenReady(false)

                getView()!!.findViewById<Group>(R.id.startActions).show(false)
                getView()!!.findViewById<LinearLayout>(R.id.containerBtns).show(false)
                getView()!!.findViewById<Group>(R.id.saveActions).show(true)
                getView()!!.findViewById<Group>(R.id.stopRecordActions).show(false)
                getView()!!.findViewById<TextureView>(R.id.textureView).show(false)
                getView()!!.findViewById<PlayerView>(R.id.player_view).show(true)
            }
        }
    }

    fun initializeVideoPlayer() {
        // Releases an existing instance before creating a new one, so only one player exists at a
        // time.
        if (playerActive) exoPlayer.release()
        val trackSelector = DefaultTrackSelector()
        exoPlayer = ExoPlayerFactory.newSimpleInstance(App.getContext(), trackSelector)
        playerActive = true
        // Attaches the new instance to the PlayerView; the view must be rebound after every
        // recreation.
        getView()!!.findViewById<PlayerView>(R.id.player_view).player = exoPlayer
    }

    private fun releasePlayer() {
        // The position is read before release because the released player can no longer report it.
        playbackPosition = exoPlayer.getCurrentPosition()
        exoPlayer.release()
        playerActive = false
    }

    private fun exit() {
        // If there is no previous screen to return to, the whole stack is replaced with the chat
        // screen.
        if (!Navigation.backScreen()) {
            Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
        }
    }

    override fun onDestroy() {
        // Recording is stopped before teardown, and the status bar colour is restored afterwards.
        camera.stopRecord()
        super.onDestroy()
        activity.window.statusBarColor = statusBarColor
    }

    override fun onPause() {
        // Frees the player, keeping its position, and stops the camera while the screen is hidden.
        releasePlayer()
        camera.stopCamera()
        super.onPause()
    }

    override fun onResume() {
        // Rebuilds the player, reloads any recorded video at the saved position, and restarts the
        // camera preview.
        initializeVideoPlayer()
        play()
        camera.startCamera()
        super.onResume()
    }

    override fun onActivityBack(): Boolean {
        // Pressing Back reports no result, the same as the close button, before the default
        // handling.
        onSavedCallback?.invoke(cameraType, null)
        return super.onActivityBack()
    }

    private fun showLoading(show: Boolean) {
        runOnUiThread {
            getView()!!.findViewById<ConstraintLayout>(R.id.loading_progress).show(show)
        }
    }

    override fun getScreenLayoutId() = R.layout.screen_photocamera

    enum class CameraType {
        PHOTO,
        VIDEO
    }
}
