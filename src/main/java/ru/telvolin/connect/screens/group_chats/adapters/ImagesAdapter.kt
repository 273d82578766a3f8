package ru.telvolin.connect.screens.group_chats.adapters

import android.net.Uri
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.models.PhonePhoto
import ru.telvolin.connect.R
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter
import ru.telvolin.connect.screens.group_chats.entity.PhotoAdapterBtn
import ru.telvolin.connect.screens.group_chats.view.Camera

/**
 * Photos of a gallery album. A tap toggles the photo's check, numbers the checked photos in the
 * order of [selectedPhotos] (the caller's own list, which the click callback updates) and reports
 * the photo. A [PhotoAdapterBtn] item is the camera button with a live preview.
 */
class ImagesAdapter(
    private val type: AdapterType,
    private val onPhotoClick: (PhonePhoto) -> Unit,
    private val onCameraClick: () -> Unit,
    private val selectedPhotos: List<PhonePhoto>
) : RecyclerViewAdapter<PhonePhoto, RecyclerView.ViewHolder>() {

    enum class AdapterType {
        /** Square cells of the gallery grid, with selection numbers. */
        DEFAULT,

        /** Rounded cells of the attach dialog, with selection numbers. */
        ROUND_LAYOUT,

        /** Rounded cells without selection numbers. */
        ROUND_LAYOUT_NO_NUMBER
    }

    companion object {
        /** Columns of the gallery grid. */
        const val rowCount = 3

        private const val VIEW_TYPE_PHOTO = 0
        private const val VIEW_TYPE_CAMERA = 1
    }

    /** The preview of the camera button, once it is bound. */
    var camera: Camera? = null

    /** The attach dialog shows bigger cells while photos are selected. */
    var isBigLayout = false

    /** Single-choice mode: the selection numbers are not shown. */
    var onePhoto = false

    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is PhotoAdapterBtn) VIEW_TYPE_CAMERA else VIEW_TYPE_PHOTO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == VIEW_TYPE_CAMERA) {
            inflate(parent, R.layout.item_gallery_camera)
        } else {
            inflate(parent, R.layout.item_gallery_photo)
        }
        if (type == AdapterType.DEFAULT && parent.width > 0) {
            setSize(view, parent.width / rowCount)
        }
        return if (viewType == VIEW_TYPE_CAMERA) CameraViewHolder(view) else PhotoViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        item.adapterPosition = position
        if (type != AdapterType.DEFAULT) {
            setSize(holder.itemView, holder.itemView.resources.getDimensionPixelSize(
                if (isBigLayout) R.dimen.gallery_photo_size_big else R.dimen.gallery_photo_size
            ))
        }
        when (holder) {
            is CameraViewHolder -> holder.bind(item as PhotoAdapterBtn)
            is PhotoViewHolder -> holder.bind(item)
        }
    }

    private fun setSize(view: View, size: Int) {
        view.layoutParams = view.layoutParams.apply {
            width = size
            height = size
        }
    }

    private fun renumber() {
        selectedPhotos.forEachIndexed { index, photo -> photo.text = (index + 1).toString() }
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.gallery_photo_image)
        private val number: TextView = view.findViewById(R.id.gallery_photo_number)

        init {
            view.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val photo = getItem(adapterPosition)
                photo.checked = !photo.checked
                photo.text = if (photo.checked) (selectedPhotos.size + 1).toString() else ""
                onPhotoClick.invoke(photo)
                renumber()
                notifyDataSetChanged()
            }
        }

        fun bind(photo: PhonePhoto) {
            UtilImgLoader.displayImage(Uri.fromFile(File(photo.photoUri)), image)
            val showNumber = type != AdapterType.ROUND_LAYOUT_NO_NUMBER && !onePhoto
            number.visibility = if (showNumber && photo.checked) View.VISIBLE else View.GONE
            number.text = photo.text
            itemView.isSelected = photo.checked
        }
    }

    inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val preview: TextureView = view.findViewById(R.id.gallery_camera_preview)
        private val icon: ImageView = view.findViewById(R.id.gallery_camera_icon)

        init {
            view.setOnClickListener { onCameraClick.invoke() }
        }

        fun bind(button: PhotoAdapterBtn) {
            // Without the camera permission only the icon is shown and no preview is started.
            preview.visibility = if (button.cameraPermsBlocked) View.GONE else View.VISIBLE
            icon.visibility = View.VISIBLE
            if (!button.cameraPermsBlocked) {
                camera?.stopCamera()
                camera = Camera(preview).also { it.startCamera() }
            }
        }
    }
}
