package ru.telvolin.connect.ui.customviews.base.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import java.io.File

import jp.wasabeef.blurry.Blurry

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.task.ITaskResult
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

class CustomImageWithLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DownloadBtn(context, attrs, defStyleAttr) {

    /**
     * Corner radius in pixels. It defaults to 0 and is overwritten by inflateAttrs before
     * initViews copies it onto the card.
     */
    private var cornerRadius = 0

    private lateinit var contactName: TextView
    private lateinit var image: ImageView
    private lateinit var mainContainer: ConstraintLayout
    private lateinit var cardContainer: CardView

    /**
     * Called when the play frame is tapped. While it is null, taps do nothing.
     */
    var onPlayVideoClickListener: (() -> Unit)? = null

    /**
     * The order matters. The layout must be inflated before any findViewById call can find the
     * children, and the attributes must be read before initViews applies the radius.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_chat_image_with_loader, this)
        init(context, attrs, defStyleAttr)
        setBtnListener()
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        inflateAttrs(attrs)
        initViews()
    }

    private fun initViews() {
        image = findViewById(R.id.img_image)
        contactName = findViewById(R.id.contact_name)
        mainContainer = findViewById(R.id.cl_container)
        cardContainer = findViewById(R.id.card_container)

        // The radius is applied only here, so a later change to cornerRadius has no visible
        // effect.
        cardContainer.radius = cornerRadius.toFloat()
    }

    /**
     * The ring and its percent label always share visibility. Indeterminate mode is off unless it
     * is requested.
     */
    fun showProgressBar(show: Boolean, indeterminate: Boolean = false) {
        findViewById<ProgressBar>(R.id.progress_circle).show(show)
        findViewById<ProgressBar>(R.id.progress_circle).isIndeterminate = indeterminate
        findViewById<TextView>(R.id.iv_download_progress_percent).show(show)
    }

