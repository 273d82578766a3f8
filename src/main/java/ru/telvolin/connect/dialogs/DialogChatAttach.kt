/*
 * Shows a bottom sheet for picking a chat attachment: a contact, a location, a file, media, or
 * photos from the phone gallery or the camera. On view creation it reads the permission states,
 * then wires buttons that either call the host's callbacks or send the user to the app permission
 * screen. It loads the gallery on a background thread into a round-layout ImagesAdapter, with a
 * camera entry at index 0. Selected photos collect in listPhoto: the first selection switches to
 * the big layout with a send button, and emptying the list switches back. close() always resets
 * the selection and layout before dismissing.
 */
package ru.telvolin.connect.dialogs

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import java.io.File
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.dialog_chat_attach.*
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.io.models.PhoneAlbum
import ru.tormevex.utils.io.models.PhonePhoto
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.screens.file_explorer.ControllerFileExplorer
import ru.telvolin.connect.screens.group_chats.PhotoPreviewController
import ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter
import ru.telvolin.connect.screens.group_chats.entity.PhotoAdapterBtn
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.show

/**
 * Every argument may be left out: the fragment manager rebuilds a shown sheet from saved state
 * through the empty constructor.
 */
class DialogChatAttach(
    private val hostActivity: Activity? = null,
    val onPreviewCameraClick: () -> Unit = {},
    val onContactClickListener: () -> Unit = {},
    val onGeoClickListener: () -> Unit = {},
    val onFileClickListener: () -> Unit = {},
    val onMediaClickListener: () -> Unit = {},
    val onGalleryClickListener: (list: MutableList<PhonePhoto>) -> Unit = {},
) : BottomSheetDialogBase() {
    // Uses the activity passed to the constructor; after a restore that value is null, so it falls
    // back to requireActivity(), which throws if the fragment is not attached.
    val activity: Activity
        get() = hostActivity ?: requireActivity()
    override val layout = R.layout.dialog_chat_attach
    private var screenWidth: Int = 0
    private val controllerFileExplorer: ControllerFileExplorer = ControllerFileExplorer()
    // Set by the caller before addPhotoInList, which reads it and then clears it to null.
    var photoPath: Uri? = Uri.EMPTY
    internal var photoFromGalery: PhoneAlbum = PhoneAlbum()
    private lateinit var imagesRecyclerViewAdapter: ImagesAdapter

    // Photos currently selected, in the order they were selected. It is handed to ImagesAdapter
    // and to onGalleryClickListener.
    private val listPhoto = mutableListOf<PhonePhoto>()
    // Starts as blocked until loadPermissions overwrites it in onViewCreated.
    private var storagePermsBlocked = true
    private var contactsPermsBlocked = false
    private var locationPermsBlocked = false
    private var locationPermsNonGranted = false
    private var cameraPermsBlocked = false
    private var hasStoragePerms = true
    // Marks photos inserted by addPhotoInList, and justTakenPhoto searches for it.
    private val PHOTO_TAKEN_BY_CAMERA_ID = -1

    private var chatFragmentManager: FragmentManager? = null
    internal var albumsIsLoadingCallback: (() -> Unit)? = null


    // loadPermissions must run before initViews, because the loading thread reads hasStoragePerms
    // and cameraPermsBlocked.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews()
        initButtons()
        loadPermissions()
        initViews()
    }

    private fun findViews() {
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun initButtons() {
        // The sheet closes whichever branch runs; when contacts are blocked, it shows the
        // go-to-settings dialog instead of calling the listener.
        contact.setOnClickListener {
            if (!contactsPermsBlocked) onContactClickListener.invoke()
            else {
                HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.READ_CONTACTS)
            }
            this.close()
        }
        geo.setOnClickListener {
            // Checks the live location grant instead of the cached flags. When it is missing, the
            // sheet closes first and the dialog's callback runs onGeoClickListener.
            if (!HelperPermissions.hasLocationPermissions(activity)) {
                this.close()
                HelperPermissions.showMustAddPermsGoToAppPermsDialog(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) { onGeoClickListener.invoke() }
            } else {
                onGeoClickListener.invoke()
                this.close()
            }
        }
        file.setOnClickListener {
            if (!storagePermsBlocked) onFileClickListener.invoke()
            else HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            this.close()
        }

        // All four blocked-permission icons lead to the same close-then-open-settings action.
        iv_media_perms_blocked.setOnClickListener { closeDialogAndOpenAppPermissionScreen() }
        iv_storage_perms_blocked.setOnClickListener { closeDialogAndOpenAppPermissionScreen() }
        iv_geo_perms_blocked.setOnClickListener { closeDialogAndOpenAppPermissionScreen() }
        iv_contacts_perms_blocked.setOnClickListener { closeDialogAndOpenAppPermissionScreen() }

        media.setOnClickListener {
            if (!storagePermsBlocked) onMediaClickListener.invoke()
            else HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            this.close()
        }
        // close() clears this same list right after the callback returns, so a listener that needs
        // the photos later must copy them first.
        text_btn_sent.setOnClickListener {
            onGalleryClickListener.invoke(listPhoto)
            this.close()
        }
        cancel.setOnClickListener {
            this.close()
        }
    }

    private fun initViews() {
        gallery_recycler_progress.show(true)
        // Without storage permission the album starts empty and holds only the camera entry. The
        // list is reversed after that entry is added, and checkCameraView and updateCamera treat
        // index 0 as the camera entry.
        thread {
            photoFromGalery = if (hasStoragePerms) UtilFile.getPhonePhotos(App.getContext(), true) else PhoneAlbum()
            photoFromGalery.addPhotoInList(PhotoAdapterBtn(cameraPermsBlocked))
            photoFromGalery.albumPhotos = photoFromGalery.albumPhotos.reversed().toMutableList()
            // Runs on the worker thread; showPhotoInAlbum posts its view work to the UI thread
            // itself.
            showPhotoInAlbum(photoFromGalery)
        }
    }

    fun reInitPhotoalbum() {
        thread {
            val photoFromGalaryRefresh =
                if (hasStoragePerms) UtilFile.getPhonePhotos(App.getContext(), true) else PhoneAlbum()
            // The stored album holds one extra PhotoAdapterBtn entry, so a refresh whose size
            // equals that size minus one counts as unchanged and is not rebuilt. Either way the
            // callback runs on the UI thread.
            if (photoFromGalaryRefresh.albumPhotos.size != photoFromGalery.albumPhotos.size - 1) {
                photoFromGalery = photoFromGalaryRefresh
                photoFromGalery.addPhotoInList(PhotoAdapterBtn(cameraPermsBlocked))
                photoFromGalery.albumPhotos = photoFromGalery.albumPhotos.reversed().toMutableList()
                runOnUiThread {
                    showPhotoInAlbum(photoFromGalery)
                    albumsIsLoadingCallback?.invoke()
                }
            } else {
                runOnUiThread { albumsIsLoadingCallback?.invoke() }
            }
        }
    }

    internal fun showPhotoInAlbum(photosAlbum: PhoneAlbum) {
        // The adapter is created on first use, from whichever loader reaches here first; later
        // calls only replace its items.
        if (!this@DialogChatAttach::imagesRecyclerViewAdapter.isInitialized) {
            imagesRecyclerViewAdapter =
                ImagesAdapter(ImagesAdapter.AdapterType.ROUND_LAYOUT, ::clickPhoto, ::clickPhotocamera, listPhoto)
        }
        runOnUiThread {
            imagesRecyclerViewAdapter.setItems(photosAlbum.albumPhotos)
            // Safe calls are used because the posted block may run after the sheet's view is gone.
            gallery_recycler_view?.setItemViewCacheSize(20)
            gallery_recycler_view?.isDrawingCacheEnabled = true
            gallery_recycler_view?.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            gallery_recycler_view?.adapter = imagesRecyclerViewAdapter
            gallery_recycler_progress?.show(false)
        }
    }

    // Called after a camera capture with photoPath set. It saves the file to the gallery, then
    // adds it as an already-selected photo.
    fun addPhotoInList() {
        photoPath?.path?.let {
            PhotoPreviewController(Navigation.getCurrentScreen()).saveToGallery(photoPath!!.path!!) {}
        }
        val photo = PhonePhoto().apply {
            albumName = "Camera"
            photoUri = photoPath?.path
            id = PHOTO_TAKEN_BY_CAMERA_ID // id = -1 отмечает фото, только что сделанное камерой
            // The label is the next selection number: with two photos selected, this photo gets
            // "3".
            checked(true, (listPhoto.size + 1).toString(), 1)
        }
        clickPhoto(photo)
        photoPath = null
        // Index 1 keeps the camera entry at position 0, so the new photo appears first among the
        // photos.
        photoFromGalery.albumPhotos.add(1, photo)
        imagesRecyclerViewAdapter.setItems(photoFromGalery.albumPhotos)
        imagesRecyclerViewAdapter.notifyDataSetChanged()
    }

    // Becomes true once addPhotoInList has inserted a photo, and stays true until a reload
    // replaces the album.
    fun justTakenPhoto(): Boolean = photoFromGalery.albumPhotos!!.any { it.id == PHOTO_TAKEN_BY_CAMERA_ID }

    fun updateCamera() {
        // Refreshes only the camera entry at position 0, and only once the adapter exists and has
        // items.
        if (this@DialogChatAttach::imagesRecyclerViewAdapter.isInitialized &&
            imagesRecyclerViewAdapter.itemCount > 0
        ) {
            imagesRecyclerViewAdapter.notifyItemChanged(0)
        }
    }

    fun stopCamera() {
        if (this@DialogChatAttach::imagesRecyclerViewAdapter.isInitialized) {
            if (imagesRecyclerViewAdapter.itemCount > 0) {
                imagesRecyclerViewAdapter.camera?.stopCamera()
            }
        }
    }

    internal fun clickPhoto(photoAlbum: PhonePhoto) {
        // A missing file has length 0, so it passes this check. An oversized photo is unchecked
        // and its label cleared, and listPhoto is left unchanged.
        if (controllerFileExplorer.isFileSizeTooLong(File(photoAlbum.photoUri).length())) {
            DialogFileSizeTooLong(activity).show()
            photoAlbum.checked = false
            photoAlbum.text = ""
            return
        }

        // Removal matches by photoUri, not by object, so an equal path selected through another
        // PhonePhoto instance is also removed.
        if (!photoAlbum.checked) listPhoto.firstOrNull { it.photoUri == photoAlbum.photoUri }?.let { listPhoto.remove(it) }
        else listPhoto.add(photoAlbum)

        // The first selection switches to the big layout. The send button shows the count, for
        // example "3" after a third photo is selected.
        if (listPhoto.size > 0) {
            if (!imagesRecyclerViewAdapter.isBigLayout) normalOrBigHolder(false, photoAlbum)
            text_btn_sent.text = String.format(
                App.getContext().resources!!.getString(R.string.gallery_dialog_button_send_text),
                listPhoto.size.toString()
            )
        } else if (listPhoto.size == 0) {
            // When the last photo is deselected, the sheet returns to the normal layout.
            if (imagesRecyclerViewAdapter.isBigLayout) normalOrBigHolder(true, photoAlbum)
        }
    }

    internal fun clickPhotocamera() {
        when {
            // The blocked-camera check comes before the storage check, and both close the sheet
            // before showing the settings dialog.
            cameraPermsBlocked -> {
                this.close()
                HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.CAMERA)
                return
            }
            storagePermsBlocked -> {
                this.close()
                HelperPermissions.showMustAddPermsGoToAppPermsDialog(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                return
            }

            else -> UtilPermission.hasPermission(activity, Manifest.permission.CAMERA) { hasPerm ->
                if (hasPerm!!) {
                    onPreviewCameraClick.invoke()
                }
            }
        }
    }

    // When isNormal is true, the attachment buttons and blocked icons show; when false, they hide
    // and the send button shows. The adapter then rebinds everything and scrolls back to the
    // tapped photo; a position of -1 means it has none.
    private fun normalOrBigHolder(isNormal: Boolean, photoAlbum: PhonePhoto?) {
        send_gallery_btn.setVisible(!isNormal)
        file_attachent_group.setVisible(isNormal)
        drawPermissionsViews(isNormal)

        imagesRecyclerViewAdapter.isBigLayout = !isNormal
        imagesRecyclerViewAdapter.notifyDataSetChanged()
        if (photoAlbum != null && photoAlbum.adapterPosition > -1) {
            gallery_recycler_view.scrollToPosition(photoAlbum.adapterPosition)
        }
    }

    // Selection and layout are reset even when the sheet is not showing; dismiss runs only when it
    // is showing.
    fun close() {
        defaultParams()
        if (isShowing()) dismiss()
    }

    // Public, so it can be called again, for example after returning from settings, to redraw the
    // icons and refresh the camera entry.
    fun loadPermissions() {
        cameraPermsBlocked = HelperPermissions.cameraPermissionsBlocked(activity)
        hasStoragePerms = HelperPermissions.hasStorageReadPermissions(activity)
        storagePermsBlocked = HelperPermissions.storageReadPermissionsBlocked(activity)
        contactsPermsBlocked = HelperPermissions.contactsPermissionsBlocked(activity)
        locationPermsBlocked = HelperPermissions.locationPermissionsBlocked(activity)
        locationPermsNonGranted = !HelperPermissions.hasLocationPermissions(activity)
        drawPermissionsViews()
        checkCameraView()
    }

    private fun checkCameraView() {
        // Replaces the camera entry only when its stored blocked flag differs from the current
        // one, then rebinds the album.
        if (!photoFromGalery.albumPhotos.isNullOrEmpty() && photoFromGalery.albumPhotos.firstOrNull() is PhotoAdapterBtn) {
            if ((photoFromGalery.albumPhotos.first() as PhotoAdapterBtn).cameraPermsBlocked != cameraPermsBlocked) {
                photoFromGalery.albumPhotos[0] = PhotoAdapterBtn(cameraPermsBlocked)
                showPhotoInAlbum(photoFromGalery)
            }
        }

    }

    // With visible false, every icon hides for the big layout. The geo icon shows when location is
    // blocked or simply not granted.
    private fun drawPermissionsViews(visible: Boolean = true) {
        iv_media_perms_blocked?.let {
            it.show(visible && storagePermsBlocked)
        }
        iv_storage_perms_blocked?.let {
            it.show(visible && storagePermsBlocked)
        }
        iv_geo_perms_blocked?.let {
            it.show(visible && locationPermsBlocked || visible && locationPermsNonGranted)
        }
        iv_contacts_perms_blocked?.let {
            it.show(visible && contactsPermsBlocked)
        }
    }

    // Stores fm for isShowing. It returns early if the sheet is already added or a fragment with
    // this tag exists, leaving the earlier callback in place.
    fun show(fm: FragmentManager, albumsIsLoadingCallback: (() -> Unit)? = null) {
        chatFragmentManager = fm
        val existFragment = fm.findFragmentByTag(KEY)

        if (isAdded || existFragment != null) return

        show(fm, KEY)
        this.albumsIsLoadingCallback = albumsIsLoadingCallback
        //когда появляется диалог, проверяем нужно ли обновить галерею
        if (UtilPermission.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The refresh runs only with storage read permission; otherwise
            // albumsIsLoadingCallback is never invoked from here.
            reInitPhotoalbum()
        }
    }

    fun isShowing(): Boolean {
        // Returns false until show has stored a fragment manager.
        val fm = chatFragmentManager ?: return false
        val existFragment = fm.findFragmentByTag(KEY)
        return isAdded || existFragment != null
    }

    private fun defaultParams() {
        // Unchecks every album entry and rebinds before switching layouts, so no stale selection
        // marks remain.
        listPhoto.clear()
        photoFromGalery.albumPhotos.forEach { it.checked = false }
        showPhotoInAlbum(photoFromGalery)
        normalOrBigHolder(true, null)
    }

    private fun closeDialogAndOpenAppPermissionScreen() {
        close()
        UtilPermission.openAppPermissionScreen()
    }

    companion object {
        /**
         * Fragment tag used both to add the sheet and to detect an existing one.
         */
        val KEY = "DialogChatAttach"
    }
}
