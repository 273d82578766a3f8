/*
 * A play/pause button whose icon is chosen by the image drawable's level, with the Action enum
 * mapping PLAY to level 0 and PAUSE to level 1. init inflates the layout and sends clicks to a
 * replaceable listener that takes no arguments. The inPause flag is stored separately and is not
 * tied to the action being shown.
 */
package ru.telvolin.connect.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import ru.telvolin.connect.R

class PlayActionButton : FrameLayout {
    private var background: View? = null
    private var playImageView: ImageView? = null
    private val TAG = PlayActionButton::class.java.simpleName
    private var inPause = false


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.block_item_play_action, this)
        background = findViewById(R.id.play_progress)
        playImageView = findViewById(R.id.action_image_view)
        // The lambda reads onClickListener at click time, so a listener set later through
        // setOnClickListener is the one that gets called.
        setOnClickListener { _ -> onClickListener.invoke() }

    }

    fun setAction(action: Action) {
        playImageView?.setImageLevel(action.getLevel())
    }

    val action: Action get() {
        // Reads the shown state back from the drawable level; with no image or drawable it reports
        // PAUSE, and any level other than 0 or 1 makes of throw.
        playImageView?.drawable?.level?.let {
            return Action.of(it)
        }
        return Action.PAUSE
    }

    fun inPause(pause: Boolean) {
        inPause = pause
    }

    fun getIsPause(): Boolean {
        return inPause
    }

    private var onClickListener: () -> Unit = {}

    fun setOnClickListener(listener: () -> Unit) {
        onClickListener = listener
    }

    enum class Action {
        PLAY {
            override fun getLevel() = ACTION_PLAY_LEVEL
        },
        PAUSE {
            override fun getLevel() = ACTION_PAUSE_LEVEL
        };

        abstract fun getLevel(): Int

        companion object {
            private const val ACTION_PLAY_LEVEL = 0
            private const val ACTION_PAUSE_LEVEL = 1

            /**
             * The inverse of getLevel: of(PLAY.getLevel()) returns PLAY, and unknown levels throw
             * IllegalArgumentException.
             */
            fun of(level: Int): Action = when (level) {
                ACTION_PLAY_LEVEL -> PLAY
                ACTION_PAUSE_LEVEL -> PAUSE
                else -> throw IllegalArgumentException("Unknown level: $level")
            }
        }
    }
}
