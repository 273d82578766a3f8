/*
 * Shows a chat message's picture, or a tinted document icon when no picture is available, under a
 * download overlay made of a toggle button, a progress circle and a mask. The constructor inflates
 * either the layout named by an attribute or a default one, reads a corner radius, binds the image
 * views and attaches the toggle's click handler, in that order. State comes from msgModel in the
 * base class: setImagePreview picks what image to show and whether the overlay appears, and
 * showUploadProgress sets the overlay from the model's uploadProgress. onDraw clips everything to
 * a rounded rectangle when a radius is set.
 */
package ru.telvolin.connect.ui.customviews.base.chat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import java.io.File

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.task.ITaskResult
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isThumbnailExists
import ru.telvolin.connect.utils.show

/**
 * Кастомная view для отображения изображения (или иконки в случае отсутствия возможности получения изображения) с возможностью скачивания/отмены скачивания контента сообщения
 */
class CustomFileImageWithLoader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DownloadBtn(context, attrs, defStyleAttr) {

    /**
     * Radius in pixels from the first imageWithLoader attribute; 0 (the default) leaves onDraw
     * without clipping.
     */
    private var cornerRadius = 0
    private lateinit var image: ImageView
    private lateinit var imageContainer: ConstraintLayout

    init {
        // The first FileImageWithLoader attribute may name a custom layout; getResourceId returns
        // -1 when it is absent, which selects the default layout below.
        val array = context.obtainStyledAttributes(attrs, R.styleable.FileImageWithLoader)
        val layoutRes = try {
            array.getResourceId(0, -1)
        } finally {
            array.recycle()
        }

        // Passing this as root attaches the inflated children to this view, so this must run
        // before initViews, whose findViewById calls would fail otherwise.
        LayoutInflater.from(context).inflate(
            if (layoutRes == -1) R.layout.view_chat_file_image_with_loader else layoutRes,
            this
        )

        init(context, attrs, defStyleAttr)

        setBtnListener()
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        inflateAttrs(attrs)

        initViews()
    }

    private fun initViews() {
        image = findViewById(R.id.img_image)
        imageContainer = findViewById(R.id.cl_container)
    }

    private fun setBtnListener() {
        // The click always calls downloadMessageContent whatever the toggle's checked state; that
        // state is only set by showCancelDownloadBtn and showStartDownloadBtn.
        findViewById<ToggleButton>(R.id.btn_download).setOnClickListener { downloadMessageContent() }
    }

    /**
     * Показать или скрыть прогресс
     * @param show - флаг - показывать/скрывать
     */
    fun showProgressBar(show: Boolean) {
        findViewById<ProgressBar>(R.id.progress_circle).show(show)
    }

