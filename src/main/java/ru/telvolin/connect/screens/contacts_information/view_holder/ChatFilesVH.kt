/*
 * Binds one media entry to a list row whose layout depends on fileType, which is compared against
 * MediaType ordinals. Each bind first calls initViews to reset visibility, then fills the text
 * fields, wires the play button and row clicks, and runs the link or file branch. These later
 * steps override some of the reset visibility. When a file is not on disk, showFile builds an
 * incoming Message for the file_loader view. The loader's progress and completion callbacks update
 * the percent label, and through notificatedItemCallback they ask the adapter to redraw the row.
 */
package ru.telvolin.connect.screens.contacts_information.view_holder

import android.view.View

import java.io.File

import kotlinx.android.synthetic.main.item_chat_tabs_files.view.*

import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.images.UtilImgLoader
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.ui.customviews.PlayActionButton
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.show

/**
 * onItemClick serves both row taps and play-button taps. notificatedItemCallback is optional and
 * receives the adapter position after a download completes.
 */
class ChatFilesVH(
    itemView: View,
    val fileType: Int,
    val onItemClick: (ChatMedia, Int, View) -> Unit,
    val onLongClick: (ChatMedia, Int, BaseChatMediaVH) -> Unit,
    val notificatedItemCallback: ((Int) -> Unit)? = null
) : BaseChatMediaVH(itemView) {

    companion object {
        @JvmField
        val LAYOUT_RES: Int = R.layout.item_chat_tabs_files
    }

    /**
     * The model must be a ChatMedia, otherwise the cast throws ClassCastException.
     */
    override fun bind(model: IBaseChatMaterialsModel) {
        initViews()
        val item = model as ChatMedia
        with(item) {
            itemView.file_name.text = fileName
            itemView.file_link.text = path
            itemView.file_size.text = HelperMediaContent.formatFileSize(byteSize)

            val timeParsed = UtilsDate.getCalendar(timestamp).time
            // The pattern prints day, short month name and year, then a literal, then hours and
            // minutes in 24-hour form.
            itemView.file_date_create.text = UtilsFormatDate.parseDateToString(timeParsed, "dd MMM yyyy \u0432 HH:mm")

            // Play button click
            itemView.playBtn?.setOnClickListener {
                // The action is switched before onItemClick runs, so the callback sees the new
                // state on the button it receives. A tap in PLAY leaves the button in PAUSE with
                // inPause(false), and the reverse applies for PAUSE.
                when (itemView.playBtn.action) {
                    PlayActionButton.Action.PLAY -> {
                        itemView.playBtn.setAction(PlayActionButton.Action.PAUSE)
                        onItemClick?.invoke(item, adapterPosition, itemView.playBtn)
                        itemView.playBtn.inPause(false)
                    }
                    PlayActionButton.Action.PAUSE -> {
                        itemView.playBtn.setAction(PlayActionButton.Action.PLAY)
                        onItemClick?.invoke(item, adapterPosition, itemView.playBtn)
                        itemView.playBtn.inPause(true)
                    }

                    else -> {
                        // Прочие состояния не меняем
                    }
                }
            }
            // AUDIO and any other type take neither branch, so only the visibility from initViews
            // applies to them.
            when (fileType) {
                MediaType.LINKS.ordinal -> {
                    showLink(item,itemView)
                }
                MediaType.FILES.ordinal -> {
                    itemView.attachment_file_format.text = item.fileFormat
                    showFile(item,itemView)
                }
            }

            itemView.setOnClickListener {
                if (onItemClick != null) {
                    onItemClick.invoke(item, adapterPosition, it)
                }
            }

            itemView.setOnLongClickListener {
                if (onLongClick != null) {
                    onLongClick.invoke(item, adapterPosition, this@ChatFilesVH)
                }
                // Returning true consumes the long press, so no ordinary click fires after it.
                true
            }
        }
    }

    /**
     * View holders are reused, so every visibility is recomputed on each bind to stop one item's
     * state leaking into the next. For LINKS, the link container, link text and image are shown,
     * the format label stays hidden and tech info is hidden.
     */
    private fun initViews() {

        itemView.playBtn.show(fileType == MediaType.AUDIO.ordinal)
        itemView.playBtn?.setAction(PlayActionButton.Action.PLAY) // По умолчанию выставляем состояние кнопки на PLAY
        itemView.attachment_file_text_format_container.show(fileType != MediaType.AUDIO.ordinal)
        itemView.attachment_link_container.show(fileType == MediaType.LINKS.ordinal)
        itemView.file_link.show(fileType == MediaType.LINKS.ordinal)
        itemView.file_tech_info.show(fileType != MediaType.LINKS.ordinal)
        itemView.attachment_file_image.show(fileType  == MediaType.LINKS.ordinal)

        itemView.attachment_file_format.show(fileType  == MediaType.FILES.ordinal)

        itemView.file_loader.show(false)
    }

    private fun showFile(model: ChatMedia, itemView: View) {
        // If the path is empty or the file is missing, the loader is shown in place of the format
        // label. If the file exists, nothing here changes.
        if (model.path.isEmpty() || !File(model.path).exists()) {
            // Файла нет локально, его необходимо загрузить
            val msg: Message = Message.createOutgoingMedia(
                model.chat_id,
                model.path,
                model.imagePath,
                model.timestamp.time,
                "",
                model.byteSize,
                MessageDispositionTypeEnum.ATTACHMENT,
                null,
                null,
                false,
            )
            // The message takes the media entry's ids and remote link and is marked incoming.
            msg.messageId = model.messageId
            msg.uid = model.messageUid
            msg.direction = MessageDirectionEnum.INCOMING
            msg.mainContentUrl = model.fileLink
            itemView.file_loader.msgModel = msg
            itemView.file_loader.setImagePreview()
            showUploadProgress()
            itemView.file_loader.show(true)
            itemView.attachment_file_format.show(false)
            // On a non-null result, the path is written back into the model so a later bind finds
            // the local file. The loader then gives way to the format label and the adapter is
            // asked to redraw this position.
            itemView.file_loader.onDownloadClickListener = {
                it?.let {
                    model.path = it
                    itemView.file_loader.show(false)
                    itemView.attachment_file_format.show(true)
                    notificatedItemCallback?.invoke(adapterPosition)
                }
            }
            // Each percent value is stored on msg and the progress display is refreshed from it.
            itemView.file_loader.persentObserver = { perc ->
                msg.uploadProgress = perc
                showUploadProgress()
            }
        }
    }

    fun showUploadProgress() {
        // The two lambdas receive a percent and a visibility flag. The !! throws if the loader
        // passes null.
        runOnUiThread {
            itemView.file_loader.showUploadProgress({ persent ->
                updateProgressPercent(persent!!)
            }, { show ->
                showProgressPercent(show!!)
            })
        }
    }
    private fun updateProgressPercent(progress: Float) {
        // toInt truncates, so 42.7 shows as "42%".
        itemView.tv_download_progress_percent.text =
            progress.toInt().toString() + "%"
    }
    fun showProgressPercent(show: Boolean) {
        itemView.tv_download_progress_percent.let { item ->
            item?.show(show)
        }
    }
    private fun showLink(model: ChatMedia, itemView: View) {
        // A preview image takes precedence over the letter badge and hides both containers.
        if (model.imagePath.isNotEmpty()) {
            itemView.attachment_file_image.show(true)
            itemView.attachment_file_text_format_container.show(false)
            itemView.attachment_link_container.show(false)
            UtilImgLoader.displayImage(
                model.imagePath,
                itemView.attachment_file_image
            ) {
                itemView.attachment_file_image.setImageDrawable(it)
            }
        } else {
            val text = UtilFormatLink.removeHttpPrefix(model.path)
            if (text.isNotEmpty()) {
                itemView.attachment_file_image.show(false)
                itemView.attachment_file_format.show(true)
                // The non-empty check guards substring(0, 1), which takes the first character of
                // the stripped path and uppercases it. With an empty result, the row keeps the
                // state initViews gave it.
                itemView.attachment_file_format.text = UtilFormatLink.removeHttpPrefix(model.path).substring(0,1).toUpperCase()
            }
        }
    }

    override fun showSeparator(showBottomSeparator: Boolean) {
        itemView.item_file_separator.setVisible(showBottomSeparator)
    }
}
