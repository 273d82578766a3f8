/*
 * Implements a photo picker that lists the phone's albums and, on tap, the photos of one album in
 * a grid, both in the same RecyclerView. The current selection lives in listPhoto. The images
 * adapter gets that same list, and clickPhoto adds photos to it and removes them. Albums load on a
 * background thread, which marks photos that were already picked before posting the list to the
 * albums adapter. OK either returns the selection directly or first routes it through
 * ScreenSendPhotoPreview, whose callback trims listPhoto before back hands it to
 * onPhotosBackCallback. The builder setters must run before the screen is shown, because init
 * reads withVideo, withGif and onePhoto.
 */
package ru.telvolin.connect.screens.group_chats

import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import kotlin.concurrent.thread

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.tormevex.utils.io.models.PhoneAlbum
import ru.tormevex.utils.io.models.PhonePhoto
import ru.telvolin.connect.R
import com.mts.talker.R as TalkerR
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.blocks.BlockNotify
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.screens.file_explorer.ControllerFileExplorer
import ru.telvolin.connect.screens.group_chats.adapters.AlbumsAdapter
import ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ScreenGallery : AScreen() {

    private val controllerFileExplorer = ControllerFileExplorer()
    private lateinit var blockNotify: BlockNotify
    private lateinit var blockNavbar: ru.telvolin.connect.blocks.BlockNavigationBar
    private lateinit var albumsRecyclerView: RecyclerView
    private lateinit var albumsRecyclerViewAdapter: AlbumsAdapter
    private lateinit var imagesRecyclerViewAdapter: ImagesAdapter

    private var albums: List<PhoneAlbum>? = null

    private lateinit var okButton: View
    private lateinit var cancelButton: View

    private var isMainCatalog = true
    var withVideo = true
    var withGif = true
    private val listPhoto = mutableListOf<PhonePhoto>()
    var onePhoto = false

    override fun getScreenLayoutId(): Int = R.layout.screen_gallery

    /**
     * init runs again on every resume, so albums are reloaded each time while listPhoto and both
     * adapters carry over from earlier runs.
     */
    override fun onActivityResume(): Boolean {
        init()
        return super.onActivityResume()
    }

    /**
     * The order matters: showAlbums, called from initRecycler, sets the title on blockNavbar, so
     * initNavbar must run first.
     */
    override fun init() {
        initBlockNotify()
        initNavbar()
        initRecycler()
        initButtons()
        initData()
    }

    private fun initBlockNotify() {
        val notifyNavbar = findView<View>(R.id.gallery_block_notify)
        blockNotify = BlockNotify(notifyNavbar)
    }

    private fun initNavbar() {
        blockNavbar = BlockNavigationBar(
                findView(R.id.gallery_navbar),
                activity.resources.getString(R.string.gallery_navbar_album_title))
        blockNavbar.setContentColor(R.color.immo_mts_black)
        blockNavbar.setBackCallback { exit() }
        blockNavbar.setTitlesToCenterOnScreen()
    }

    private fun initRecycler() {
        albumsRecyclerView = findView(TalkerR.id.gallery_recycler_view) as RecyclerView
        showAlbums()
    }

    private fun initButtons() {
        cancelButton = findView(R.id.gallery_cancel_button)
        cancelButton.setOnClickListener {
            isMainCatalog = true
            exit()
        }

        okButton = findView(R.id.gallery_ok_button)
        okButton.setOnClickListener {
            // In single-photo mode OK skips the preview and returns listPhoto with an empty
            // message.
            if (onePhoto) {
                back("")
            } else {
                // Each selected photo becomes a ChatMedia whose adapterModel is marked checked, so
                // the preview opens with everything ticked.
                val photos = listPhoto.map { ChatMedia.createChatMedia(it.photoUri) }
                    .toMutableList()
                photos.forEach {
                    it.adapterModel = EntityCheckedModel(true, it.path)
                }
                 val previewScreen = ScreenSendPhotoPreview()
                    .setItems(photos)
                    .apply {
                        // Keeps only the photos whose preview entry, matched by path, is still
                        // checked, in their original listPhoto order. For example, if listPhoto
                        // holds A, B and C and B is unticked in the preview, listPhoto becomes A
                        // and C before back(message) runs.
                        setPhotosBackCallback { selectedList, message ->
                            val checked = mutableListOf<PhonePhoto>()
                            listPhoto.forEach { phonePhoto ->
                                // ищем элемент из первоночального списка
                                selectedList.find { it.path == phonePhoto.photoUri }
                                    ?.takeIf { it.adapterModel!!.checked }
                                    ?.let { checked.add(phonePhoto) }
                            }
                            listPhoto.clear()
                            listPhoto.addAll(checked)
                            back(message)
                        }
                    }
                 Navigation.showScreen(previewScreen)
            }
        }
        // Кнопка Ок активна, если выбран хотя бы один файл
        enablePhotoSendBtn(listPhoto.size > 0)
    }

    private fun initData() {
        // Loading runs off the UI thread, and only the adapter update goes back to it. This thread
        // reads a copy of listPhoto taken on the UI thread before it starts.
        val selectedPhotos = listPhoto.toList()
        thread {
            albums = UtilFile.getPhoneAlbums(activity, withVideo, withGif)

            // If getPhoneAlbums returns null, the albums adapter is left unchanged.
            albums?.let { albums ->
                for (item in albums) {
                    if (item.albumPhotos.size > 0) {
                        // Reverses the order from getPhoneAlbums, so the cover is the album's last
                        // photo in the original order; empty albums keep whatever coverUri they
                        // had.
                        item.albumPhotos = item.albumPhotos.reversed().toMutableList()
                        item.coverUri = item.albumPhotos[0].photoUri
                    }
                }

                // Отмечаем в альбомах ранее выбранные фото
                if (selectedPhotos.size > 0) {
                    for (itemDirectory in selectedPhotos) {
                        for (item in albums) {
                            if (item.albumPhotos.size > 0) {
                                // Matching uses PhonePhoto equality, not the photoUri comparison
                                // used in clickPhoto. Every album is searched, so a photo found in
                                // several albums is checked in each, and its text is copied from
                                // the earlier selection.
                                val photoItem = item.albumPhotos.find { it == itemDirectory }
                                photoItem?.let {
                                    it.checked = true
                                    it.text = itemDirectory.text
                                }
                            }
                        }
                    }
                }
                // RecyclerView adapters may only be touched on the UI thread.
                runOnUiThread {
                    // Выводим
                    albumsRecyclerViewAdapter.setItems(albums)
                }
            }
        }
    }

    private fun showAlbums() {
        blockNavbar.setTitle(getString(R.string.gallery_navbar_album_title))
        albumsRecyclerView.layoutManager = LinearLayoutManager(context)
        // The albums adapter is created once and reused when returning from an album's grid, so it
        // keeps the list set by initData.
        if (!::albumsRecyclerViewAdapter.isInitialized) {
            albumsRecyclerViewAdapter = ru.telvolin.connect.screens.group_chats.adapters.AlbumsAdapter { showPhotoInAlbum(it) }
        }
        albumsRecyclerView.adapter = albumsRecyclerViewAdapter

        isMainCatalog = true
    }

    internal fun showPhotoInAlbum(album: PhoneAlbum) {
        blockNavbar.setTitle(getString(R.string.gallery_navbar_photo_thread_title))
        // The same RecyclerView switches to a grid here and back to a linear list in showAlbums.
        albumsRecyclerView.layoutManager = GridLayoutManager(context, ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter.rowCount)

        if (!::imagesRecyclerViewAdapter.isInitialized) {
            // The adapter receives listPhoto itself, not a copy, so it sees selections made
            // through clickPhoto.
            imagesRecyclerViewAdapter = ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter(
                    ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter.AdapterType.DEFAULT, { item -> clickPhoto(item) }, {}, listPhoto
            )
        }

        // Copied on every open, so a later setNeedOneChoose still reaches an adapter created
        // earlier.
        imagesRecyclerViewAdapter.onePhoto = onePhoto
        imagesRecyclerViewAdapter.setItems(album.albumPhotos)
        albumsRecyclerView.adapter = imagesRecyclerViewAdapter

        isMainCatalog = false
    }

    /**
     * photo.checked is read as the already-toggled new state: unchecked means remove, checked
     * means add. Adding does not check for duplicates, while removal drops the first entry with
     * the same photoUri.
     */
    internal fun clickPhoto(photo: PhonePhoto) {
        // Проверяем, что размер фалы не превышает разрешенный
        val isFileTooLong = controllerFileExplorer.isFileSizeTooLong(File(photo.photoUri).length())
        // An oversized file is unticked and its text cleared without changing listPhoto or the OK
        // button state.
        if (isFileTooLong) {
            // Показываем уведомление
            showFileSizeError()
            photo.checked = false
            photo.text = ""
            return
        }

        if (!photo.checked) {
            val item = listPhoto.find { it.photoUri == photo.photoUri }
            item?.let { listPhoto.remove(item) }
        } else {
            listPhoto.add(photo)
        }

        // Кнопка Ок активна, если выбран хотя бы один файл
        enablePhotoSendBtn(listPhoto.size > 0)

        // In single-photo mode the first accepted pick closes the screen at once.
        if (onePhoto) {
            back("")
        }
    }

    private fun showFileSizeError() {
        // While the notice is already open, no second timer is posted; otherwise it hides again
        // after 1500 ms.
        if (!blockNotify.isOpen()) {
            blockNotify.showError()
            Handler().postDelayed({
                blockNotify.hideError()
            }, 1500)
        }
    }

    //region Устанавливаемые параметры

    // можно ли выбрать только одну фотографию
    fun setNeedOneChoose(one: Boolean): ScreenGallery {
        onePhoto = one
        return this
    }

    // учитывать ли видео
    fun setVideoShowing(showing: Boolean): ScreenGallery {
        withVideo = showing
        return this
    }

    fun setGifShowing(withGif: Boolean): ScreenGallery {
        this.withGif = withGif
        return this
    }

    //endregion

    //region Вывод результатов

    // по умолчанию, ничего не делаем
    private var onPhotosBackCallback: ((List<PhonePhoto>, String) -> Unit)? = { _, _ -> }

    /**
     * Возвращает выбранные фото и закрывает экран
     * @param message текст сообщения
     */
    internal fun back(message: String) {
        // Hands over the live listPhoto and the trimmed message, then resets isMainCatalog so that
        // exit leaves the screen instead of going back to the album list.
        onPhotosBackCallback?.invoke(listPhoto, message.trim())
        isMainCatalog = true
        exit()
    }

    /**
     * Returns false when it only steps back from a photo grid to the album list, and true when it
     * leaves the screen. If there is no previous screen, it replaces the whole stack with
     * ScreenChat.
     */
    private fun exit(): Boolean {
        return if (!isMainCatalog) {
            showAlbums()
            false
        } else {
            if (!Navigation.backScreen()) {
                Navigation.showScreen(ScreenChat(), ScreenShowMode.REPLACE_ALL)
            }
            true
        }
    }

    fun setPhotosBackCallback(onPhotosBackCallback: (List<PhonePhoto>, String) -> Unit): ScreenGallery {
        this.onPhotosBackCallback = onPhotosBackCallback
        return this
    }

    // устанавливаем доступность кнопки отправки фотографии
    fun enablePhotoSendBtn(enable: Boolean) {
        okButton.isEnabled = enable

        // Dark theme uses a white enabled button with black text and a gray one with gray text
        // when disabled; otherwise the button is black or gray with white text in both states.
        if (ThemeSwitcher.appTheme === AppTheme.DARK_THEME) {
            // Выделяем кнопку
            if (enable) {
                okButton.background = ContextCompat.getDrawable(activity, R.drawable.round_corner_8_white)
                // The text color goes to the view with id ok_button inside the screen's layout, a
                // different id from okButton's gallery_ok_button.
                view.findViewById<TextView>(R.id.ok_button).setTextColor(ContextCompat.getColor(activity, R.color.black))
            } else {
                okButton.background = ContextCompat.getDrawable(activity, R.drawable.round_corner_8_gray_stone)
                view.findViewById<TextView>(R.id.ok_button).setTextColor(ContextCompat.getColor(activity, R.color.gray_text_color))
            }
        } else {
            // Выделяем кнопку
            if (enable) {
                okButton.background = ContextCompat.getDrawable(activity, R.drawable.round_corner_8_black)
                view.findViewById<TextView>(R.id.ok_button).setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else {
                okButton.background = ContextCompat.getDrawable(activity, R.drawable.round_corner_8_gray_sky)
                view.findViewById<TextView>(R.id.ok_button).setTextColor(ContextCompat.getColor(activity, R.color.white))
            }
        }
    }

    /**
     * Переопределяем кнопку назад
     */
    override fun onActivityBack(): Boolean {
        // Back is always reported as handled, even when exit only switched from a grid to the
        // album list.
        exit()
        return true
    }

    //endregion
}
