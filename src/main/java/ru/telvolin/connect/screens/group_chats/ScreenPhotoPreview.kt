/*
 * Shows a chat's images and videos in a full-screen pager, with a popup menu to forward, save to
 * the gallery or delete the item on screen. Callers set it up through chained setters before init
 * runs, and setChatID must come first among them because it builds the repository the list is
 * loaded from. init loads that list on a new thread and then hands it to the pager on the UI
 * thread. messagePosition, messageID and photoPath describe the item on screen; updateView
 * rewrites them as the pager scrolls, and the menu actions read them and report back through the
 * optional callbacks.
 */
package ru.telvolin.connect.screens.group_chats

import android.Manifest
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import kotlin.concurrent.thread

import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.MessageDispatchTypeEnum
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.helpers.HelperChatMedia
import ru.telvolin.connect.helpers.HelperMediaContent
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chats.ChatMediaRepository
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter
import ru.telvolin.connect.screens.group_chats.adapters.ImagesPagerAdapter
import ru.telvolin.connect.screens.group_chats.view.HandleExceptionViewPager
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.utils.show

import theme.ThemedImageView

class ScreenPhotoPreview : AScreen() {

    /**
     * The controller receives this screen and does the forward, save and delete work; each of its
     * completion blocks runs the screen's follow-up steps.
     */
    private val controllerPhotoPreview = PhotoPreviewController(this)
    private var mediaRepository: ChatMediaRepository? = null

    private var imageAdapter: ImagesPagerAdapter? = null
    /**
     * Holds the repository list, reversed and filtered. In one-photo mode it is cut to the single
     * shown item, so indexes here match the adapter's pages.
     */
    private var allMediaList: MutableList<ChatMedia>? = null

    /**
     * Stays -1 until showMedia finds the opening item; it is then the index shared by allMediaList
     * and the pager.
     */
    private var messagePosition = -1
    private var popupMenu: PopupWindow? = null
    private var popupView: View? = null
    private var forvard: TextView? = null
    private var save_to_gallery: TextView? = null
    private var divider_top: View? = null
    private var delete_image: TextView? = null
    private var image_forvard: View? = null
    private var image_gallery: View? = null
    private var showOnePhoto: Boolean = false
    /**
     * This default is read once, when the screen is built, and setDispatchType replaces it.
     */
    private var forvardDispatchTypeEnum: MessageDispatchTypeEnum =
        if(ControllerAuth.isRcsEnable()) MessageDispatchTypeEnum.RCS else MessageDispatchTypeEnum.SMS

    /**
     * Each new path also recomputes photoUri, so the two stay in step.
     */
    private var photoPath: String = ""
        set(value) {
            field = value
            photoUri = UtilFile.getUriFromPath(value)
        }
    private var photoUri: Uri = Uri.EMPTY

    private var chatID = -1L
    private var messageID: Long = -1
    private var blockNavbar: BlockNavigationBar? = null
    private var imageSlider: HandleExceptionViewPager? = null
    private var title: String = ""
    private var showMenu = true
        set(value) {
            field = value
        }
    private var centerTitilePosition = false
    private var staticTitle = false
    /**
     * Each callback receives the item's file path and its message ID.
     */
    private var onPhotosSaveCallback: ((String, Long) -> Unit)? = null
    private var onPhotosDeleteCallback: ((String, Long) -> Unit)? = null
    private var onPhotosForvardCallback: ((String, Long) -> Unit)? = null

    /**
     * The order matters: the popup must exist before initToolbar wires the menu icon to it and
     * before initViews looks up the popup's entries.
     */
    override fun init() {
        setPopUpWindow()
        initToolbar()
        initViews()
        initPagerListList()
    }