    /**
     * Progress is truncated rather than rounded. For example, 37.9 sets the ring to 37 and the
     * label to "37%". On API 24 and above the change is animated.
     */
    fun updateProgressBar(progress: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<ProgressBar>(R.id.progress_circle).setProgress(progress.toInt(), true)
        } else {
            findViewById<ProgressBar>(R.id.progress_circle).progress = progress.toInt()
        }
        findViewById<TextView>(R.id.iv_download_progress_percent).text = "${progress.toInt()}%"
    }

    /**
     * The same toggle serves two states: checked means the cancel state and unchecked means the
     * start state. The checked flag is set even when the button is being hidden.
     */
    fun showCancelDownloadBtn(show: Boolean) {
        findViewById<ToggleButton>(R.id.btn_download).show(show)
        findViewById<ToggleButton>(R.id.btn_download).isChecked = true
    }

    fun showStartDownloadBtn(show: Boolean) {
        findViewById<ToggleButton>(R.id.btn_download).show(show)
        findViewById<ToggleButton>(R.id.btn_download).isChecked = false
    }

    /**
     * The play frame and the download frame are mutually exclusive, so showing one hides the
     * other.
     */
    fun showPlayPauseBtn(show: Boolean) {
        findViewById<FrameLayout>(R.id.frame_play).show(show)
        findViewById<FrameLayout>(R.id.frame_download).show(!show)
    }

    fun showDownloadBlock(show: Boolean) {
        findViewById<FrameLayout>(R.id.frame_download).show(show)
    }

    private fun setBtnListener() {
        // The download tap always passes null as the callback argument, and the play tap forwards
        // to onPlayVideoClickListener.
        findViewById<ToggleButton>(R.id.btn_download).setOnClickListener { onDownloadClickListener?.invoke(null) }
        findViewById<FrameLayout>(R.id.frame_play).setOnClickListener { onPlayVideoClickListener?.invoke() }
    }

    fun showFileSizeContainer(show: Boolean) {
        findViewById<LinearLayout>(R.id.linear_file_size_container).show(show)
    }

    fun setFileSize(fileSize: String) {
        findViewById<TextView>(R.id.tv_file_size).text = fileSize
    }

    /**
     * Draws the placeholder drawable at a fixed 248x136 dp size, converted to pixels for the
     * current display.
     */
    fun showDefaultIcon() {
        val drawableFromRes = resources.getDrawable(R.drawable.promo_5)
        UtilImgLoader.displayThumbnailImageWithFixedSize(
            drawableFromRes,
            image,
            UtilDisplay.dpToPx(248),
            UtilDisplay.dpToPx(136)
        )
    }

    /**
     * When mainImageLoaded is true, GIF files are animated and other files are shown as thumbnails
     * with the mask removed. When it is false, the thumbnail is drawn under the visible mask. Any
     * exception is only logged, and the view keeps its previous state.
     */
    fun setImagePath(path: String, mainImageLoaded: Boolean) {
        try {
            val file = File(path)
            val uri = Uri.fromFile(file)
            if (mainImageLoaded) {
                if (UtilFile.isFileAGif(file)) {
                    UtilImgLoader.displayGif(file, image)
                } else {
                    UtilImgLoader.displayThumbnail(uri, image)
                }
                findViewById<ImageView>(R.id.img_mask).setGone()
            } else {
                UtilImgLoader.displayThumbnail(uri, image)
                findViewById<ImageView>(R.id.img_mask).setVisible()
            }
        } catch (e: Exception) {
            UtilsLog.e(CustomImageWithLoader::class.java.simpleName, "SetImagePath ERROR: $e")
        }
    }

    /**
     * The loader frame stays visible until the image loader reports a result. This happens whether
     * or not a drawable arrived. The safe calls keep this from failing when the layout has no
     * frame_load view.
     */
    fun displayImage(path: String) {
        findViewById<ImageView>(R.id.img_mask).setGone()
        findViewById<CardView>(R.id.frame_load)?.show(true)
        UtilImgLoader.displayImage(path, image, R.drawable.bg_search_view, object : ITaskResult<Drawable> {
            override fun result(d: Drawable?) {
                findViewById<CardView>(R.id.frame_load)?.show(false)
            }
        })
    }

    /**
     * Resets the view to the not-yet-downloaded look: a grey rounded background, start button,
     * size row and no progress.
     */
    fun displayEmptyImage() {
        findViewById<CardView>(R.id.frame_load)?.show(false)
        image.setBackgroundResource(R.drawable.round_corner_4_gray_dark)

        showProgressBar(false)
        showCancelDownloadBtn(false)
        showDownloadBlock(true)
        showStartDownloadBtn(true)
        showFileSizeContainer(true)
    }

    fun showUserName() {
        contactName.show(true)
    }

    fun getMainConteiner(): ConstraintLayout {
        return mainContainer
    }

    fun getTitle(): TextView {
        return contactName
    }

    /**
     * For a local video, the play frame replaces the download block and the size row is hidden.
     */
    fun setThumbnailFromVideo(videoFilePath: String) {
        findViewById<ImageView>(R.id.img_mask).setGone()
        findViewById<FrameLayout>(R.id.frame_download).setGone()
        findViewById<FrameLayout>(R.id.frame_play).setVisible()
        findViewById<LinearLayout>(R.id.linear_file_size_container).setGone()
        UtilImgLoader.displayThumbnailFromVideo(videoFilePath, image)
    }

    /**
     * Outgoing messages get a sharp thumbnail with the play frame shown. Incoming ones get a blur
     * of radius 12 with the size row shown, and the download frame is left as it was. Exceptions
     * are only logged.
     */
    fun setThumbnailFromThumbFile(path: String, msgDirection: MessageDirectionEnum) {
        try {
            val file = File(path)
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)

            findViewById<ImageView>(R.id.img_mask).setGone()
            if (msgDirection == MessageDirectionEnum.OUTGOING) {
                UtilImgLoader.displayThumbnail(bitmap, image)
                findViewById<FrameLayout>(R.id.frame_download).setGone()
                findViewById<FrameLayout>(R.id.frame_play).setVisible()
                findViewById<LinearLayout>(R.id.linear_file_size_container).setGone()
            } else {
                Blurry.with(context).async().radius(12).from(bitmap).into(image)
                findViewById<LinearLayout>(R.id.linear_file_size_container).setVisible()
            }
        } catch (e: Exception) {
            UtilsLog.e(CustomImageWithLoader::class.java.simpleName, "SetVideoPath ERROR: $e")
        }
    }

    /**
     * Derives the control state from the message's upload progress. A null value means the
     * download has not started. A value below 100 shows the progress ring and mask. A value of 100
     * or more hides the controls if the content is an existing file or a full link; otherwise
     * incoming messages get the start button. The `!!` throws if msgModel is null.
     */
    fun showUploadProgress() {
        val msg: AMessage = msgModel!!
        if (msg.uploadProgress != null) {
            if (msg.uploadProgress!! < 100f) {
                showDownloadBlock(true)
                showProgressBar(true)
                updateProgressBar(msg.uploadProgress!!)
                // Only incoming messages get a cancel button during transfer.
                showCancelDownloadBtn(msg.isIncoming())
                showFileSizeContainer(true)
                findViewById<ImageView>(R.id.img_mask).setVisible()
            } else {
                // The existing-file and full-link branches produce the same fully hidden state.
                if (msg.content != null && File(msg.content!!).exists()) {
                    showDownloadBlock(false)
                    showProgressBar(false)
                    showCancelDownloadBtn(false)
                    showFileSizeContainer(false)
                } else if (msg.content != null && UtilFormatLink.isFullLink(msg.content!!)) {
                    showDownloadBlock(false)
                    showProgressBar(false)
                    showCancelDownloadBtn(false)
                    showFileSizeContainer(false)
                } else {
                    // When finished content cannot be found, outgoing messages hide the controls
                    // and incoming ones offer the download again.
                    showDownloadBlock(msg.isIncoming())
                    showProgressBar(false)
                    showStartDownloadBtn(msg.isIncoming())
                    showFileSizeContainer(msg.isIncoming())
                }
            }
        } else {
            showDownloadBlock(true)
            showProgressBar(false)
            showStartDownloadBtn(true)
            showFileSizeContainer(true)
        }
    }

    private fun inflateAttrs(attrs: AttributeSet?) {
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.imageWithLoader, 0, 0) ?: return
        // index 0 of imageWithLoader is the corner radius attribute
        cornerRadius = attributes.getDimensionPixelSize(
            0,
            cornerRadius
        )
        // Returns the TypedArray so it can be reused. It must not be read after this line.
        attributes.recycle()
    }

    /**
     * Blurs the file at radius 12 into the main image. A null path or a missing file changes
     * nothing, and decoding exceptions are only printed.
     */
    fun showBlurryImage(filepath: String?) {
        filepath?.let {
            val file = File(it)
            if (file.exists()) {
                try {
                    val bitmap: Bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    val blurryImage = Blurry.with(context).async().radius(12).from(bitmap)
                    blurryImage.into(image)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns null instead of failing when the layout has no frame_load view.
     */
    fun showFrameLoader(isShown: Boolean) = findViewById<CardView>(R.id.frame_load)?.show(isShown)
}
