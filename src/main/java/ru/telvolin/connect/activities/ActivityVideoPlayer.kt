/*
 * Plays a local video file full screen with ExoPlayer; callers start it through the companion open
 * with a file path and an autoplay flag. Playback position and play state live in fields. onPause
 * copies them out and releases the player, onSaveInstanceState stores them, and init reads them
 * back from the saved Bundle. onResume rebuilds the player when it was never built or was
 * released, then prepares the file and seeks to the stored position, so each pause and resume
 * cycle recreates the player.
 */
package ru.telvolin.connect.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import java.io.File

import ru.telvolin.connect.R

public class ActivityVideoPlayer: AppCompatActivity() {

    companion object {
        private const val INTENT_VIDEO_FILE_PATH = "video_file_path"
        private const val INTENT_PLAYBACK_POSITION = "playback_position"
        private const val INTENT_PLAY_WHEN_READY = "play_when_ready"

        /**
         * The position extra is never sent, so a fresh open always starts at 0.
         */
        public fun open(
            context: Context,
            filepath: String,
            playWhenReady: Boolean
        ) {
            val intent = Intent(context, ActivityVideoPlayer::class.java)
            intent.putExtra(INTENT_VIDEO_FILE_PATH, filepath)
            intent.putExtra(INTENT_PLAY_WHEN_READY, playWhenReady)
            context.startActivity(intent)
        }
    }

    private var filepath: String? = null
    private var playbackPosition = 0L
    private var playWhenReady = false
    /**
     * Set by releasePlayer and cleared by initializePlayer; onResume checks it because a released
     * player cannot be prepared again.
     */
    private var playerReleased = false
    private lateinit var exoPlayer: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val root = layoutInflater.inflate(R.layout.activity_video_player, null)
        root.keepScreenOn = true

        setContentView(root)

        init(intent, savedInstanceState)
    }

    private fun init(intent: Intent, savedInstanceState: Bundle?) {
        // Without a path extra nothing is set up here; onResume still builds the player, but play
        // skips because filepath stays null.
        if (intent.hasExtra(INTENT_VIDEO_FILE_PATH)) {
            filepath = intent.getStringExtra(INTENT_VIDEO_FILE_PATH)

            if (intent.hasExtra(INTENT_PLAY_WHEN_READY)) {
                playWhenReady = intent.getBooleanExtra(INTENT_PLAY_WHEN_READY, false)
            }

            // Saved state takes priority over the intent: after recreation the stored position and
            // play flag replace the extra.
            savedInstanceState?.let {
                playbackPosition = it.getLong(INTENT_PLAYBACK_POSITION, 0)
                playWhenReady = it.getBoolean(INTENT_PLAY_WHEN_READY, false)
            }

            initializePlayer()
            initButtons()
        }
    }

    private fun initializePlayer() {
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        playerReleased = false

        val playerView: PlayerView = findViewById(R.id.player_view)
        playerView.player = exoPlayer
    }

    private fun initButtons() {
        findViewById<ImageButton>(R.id.exo_full).setOnClickListener {
            // Locks the screen to the opposite of the current orientation; the lock stays until
            // the button is pressed again.
            requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    private fun play() {
        filepath?.let {
            val uri = Uri.parse(File(it).toString())

            // The path string is parsed as a URI; prepare resets the position but keeps state, and
            // seekTo then restores the stored offset.
            exoPlayer.prepare(ExtractorMediaSource.Factory(DefaultDataSourceFactory(this, "UA")).createMediaSource(uri), true, false)
            exoPlayer.seekTo(playbackPosition)
            exoPlayer.playWhenReady = playWhenReady
        }
    }

    private fun isPlaying(): Boolean {
        // True only when ready and set to play; a paused or buffering player gives false, so it
        // will not autoplay after resume.
        return (exoPlayer.playbackState == Player.STATE_READY) && exoPlayer.playWhenReady
    }

    private fun releasePlayer() {
        // Position and flag must be read before release; since this runs on every pause,
        // onSaveInstanceState stores values taken at that moment.
        playbackPosition = exoPlayer.currentPosition
        playWhenReady = isPlaying()
        exoPlayer.release()
        playerReleased = true
    }

    override fun onPause() {
        releasePlayer()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(INTENT_PLAYBACK_POSITION, playbackPosition)
        outState.putBoolean(INTENT_PLAY_WHEN_READY, playWhenReady)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        if (!::exoPlayer.isInitialized || playerReleased) {
            initializePlayer()
        }
        play()
        super.onResume()
    }
}