    private fun initViews() {
        imageSlider = findView(com.mts.talker.R.id.viewPager)
        image_forvard = popupView?.findViewById(R.id.image_forvard)
        image_gallery = popupView?.findViewById(R.id.image_gallery)
        divider_top = popupView?.findViewById(com.mts.talker.R.id.divider_top)

        forvard = (popupView?.findViewById(R.id.forvard) as TextView?)?.apply {
            setOnClickListener {
                popupMenu?.dismiss()
                // A non-positive ID, such as the default -1, makes the tap do nothing, and no
                // progress overlay appears.
                if (messageID > 0) {
                    showProgress(true)
                    controllerPhotoPreview.forvardPhoto(forvardDispatchTypeEnum, messageID) {
                        onPhotosForvardCallback?.invoke(photoPath, messageID)
                        showProgress(false)
                    }
                }
            }
        }
        save_to_gallery = (popupView?.findViewById(R.id.save_to_gallery) as TextView?)?.apply {
            setOnClickListener {
                popupMenu?.dismiss()
                if (messageID > 0) {
                    // Saving waits for the storage permission; if it is refused, a dialog sends
                    // the user to the app's permission settings.
                    UtilPermission.openReadPermissions(activity) {
                        if (it) {
                            showProgress(true)
                            controllerPhotoPreview.saveToGallery(photoPath) {
                                // A non-null result is the saved file's new path. The item and the
                                // database are updated with it, and the menu is refreshed because
                                // the save entry depends on where the file now lives.
                                if (it != null) {
                                    updateFilePath(it)
                                    updateView(messagePosition)
                                    updateAdapter()
                                }
                                showProgress(false)
                            }
                        } else {
                            HelperPermissions.showMustAddPermsGoToAppPermsDialog(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                            )
                        }
                    }
                }
            }
        }
        delete_image = (popupView?.findViewById(R.id.delete_image) as TextView?)?.apply {
            setOnClickListener {
                popupMenu?.dismiss()
                if (messageID > 0) {
                    showProgress(true)
                    controllerPhotoPreview.deletePhotoForPath(messageID) {
                        // The callback runs before the item is removed, because removal calls
                        // updateView, which moves photoPath and messageID to the neighbouring
                        // item.
                        onPhotosDeleteCallback?.invoke(photoPath, messageID)
                        deleteFromAllMediaList()
                        showProgress(false)
                    }
                }
            }
        }
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(findView(com.mts.talker.R.id.toolbar), title).apply {
            setContentColor(R.color.white)
            setIconColor(R.color.white)
            setTitleColor(R.color.white)
            setBackCallback {
                exit()
            }
            if (centerTitilePosition) setTitlesToCenterOnScreen()
        }

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        // Leaves a 16dp gap to the right of the menu icon.
        params.setMargins(0, 0, UtilDisplay.dpToPx(16), 0)

        val iconView = ThemedImageView(App.getContext(), null, 0).apply {
            setImageResource(R.drawable.ic_menu)
            setColorFilter(ContextCompat.getColor(activity, R.color.white))
            tag = App.getContext().getString(R.string.tag_not_touch_me)
            layoutParams = params
        }

        if (showMenu) {
            blockNavbar?.addMenuView(iconView) {
                // The popup drops below the icon, lifted 30dp so it overlaps the toolbar.
                popupMenu?.showAsDropDown(it, 0, -UtilDisplay.dpToPx(30))
            }
        }

        // The navbar's drawable is cleared first, so the flat black_00 color set next is its only
        // background.
        view
            .findViewById<View>(R.id.navbar)
            .background = null

        view
            .findViewById<View>(R.id.navbar)
            .setBackgroundColor((ContextCompat.getColor(activity, R.color.black_00)))
    }


    private fun initPagerListList() {
        // The repository is read off the UI thread, and its result is reversed before filtering.
        // If setChatID was never called, the list stays null and nothing is shown.
        thread {
            allMediaList = mediaRepository?.getMedias(null)?.reversed()?.let {
                HelperChatMedia.filterMediasList(it)
            }
            // The opening item is matched by messageID. If no item matches and the screen is not
            // in one-photo mode, the pager stays empty; in one-photo mode an item is built from
            // photoPath instead.
            allMediaList?.let { mediaList ->
                mediaList.find { it.messageId == messageID }?.let { message ->
                    showMedia(
                        message,
                        if (showOnePhoto) listOf(message) else mediaList
                    )
                } ?: run {
                    if (showOnePhoto) {
                        val media = ChatMedia.createChatMedia(photoPath)
                        showMedia(media, listOf(media))
                    }
                }
            }
        }
    }

