/*
 * Shows a bottom-anchored dialog with four compression levels for an outgoing image or video and
 * reports the chosen CompressTypeEnum through compressValueCallback. Construction first creates
 * the dialog, then looks up views in property initializers, then init sets the window, the
 * description text and the click handlers. The caller shows it and later calls
 * setCompressedFileSizeMap, which hides the loader and fills each option label with its size. Each
 * option tap invokes the callback first and then dismisses; cancel only dismisses.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType
import ru.telvolin.connect.utils.setGone

/**
 * Диалог, который предназначен для выбора типа компрессии по мультимедиа файлу
 *
 * @property activity Текущий контекст
 * @property mediaViewType Тип файла который нужно скомпрессировать (IMAGE/VIDEO)
 *
 */
class DialogChatCompressMedia(
    val activity: Activity,
    val mediaViewType: ChatDetailedViewType
) : ADialog() {

    companion object {
        /**
         * The selected constant, not the label text, is what reaches the callback. compressFactor
         * is fixed per constant.
         */
        enum class CompressTypeEnum(val compressFactor: Int) {
            NONE(0),
            MIN(50),
            MEDIUM(30),
            MAX(10)
        }
    }

    /**
     * Возвращает выбранный вариант компрессии
     */
    var compressValueCallback: ((compressType: CompressTypeEnum) -> Unit)? = null

    /**
     * Must stay above description and loader, because their initializers call findViewById on it
     * and run in declaration order.
     */
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_compress_media, false)

    private var screenWidth = 0

    //views ----------------------------------------------------------------------------------------
    private val description = dialog.findViewById<TextView>(com.mts.talker.R.id.description)
    private val loader = dialog.findViewById<FrameLayout>(R.id.frame_loader)

    init {
        configDialog()
        initViews()
        initButtons()
    }

    /**
     * Сеттер для размера файла после компрессии. Выключаем лоадер
     *
     * @param map Размер файла после сжатия
     */
    fun setCompressedFileSizeMap(map: Map<CompressTypeEnum, String?>) {
        // A key missing from the map gives a null format argument for that label.
        hideLoader()
        // Labels pair with levels as compress_100 to MAX, compress_50 to MEDIUM, compress_20 to
        // MIN and compress_0 to NONE. initButtons uses the same pairing, so any change must be
        // made in both places.
        dialog.findViewById<TextView>(R.id.compress_100).text = activity.getString(R.string.dialog_chat_compress_100, map[CompressTypeEnum.MAX])
        dialog.findViewById<TextView>(R.id.compress_50).text = activity.getString(R.string.dialog_chat_compress_50, map[CompressTypeEnum.MEDIUM])
        dialog.findViewById<TextView>(R.id.compress_20).text = activity.getString(R.string.dialog_chat_compress_20, map[CompressTypeEnum.MIN])
        dialog.findViewById<TextView>(R.id.compress_0).text = activity.getString(R.string.dialog_chat_compress_0, map[CompressTypeEnum.NONE])
    }

    private fun hideLoader() {
        setGone(loader)
    }

    private fun configDialog() {
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initViews() {
        description.text =
            when (mediaViewType) {
                ChatDetailedViewType.OUTCOMING_IMAGE -> {
                    activity.getText(R.string.dialog_chat_compress_image_description)
                }
                else -> {
                    activity.getText(R.string.dialog_chat_compress_video_description)
                }
            }
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.compress_100).setOnClickListener {
            // The callback runs before dismissal; with no callback set, the tap only closes the
            // dialog.
            compressValueCallback?.invoke(CompressTypeEnum.MAX)
            close()
        }

        dialog.findViewById<TextView>(R.id.compress_50).setOnClickListener {
            compressValueCallback?.invoke(CompressTypeEnum.MEDIUM)
            close()
        }

        dialog.findViewById<TextView>(R.id.compress_20).setOnClickListener {
            compressValueCallback?.invoke(CompressTypeEnum.MIN)
            close()
        }

        dialog.findViewById<TextView>(R.id.compress_0).setOnClickListener {
            compressValueCallback?.invoke(CompressTypeEnum.NONE)
            close()
        }

        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
            close()
        }
    }

    private fun close() {
        dialog.dismiss()
    }

    /**
     * Показывает диалог
     */
    fun show() {
        dialog.show()
    }

    /**
     * Возвращает показан ли диалог или нет
     *
     * @return true/false
     */
    fun isShowing(): Boolean {
        return dialog.isShowing
    }
}
