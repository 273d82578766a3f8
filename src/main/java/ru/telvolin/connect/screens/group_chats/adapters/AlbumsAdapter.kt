/*
 * Shows phone albums as rows, each with a fixed-size cover thumbnail, the album name and its photo
 * count, and passes a tapped album to the callback given at construction. Rows are inflated from
 * item_album and filled by position from the adapter's items. Each holder sets its click listener
 * once, when it is created, so rebinding adds none.
 */
package ru.telvolin.connect.screens.group_chats.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.models.PhoneAlbum
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter

class AlbumsAdapter(
    var clickCallback: (PhoneAlbum) -> Unit
) :  RecyclerViewAdapter<PhoneAlbum, AlbumsAdapter.AlbumViewHolder>() {

    /**
     * Both sizes read the same 64dp dimension, so covers load as squares, computed once per
     * adapter.
     */
    val widthImageView = App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_64dp)
    val heightImageView = App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_64dp)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(inflate(parent, R.layout.item_album))
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = getItem(position)
        UtilImgLoader.displayImageFixedSize(album.coverUri, holder.iv_albumPreview, widthImageView, heightImageView)
        holder.tv_albumName.text = album.name
        // Shows the size of albumPhotos, so an album holding 12 photos displays "12".
        holder.tv_albumCount.text = album.albumPhotos.size.toString()
    }

    inner class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_albumPreview: ImageView
        val tv_albumName: TextView
        val tv_albumCount: TextView
        val iv_action: ImageView
        val container: View

        init {
            iv_albumPreview = view.findViewById(R.id.item_album_preview_image_view)
            tv_albumName = view.findViewById(R.id.item_album_name_text_view)
            tv_albumCount = view.findViewById(R.id.item_album_count_text_view)
            iv_action = view.findViewById(R.id.item_album_action_image_view)
            container = view.findViewById(ru.tormevex.ui.R.id.container)

            container.setOnClickListener {
                // A row being removed reports NO_POSITION (-1), so the tap is ignored rather than
                // calling getItem(-1).
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    clickCallback.invoke(getItem(adapterPosition))
                }
            }
        }
    }
}
