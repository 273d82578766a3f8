/*
 * Shows a screen for picking a group chat avatar: a photo from the gallery strip, the gallery
 * screen or the camera, or an emoji icon on a coloured background. init builds the toolbar, the
 * avatar preview, the colour and icon lists and then the photo strip, in that order. Every choice
 * is written into the shared icon field, which is redrawn into group_avatar after each change.
 * Only the Save button hands icon to the photo load listener; Cancel just goes back.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.Manifest
import android.net.Uri
import android.view.View

import java.io.File

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.screen_choose_photo_or_emodzi.view.*

import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.io.models.PhoneAlbum
import ru.tormevex.utils.io.models.PhonePhoto
import ru.tormevex.utils.permission.UtilPermission
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenPhotoCamera
import ru.telvolin.connect.screens.group_chats.ScreenGallery
import ru.telvolin.connect.screens.group_chats.adapters.ImagesAdapter
import ru.telvolin.connect.screens.group_chats.entity.PhotoAdapterBtn
import ru.telvolin.connect.screens.groups_of_users.adapter.ColoredEmodziAdapter
import ru.telvolin.connect.screens.groups_of_users.entity.EntityColoredEmodzi
import ru.telvolin.connect.utils.EmodziUtil
import ru.telvolin.connect.utils.setChatIcon
import ru.telvolin.connect.utils.show

/**
 * Setters return the screen, so they are chained before it is shown; init reads
 * controllerGroupsOfUsers, name and icon.
 */
class ScreenChoosePhotoOrEmodzi : ABaseScreen() {

    private lateinit var blockNavbar: BlockNavigationBar
    private var controllerGroupsOfUsers: ControllerGroupsOfUsers? = null
    private lateinit var imagesRecyclerViewAdapter: ImagesAdapter
    private var name: String? = null
    private var photoLoadListener: ((ChatIcon) -> Unit)? = null
    var photoPath: Uri = Uri.EMPTY
    /**
     * Placeholder, replaced by setPhotoIcon or, for an existing chat, by the copy made in
     * initEmodziAdapterRV.
     */
    private var icon: ChatIcon = ChatIcon.createDefault(-1, "", "", null)

    private var photoFromGalery = PhoneAlbum()

    // Цвета, доступные для выбора
    val listOfColors = mutableListOf<EntityColoredEmodzi>()

    // Иконки, доступные для выбора
    val listOfIcons = mutableListOf<EntityColoredEmodzi>()

    /**
     * The click callback receives a position in listOfIcons; the same list is passed to this
     * adapter through setItems, so positions line up.
     */
    private var emodziIconAdapter = ColoredEmodziAdapter(ColoredEmodziAdapter.AdapterType.ICONS) {
        clickDrawableIcon(it)
    }

    /**
     * The position passed here indexes listOfColors, which this adapter displays.
     */
    private var emodziColorAdapter = ColoredEmodziAdapter(ColoredEmodziAdapter.AdapterType.COLORS) {
        clickColor(it)
    }