    private fun showMedia(
        currMessage: ChatMedia,
        listOfMediaAdapter: List<ChatMedia>
    ) {
        // indexOf finds the opening item in whichever list goes to the adapter. For example, a
        // match at the third of five items gives position 2 and the title "3 из 5".
        messagePosition = listOfMediaAdapter.indexOf(currMessage)
        imageAdapter = ImagesPagerAdapter(App.getContext(), FileExplorerAdapter.AdapterType.DEFAULT, listOfMediaAdapter,
            ::onPlayVideoClick)


        // The listener calls updateView on every scroll callback, and updateView moves its work
        // onto the UI thread.
        imageSlider!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updateView(position)
            }
            override fun onPageSelected(position: Int) {}
        })

        runOnUiThread {
            imageSlider!!.adapter = imageAdapter
            imageSlider!!.currentItem = messagePosition
            setTitle(messagePosition)
            // In one-photo mode the list is cut down to the shown item. Index 0 then matches the
            // adapter's single page, and the title reads "1 из 1".
            if (showOnePhoto) allMediaList?.apply {
                clear()
                add(currMessage)
            }
        }
    }

    internal fun onPlayVideoClick(item: ChatMedia) {
        item.path?.let { ActivityVideoPlayer.open(context!!, it, true) }
    }

    /**
     * Removes the current item and clamps the position. For example, deleting position 2 of 3
     * leaves 2 items, so the position becomes 1; deleting the last remaining item leaves the
     * screen.
     */
    internal fun deleteFromAllMediaList() {
        allMediaList?.let {
            it.removeAt(messagePosition)
            imageAdapter!!.images = it
            if (messagePosition > it.size - 1)
                messagePosition = it.size - 1
            if (it.size > 0) {
                updateView(messagePosition)
                updateAdapter()
            } else
                exit()
        }
    }

    /**
     * The adapter is assigned again after notifying it so the pager rebuilds its pages; the pager
     * then scrolls smoothly to messagePosition.
     */
    internal fun updateAdapter(){
        runOnUiThread {
            imageAdapter!!.notifyDataSetChanged()

            imageSlider!!.adapter = imageAdapter
            imageSlider!!.setCurrentItem(messagePosition, true)
        }
    }

    /**
     * The item at this position must have a non-null path. Its ID and path become the screen's
     * current ones, and these drive the menu actions and the title.
     */
    internal fun updateView(position: Int) {
        runOnUiThread {
            messagePosition = position
            allMediaList!![position].run {
                setMessageID(this.messageId)
                setPhotoPath(this.path!!)
            }
            updatePopup()
            setTitle(position)
        }
    }

    private fun updatePopup() {
        // The save entry, its icon and the top divider are shown only when
        // HelperMediaContent.isFileInConnectMediaDirr accepts the current path.
        val hideMenu =
            !HelperMediaContent.isFileInConnectMediaDirr(photoPath)
        save_to_gallery?.show(!hideMenu)
        image_gallery?.show(!hideMenu)
        divider_top?.show(!hideMenu)
    }

    /**
     * Also sets the one-photo flag; leaving the argument out resets the flag to false.
     */
    fun setPhotoPath(photoPath: String, showOnePhoto: Boolean = false): ScreenPhotoPreview {
        this.showOnePhoto = showOnePhoto
        this.photoPath = photoPath
        return this
    }

    fun showMenu(show: Boolean): ScreenPhotoPreview {
        this.showMenu = show
        return this
    }

    fun centerTitilePosition(center: Boolean): ScreenPhotoPreview {
        this.centerTitilePosition = center
        return this
    }

    fun staticTitleMenu(staticTitle: Boolean): ScreenPhotoPreview {
        this.staticTitle = staticTitle
        return this
    }

    /**
     * Set before init, this picks the item the pager opens on; updateView calls it again on each
     * scroll.
     */
    fun setMessageID(messageID: Long): ScreenPhotoPreview {
        this.messageID = messageID
        return this
    }

    /**
     * Binds the repository to this chat, which initPagerListList needs before it can load
     * anything.
     */
    fun setChatID(chatID: Long): ScreenPhotoPreview {
        this.chatID = chatID
        this.mediaRepository = ChatMediaRepository(chatID)
        return this
    }

    private fun setTitle(messagePosition: Int): ScreenPhotoPreview {
        // The title counts from 1, so position 0 of 4 shows "1 из 4". If the list is null, the
        // count part is left blank.
        setTitle("${messagePosition + 1} " + "из " + (allMediaList?.size ?: ""))
        return this
    }

    fun setTitle(title: String): ScreenPhotoPreview {
        // When the title is static, calls here are ignored, and the toolbar keeps the title it was
        // built with.
        if (!staticTitle) {
            this.title = title
            blockNavbar?.setTitle(title)
            if (centerTitilePosition) blockNavbar?.setTitlesToCenterOnScreen()
        }
        return this
    }

    private fun setPopUpWindow() {
        val layoutInflater = (App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        popupView = layoutInflater.inflate(R.layout.popup_photo_preview, null)

        // The popup wraps its content, and the last argument makes the window focusable.
        popupMenu = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
    }

    override fun onActivityBack(): Boolean {
        return exit()
    }

    /**
     * Goes back one screen, or replaces the whole stack with the chat screen when there is nothing
     * to go back to. It always returns true, so the back press counts as handled.
     */
    private fun exit(): Boolean{
        runOnUiThread {
            if (!Navigation.backScreen()) Navigation.showScreen(
                ScreenChat(),
                ScreenShowMode.REPLACE_ALL
            )
        }
        return true
    }

    fun setDispatchType(type: MessageDispatchTypeEnum): ScreenPhotoPreview {
        forvardDispatchTypeEnum = type
        return this
    }

    internal fun updateFilePath(it: String) {
        // The ID is captured before the thread starts, because a scroll can change messageID while
        // the database update runs.
        val savedMessageID = messageID
        allMediaList!![messagePosition].path = it
        thread {
            // The database update runs off the UI thread, while the in-memory path above changes
            // at once; the save callback is then posted back to the UI thread.
            controllerPhotoPreview.viewModel.updateMainContentFilePath(
                controllerPhotoPreview.viewModel.getMessageByMessageId(savedMessageID),
                it
            )
            runOnUiThread{onPhotosSaveCallback?.invoke(it, savedMessageID)}
        }
    }

    internal fun showProgress(show: Boolean) {
        // Shows or hides the backdrop and the spinner together on the UI thread, so callers on any
        // thread can use it.
        runOnUiThread {
            view.findViewById<View>(R.id.progress_bg).show(show)
            view.findViewById<ProgressBar>(R.id.icon_progress).show(show)
        }
    }

    override fun getScreenLayoutId() = R.layout.screen_photo_preview

    fun setPhotosSaveCallback(onPhotosSaveCallback: (String, Long) -> Unit): ScreenPhotoPreview {
        this.onPhotosSaveCallback = onPhotosSaveCallback
        return this
    }

    fun setPhotosDeleteCallback(onPhotosDeleteCallback: (String, Long) -> Unit): ScreenPhotoPreview {
        this.onPhotosDeleteCallback = onPhotosDeleteCallback
        return this
    }
    fun setPhotosForvardCallback(onPhotosBackCallback: (String, Long) -> Unit): ScreenPhotoPreview {
        this.onPhotosForvardCallback = onPhotosBackCallback
        return this
    }
}