    /**
     * ДОбавить прогресс
     * @param progress - значение прогресса
     */
    fun updateProgressBar(progress: Float) {
        // The animated setProgress overload only exists from API 24, so older devices get the
        // plain call; the float is truncated, so 42.9 shows as 42.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<ProgressBar>(R.id.progress_circle).setProgress(progress.toInt(), true)
        } else {
            findViewById<ProgressBar>(R.id.progress_circle).setProgress(progress.toInt())
        }
    }

    /**
     * Показать или скрыть кнопку отмены самозагрузки файла контента
     * @param show - флаг - показывать/скрывать
     */
    fun showCancelDownloadBtn(show: Boolean) {
        findViewById<ToggleButton>(R.id.btn_download).show(show)
        // The toggle is marked checked even when show is false, so a hidden button keeps the
        // cancel state.
        findViewById<ToggleButton>(R.id.btn_download).isChecked = true
    }

    /**
     * Показать или скрыть кнопку загрузки файла
     * @param show - флаг - показывать/скрывать
     */
    fun showStartDownloadBtn(show: Boolean) {
        findViewById<ToggleButton>(R.id.btn_download).show(show)
        // Unchecked means the start state; like the cancel variant it is set whether or not the
        // button is shown.
        findViewById<ToggleButton>(R.id.btn_download).isChecked = false
    }

    /**
     * Показать или скрыть блок самозагрузки
     * @param show - флаг - показывать/скрывать
     */
    fun showDownloadBlock(show: Boolean) {
        // Only the frame is toggled here; showDownloadControl also toggles the mask.
        findViewById<FrameLayout>(R.id.frame_download).show(show)
    }

    /**
     * Отобразить изображение по переданному пути к файлу
     * @param path - путь к файлу
     */
    fun setImagePath(path: String) {
        val uri = Uri.fromFile(File(path))
        UtilImgLoader.displayThumbnail(uri, image)
    }

    /**
     * Показать переданное изображение
     * @param bitmap - изображение в формате Bitmap
     */
    fun setImageBitmap(bitmap: Bitmap) {
        // The bitmap's own width and height are passed as the fixed size, so it is displayed
        // without rescaling to other bounds.
        UtilImgLoader.displayThumbnailImageWithFixedSize(bitmap, image, bitmap.width, bitmap.height)
    }

    /**
     * Показать дефолтное изображение, соответствующее направлению сообщения
     * @param direction - направление сообщения
     */
    fun showDefaultIcon(direction: MessageDirectionEnum) {
        // The same document drawable serves both directions; only the background and tint below
        // differ, at 44 dp square.
        val defaultBitmap = resources.getDrawable(R.drawable.ic_doc)

        UtilImgLoader.displayThumbnailImageWithFixedSize(
            defaultBitmap,
            image,
            UtilDisplay.dpToPx(44),
            UtilDisplay.dpToPx(44)
        )
        // Directions other than INCOMING and OUTGOING leave the container background and tint as
        // they were.
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (direction) {
                /* Входящее сообщение */
                MessageDirectionEnum.INCOMING -> {
                    imageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_steel))
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)))
                }
                /* Исходящее сообщение */
                MessageDirectionEnum.OUTGOING -> {
                    imageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blueberry_2)))
                }
                else -> {
                }
            }
        } else {
            when (direction) {
                /* Входящее сообщение */
                MessageDirectionEnum.INCOMING -> {
                    imageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_slate))
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)))
                }
                /* Исходящее сообщение */
                MessageDirectionEnum.OUTGOING -> {
                    imageContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blueberry_3)))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Показать процент загрузки
     * @param loadPersent - значение прогресса
     * @param showPersent - показать/скрыть
     */
    fun showUploadProgress(loadPersent: ITaskResult<Float>, showPersent: ITaskResult<Boolean>) {
        // With no model nothing happens, and neither callback is invoked.
        msgModel?.let {
            when {
                it.uploadProgress != null -> {
                    // Example: uploadProgress 37.5 reports true and 37.5 to the callbacks, shows
                    // the overlay and sets the circle to 37; the cancel toggle is visible only for
                    // incoming messages.
                    if (it.uploadProgress!! < 100) {
                        showPersent.result(true)
                        loadPersent.result(it.uploadProgress!!)
                        showDownloadControl(true)
                        showProgressBar(true)
                        updateProgressBar(it.uploadProgress!!)
                        showCancelDownloadBtn(it.isIncoming())
                    } else {
                        showPersent.result(false)
                        // At 100 or more, the overlay is removed only if the content file really
                        // exists on disk; otherwise the start button is offered again.
                        if (it.content != null && File(it.content!!).exists()) {
                            showPersent.result(false)
                            showDownloadControl(false)
                            showProgressBar(false)
                            showCancelDownloadBtn(false)
                        } else {
                            showPersent.result(false)
                            showDownloadControl(true)
                            showProgressBar(false)
                            showStartDownloadBtn(true)
                        }
                    }
                }
                else -> {
                    // No progress value is treated like undownloaded content: overlay and start
                    // button shown, progress hidden.
                    showPersent.result(false)
                    showDownloadControl(true)
                    showProgressBar(false)
                    showStartDownloadBtn(true)
                }
            }
        }
    }

    /**
     * Показать прегрузку для изображения
     */
    fun setImagePreview() {
        msgModel?.let {
            // With content present the overlay is hidden and the image is chosen in order: saved
            // thumbnail, a thumbnail generated from the content, then the default icon.
            if (it.isContentExists()) {
                showDownloadControl(false)

                if (it.isThumbnailExists()) {
                    setImagePath(File(it.thumbnail!!).absolutePath)
                } else {
                    val bitmap = UtilFile.createThumbnailImage(it.content)
                    if (bitmap != null)
                        // This calls ImageView.setImageBitmap directly, not this class's
                        // setImageBitmap, so the fixed-size loader is bypassed.
                        image.setImageBitmap(bitmap)
                    else
                        showDefaultIcon(it.direction!!)
                }
            } else {
                if (it.isThumbnailExists()) {
                    // Without content only incoming messages get the download overlay; outgoing
                    // ones show the image or icon alone.
                    showDownloadControl(it.isIncoming())
                    setImagePath(File(it.thumbnail!!).absolutePath)
                } else {
                    showDownloadControl(it.isIncoming())
                    showDefaultIcon(it.direction!!)
                }
            }
        }
    }

    /**
     * Показать или скрыть контролы самозагрузки
     * @param show - флаг - показывать/скрывать
     */
    fun showDownloadControl(show: Boolean) {
        // The mask is shown and hidden together with the download frame, so the image is dimmed
        // exactly while the controls are visible.
        findViewById<FrameLayout>(R.id.frame_download).show(show)
        findViewById<ImageView>(R.id.img_mask).show(show)
    }

    private fun inflateAttrs(attrs: AttributeSet?) {
        // Passing the current cornerRadius as default keeps 0 when the attribute is not set.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.imageWithLoader, 0, 0) ?: return
        try {
            cornerRadius = typedArray.getDimensionPixelSize(0, cornerRadius)
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius > 0) {
            val clippingPath = Path()
            // The rounded rectangle covers the full view bounds and uses the same radius on both
            // axes.
            clippingPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            canvas.clipPath(clippingPath)
        }

        // The clip is applied before super.onDraw so that what the superclass draws afterwards is
        // limited to the rounded shape.
        super.onDraw(canvas)
    }
}