    /**
     * initViews runs before initEmodziAdapterRV, so it draws the avatar from icon as set by
     * setPhotoIcon; initEmodziAdapterRV may then replace icon and redraws the avatar through
     * updateGroupAvatarEmodzi.
     */
    override fun init() {
        initToolbar()
        initViews()
        initEmodziAdapterRV()
        updateListOfPhoto()
        updateViews()
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.navbar), UtilResources.getString(R.string.screen_group_photo_title))
        blockNavbar.setTitlesToCenter()
        // Cancel leaves without calling the listener, so edits to icon are dropped.
        blockNavbar.activeLeftTextButton(getString(R.string.navbar_action_contact_cancel)) { backScreen() }
        blockNavbar.activeRightTextButton(getString(R.string.navbar_action_contact_save)) { saveChanges() }
    }

    private fun initViews() {
        val chatInfo = controllerGroupsOfUsers?.chatInfo
        // The existing chat's icon takes priority, then a photo path already on icon, and only
        // then a name-based icon from the controller.
        if (chatInfo?.chatIcon != null) {
            chatInfo.setChatIcon(view.group_avatar)
        } else if (icon.icon_path.isNotEmpty()) {
            view.group_avatar.state = CustomAvatarImageView.STATE_IMAGE
            UtilImgLoader.displayImage(icon.icon_path, view.group_avatar) {
                it?.let {
                    view.group_avatar.setImageDrawable(it)
                }
            }
        } else {
            name?.let {
                controllerGroupsOfUsers?.chatIcon?.let { chatIcon ->
                    chatIcon.setChatIcon(view.group_avatar, it)
                }
            }
        }

        // The listeners read the icon property at click time, so they see any later replacement of
        // icon.
        view.group_avatar.setOnClickListener {
            showScreenImageCroped()
        }

        view.image_crop_tv.setOnClickListener {
            showScreenImageCroped()
        }

        view.gallery_caption_photo.setOnClickListener {
            showScreen(
                ScreenGallery().setNeedOneChoose(true).setVideoShowing(false).setGifShowing(false).setPhotosBackCallback { albums, message ->
                    if (albums.size > 0) {
                        clickPhoto(albums[0])
                    }
                }
            )
        }

        // Hidden until a photo path exists; updateGroupAvatarEmodzi and setPhoto show it again.
        view.image_crop_tv?.show(false)
    }

    private fun updateListOfPhoto() {
        // The value is true when the CAMERA permission is not granted.
        val hasCameraPerms = !UtilPermission.hasPermission(activity, Manifest.permission.CAMERA)
        val hasWriteStoragePermsOld = UtilPermission.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (hasWriteStoragePermsOld) {
            // Phone photos are read off the main thread; showPhotoInAlbum posts the adapter update
            // to the UI thread.
            thread {
                photoFromGalery = UtilFile.getPhonePhotos(App.getContext(), false, false)
                photoFromGalery.albumPhotos.add(PhotoAdapterBtn(hasCameraPerms))
                // Reversing puts the camera button, appended last, at index 0, which
                // clickPhotocamera and updateCamera rely on.
                photoFromGalery.albumPhotos = photoFromGalery.albumPhotos.asReversed().toMutableList()
                showPhotoInAlbum(photoFromGalery)
            }
        } else {
            // Without storage access the strip holds only the camera button.
            photoFromGalery.albumPhotos.add(PhotoAdapterBtn(hasCameraPerms))
            showPhotoInAlbum(photoFromGalery)
            view.storage_read_block_perm.show(true)
            // Event click permissions
            view.storage_read_block_perm.setOnClickListener {
                UtilPermission.openReadPermissions(activity) { resultOK ->
                    view.storage_read_block_perm.show(false)
                    if (resultOK!!) {
                        // After a grant the method runs again; the thread replaces photoFromGalery
                        // with a fresh album, so the earlier button is not kept.
                        updateListOfPhoto()
                    }
                }
            }
        }
    }

    private fun updateViews() {
        if (!UtilPermission.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            view.gallery_caption_photo?.show(false)
        }
    }

    private fun showPhotoInAlbum(album: PhoneAlbum) {
        // The adapter is created once; later calls only replace its items.
        if (!::imagesRecyclerViewAdapter.isInitialized) {
            imagesRecyclerViewAdapter = ImagesAdapter(
                ImagesAdapter.AdapterType.ROUND_LAYOUT_NO_NUMBER,
                { photo -> clickPhoto(photo) },
                { clickPhotocamera() },
                ArrayList()
            )
        }
        runOnUiThread {
            imagesRecyclerViewAdapter.setItems(album.albumPhotos)
            view.gallery_recycler_view.setItemViewCacheSize(20)
            view.gallery_recycler_view.isDrawingCacheEnabled = true
            view.gallery_recycler_view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            view.gallery_recycler_view.adapter = imagesRecyclerViewAdapter
        }
    }

    /**
     * Unchecks every icon and checks the tapped one, so exactly one icon is marked afterwards.
     */
    fun clickDrawableIcon(pos: Int) {
        listOfIcons.forEach {
            it.checked = false
        }
        // Берем объект из listOfIcons
        val emodziIconObj = listOfIcons[pos]
        // Кладем в полученый объект true что он выбран
        emodziIconObj.checked = true
        // Добавляем путь для загрузки иконки
        icon.setDrawablePath(emodziIconObj.drawable)

        emodziIconAdapter.notifyDataSetChanged()
        // Обновляем аватарку группы
        updateGroupAvatarEmodzi()
    }

    /**
     * The colour name (backgroundColor) is what goes into icon.color, matching how
     * loadDefaultColor compares against a stored colour.
     */
    fun clickColor(pos: Int) {

        listOfColors.forEach {
            it.checked = false
        }

        val emodziColorObj = listOfColors[pos]
        emodziColorObj.checked = true
        // Добавляем цвет
        icon.color = emodziColorObj.backgroundColor
        // Если у иконки еще нет картинки, берется отмеченная в списке
        if (icon.drawable == null) {
            val cur_icon = listOfIcons.find { it.checked }
            cur_icon?.let {
                icon.setDrawablePath(it.drawable)
            }
        }

        emodziColorAdapter.notifyDataSetChanged()

        // Every icon preview is recoloured so the icon list matches the chosen background.
        listOfIcons.forEach {
            it.color = emodziColorObj.color
            it.backgroundColor = emodziColorObj.backgroundColor
        }

        emodziIconAdapter.notifyDataSetChanged()
        // Обновляем аватарку группы
        updateGroupAvatarEmodzi()
    }

    // Обновляем аватраку группы, состоящую из эмодзи иконки и цвета бэкграунда
    private fun updateGroupAvatarEmodzi() {
        // The local copy shadows the field only for readability; both refer to the same object.
        val icon = icon
        icon.setChatIcon(view.group_avatar, name)
        // The crop button is offered only while icon has a photo path.
        view.image_crop_tv?.show(icon.icon_path.isNotEmpty())
    }

    fun clickPhotocamera() {
        // The callback reports whether the camera permission is held; the camera button at index 0
        // is updated either way.
        UtilPermission.hasPermission(activity, Manifest.permission.CAMERA) { hasPerm ->
            if (imagesRecyclerViewAdapter.itemCount > 0) {
                if (imagesRecyclerViewAdapter.getItem(0) is PhotoAdapterBtn) {
                    (imagesRecyclerViewAdapter.getItem(0) as PhotoAdapterBtn).cameraPermsBlocked = !hasPerm!!
                }
            }
            if (hasPerm!!) {
                val cameraScreen = ScreenPhotoCamera()
                // On save the file path becomes photoPath and is applied as the avatar;
                // updateCamera then redraws the camera button even when no path came back.
                cameraScreen.onSavedCallback = { _, path ->
                    path?.let {
                        photoPath = Uri.fromFile(File(it))
                        updateFromCamera()
                    }
                    updateCamera()
                }
                cameraScreen.staticType = true
                showScreen(cameraScreen)
            }
        }
    }

    fun clickPhoto(photo: PhonePhoto) {
        // A gallery photo is applied through the same path as a camera photo.
        setPhoto(photo.photoUri.toString())
    }

    private fun showScreenImageCroped() {
        // Cropping always starts from icon_path_origin, and the crop result replaces only
        // icon_path, so repeated crops work on the uncropped image.
        if (icon.icon_path_origin?.isNotEmpty() == true) {
            val cropScreen = ScreenImageCrop()
            cropScreen.setImage(icon.icon_path_origin)
            cropScreen.setPhotoCropListener { path ->
                icon.setIconPath(path)
                view.group_avatar.state = CustomAvatarImageView.STATE_IMAGE

                UtilImgLoader.displayImage(icon.icon_path, view.group_avatar) {
                    it?.let { drawable ->
                        view.group_avatar.setImageDrawable(drawable)
                    }
                }
            }
            showScreen(cropScreen)
        }
    }

    /**
     * The listener receives the icon object itself; for an existing chat that is the copy, so the
     * chat changes only if the listener applies it.
     */
    private fun saveChanges() {
        photoLoadListener?.invoke(icon)
        backScreen()
    }

    /**
     * Must be called before init for initViews to use it; initEmodziAdapterRV replaces it when the
     * controller's chat has a chatIcon with chat_id >= 0.
     */
    fun setPhotoIcon(icon: ChatIcon): ScreenChoosePhotoOrEmodzi {
        this.icon = icon
        return this
    }

    fun setPhotoLoadListener(listener: (ChatIcon) -> Unit) = apply {
        photoLoadListener = listener
    }

    /**
     * photoPath is a file URI, so the string passed to setPhoto is in file URI form.
     */
    fun updateFromCamera() {
        photoPath
            .toString()
            .let { path ->
                setPhoto(path)
            }
    }

    /**
     * Setting both the current and original path makes this photo the source for later crops.
     */
    private fun setPhoto(path: String) {
        icon.setIconPath(path)
        icon.setOriginIconPath(path)
        view.image_crop_tv?.show(icon.icon_path.isNotEmpty())
        view.group_avatar.state = CustomAvatarImageView.STATE_IMAGE
        UtilImgLoader.displayImage(icon.icon_path, view.group_avatar) {
            it?.let { drawable ->
                view.group_avatar.setImageDrawable(drawable)
            }
        }
    }

    // Инициализация массивов цветов, эмодзи адаптеров, загрузка дефолтных эмодзи и цветов
    private fun initEmodziAdapterRV() {
        // Дефолтное значение цвета для нового чата
        var bgColor = "round_emodzi_icon_default_color_bg"
        // A chatIcon with chat_id below zero is not copied, but its colour, if set, still becomes
        // the default.
        val existedGroupChatIcon = controllerGroupsOfUsers?.chatInfo?.chatIcon
        if (existedGroupChatIcon != null) {
            // Если чат уже существует
            if (existedGroupChatIcon.chat_id >= 0) {
                // Передаем в icon копию icon из чата: правки до сохранения не меняют сам чат
                icon = with(existedGroupChatIcon) { ChatIcon(val_id, chat_id, fromMsisdn, icon_path_origin, icon_path, drawable_path, icon_color, drawable, color) }
            }
            // Цвет чата, если он задан
            bgColor = existedGroupChatIcon.color ?: bgColor
        }
        // Загружаем дефолтный цвет, возвращает цвет эмодзи, если удается найти в массиве, в противном случае "emodzi_icon_default_color"
        val emodziColor = loadDefaultColor(bgColor)
        // Кладем дефолтный цвет при создании группы
        icon.color = bgColor
        // Загружаем дефолтную иконку
        loadDefaultIcon(bgColor, emodziColor)
        updateGroupAvatarEmodzi()
    }

    // загружаем дефолтные цвета и возвращаем цвет по умолчанию
    private fun loadDefaultColor(bgColor: String): String {
        // Массив для хранения цветов
        val colorsList = App.getContext().resources.getStringArray(R.array.avatar_icons_colors)
        // Названия цветов
        val colorsNames = App.getContext().resources.getStringArray(R.array.names_colors)
        // Добавляем в список listOfColors объекты EntityColorEmodzi
        colorsNames.forEachIndexed { index, name ->
            listOfColors.add(
                EntityColoredEmodzi(drawable = null, color = colorsList[index], backgroundColor = name, checked = false)
            )
        }

        // -1 means no entry matched; if several match, the last one sets color and the scroll
        // position.
        var chosenPosition = -1
        var color = "emodzi_icon_default_color"
        // Идем по всем цветам и отмечаем тот, что совпадает с цветом фона
        listOfColors.forEachIndexed { index, it ->
            if (it.backgroundColor != null && it.backgroundColor == bgColor) {
                it.checked = true
                color = it.color
                chosenPosition = index
            }
        }

        if (chosenPosition < 0) {
            // Falls back to the first colour, so names_colors must not be empty.
            listOfColors[0].checked = true
            chosenPosition = 0
        }
        emodziColorAdapter.setItems(listOfColors)
        view.color_recycler_view.adapter = emodziColorAdapter
        view.color_recycler_view?.scrollToPosition(chosenPosition)
        return color
    }

    /**
     * listOfIcons may start with one name-based entry with a null drawable, followed by one entry
     * per avatar_icons item.
     */
    private fun loadDefaultIcon(bgColor: String, userColor: String) {
        // Массив для хранения Иконок
        val iconsList = App.getContext().resources.getStringArray(R.array.avatar_icons)

        var emodzi = name?.let {
            EntityColoredEmodzi(
                drawable = null, color = userColor, backgroundColor = bgColor, checked = false
            )
                .withName(it)
        }

        // With no name set, the chat subject is used; if it still has text after its emoji are
        // removed, name becomes the full subject, emoji included.
        if (emodzi == null) {
            controllerGroupsOfUsers?.chatInfo?.subject?.let {
                val emodziSubject = EmodziUtil.deleteEmodzi(it)

                // Если имя без эмодзи не пустое, добавляем иконку с именем
                if (emodziSubject.isNotEmpty()) {
                    name = it
                    emodzi = EntityColoredEmodzi(
                        drawable = null, color = userColor, backgroundColor = bgColor, checked = false
                    )
                        .withName(it)
                }
            }
        }
        var chosenPosition = -1
        emodzi?.let {
            listOfIcons.add(it)
        }
        // Добавляем все иконки
        iconsList.forEach {
            listOfIcons.add(
                EntityColoredEmodzi(
                    drawable = it,
                    color = userColor,
                    backgroundColor = bgColor,
                    checked = false
                )
            )
        }

        // A drawable stored on the chat wins over the one already on icon; entries with a null
        // drawable are never matched.
        val drawable = controllerGroupsOfUsers?.chatInfo?.chatIcon?.drawable ?: icon.drawable
        icon.drawable = drawable
        listOfIcons.forEachIndexed { index, it ->
            // Если вычленили нужную из них
            if (it.drawable != null && it.drawable == drawable) {
                it.checked = true
                chosenPosition = index
            }
        }

        // Example: name "Team" and no stored drawable gives index 0, the name entry, so
        // icon.drawable becomes null unless a photo path is set.
        if (chosenPosition < 0) {
            listOfIcons[0].checked = true
            chosenPosition = 0
            if (icon.icon_path.isEmpty())
                icon.drawable = listOfIcons[0].drawable
        }
        emodziIconAdapter.setItems(listOfIcons)
        view.emodzi_recycler_view.adapter = emodziIconAdapter
        view.emodzi_recycler_view?.scrollToPosition(chosenPosition)
    }

    /**
     * Index 0 is the camera button, redrawn to reflect its updated permission flag.
     */
    fun updateCamera() {
        if (::imagesRecyclerViewAdapter.isInitialized) {
            imagesRecyclerViewAdapter.apply {
                if (itemCount > 0)
                    notifyItemChanged(0)
            }
        }
    }

    fun setControllerGroupMembers(controller: ControllerGroupsOfUsers) = apply { this.controllerGroupsOfUsers = controller }

    fun setName(name: String?) = apply { this.name = name }

    override fun getScreenLayoutId(): Int = R.layout.screen_choose_photo_or_emodzi
}
