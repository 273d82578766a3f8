/*
 * Shows chat media in a pager for review before sending, with a caption field and a send button.
 * The caller passes the media through setItems and the result handler through
 * setPhotosBackCallback before init runs, because init copies the list into the pager adapter.
 * Tapping an item toggles it in listOfMedia and flips its checked flag, and updateUI then
 * re-themes the send button. Send passes the still-selected media and the caption text to the
 * callback, then leaves through exit.
 */
package ru.telvolin.connect.screens.group_chats

import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.mts.talker.R
import ru.tormevex.navigation.AScreen
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.screens.file_explorer.adapter.FileExplorerAdapter
import ru.telvolin.connect.screens.group_chats.adapters.ImagesPagerAdapter
import ru.telvolin.connect.screens.sms_chat.ScreenChat
import ru.telvolin.connect.ui.customviews.ChatEditText
import ru.telvolin.connect.utils.show
import theme.ThemedImageButton

class ScreenSendPhotoPreview : AScreen() {

    private var blockNavbar: BlockNavigationBar? = null

    private var listOfMedia: MutableList<ChatMedia> = mutableListOf()

    private lateinit var sendMessageButton: ThemedImageButton

    private lateinit var message_input_edit_text: ChatEditText

    private var imageSlider: ViewPager? = null

    private var imageAdapter: ImagesPagerAdapter? = null

    /**
     * The default does nothing, so sending without setPhotosBackCallback only closes the screen.
     */
    private var onPhotosBackCallback: (MutableList<ChatMedia>, String) -> Unit = { _, _ -> }

    override fun init() {
        initToolbar()
        initViews()
        // Order matters here: initViews assigns imageSlider, which the adapter is attached to, and
        // sendMessageButton, which updateUI needs when an item is tapped.
        initPagerListList()
    }

    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(
            findView(R.id.toolbar),
            UtilResources.getString(ru.telvolin.connect.R.string.gallery_navbar_photo_send_title)
        )
        blockNavbar!!.setContentColor(ru.telvolin.connect.R.color.white)
        blockNavbar!!.setIconColor(ru.telvolin.connect.R.color.white)
        blockNavbar!!.setTitleColor(ru.telvolin.connect.R.color.white)
        blockNavbar!!.setBackCallback {
            exit()
        }
        blockNavbar!!.setTitlesToCenterOnScreen()
        // The navbar background is cleared first and then replaced with a solid colour resolved
        // through the activity.
        view.findViewById<View>(ru.telvolin.connect.R.id.navbar).background = null
        view.findViewById<View>(ru.telvolin.connect.R.id.navbar).setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                ru.telvolin.connect.R.color.black_00
            )
        )
    }

    private fun initViews() {
        imageSlider = findView(R.id.viewPager) as ViewPager?

        val editText = view.findViewById<FrameLayout>(ru.telvolin.connect.R.id.chat_edit_text)
        editText.show(true)
        sendMessageButton = editText.findViewById(ru.telvolin.connect.R.id.send_message_button)
        message_input_edit_text = editText.findViewById(ru.telvolin.connect.R.id.message_input_edit_text)
        sendMessageButton.setOnClickListener {
            // With nothing selected the tap does nothing and the screen stays open.
            if (listOfMedia.isNotEmpty()) {
                onPhotosBackCallback.invoke(
                    listOfMedia,
                    message_input_edit_text.text.toString()
                )
                exit()
            }
        }
    }

    private fun initPagerListList() {
        imageAdapter = ImagesPagerAdapter(
            App.getContext(),
            FileExplorerAdapter.AdapterType.MULTI_SELECT,
            listOfMedia.toMutableList(),
            ::onPlayVideoClick,
            ::onItemClick
        )
        imageSlider!!.adapter = imageAdapter
    }

    fun onPlayVideoClick(item: ChatMedia) {
        // Items without a path are ignored.
        item.path?.let {
            ActivityVideoPlayer.open(
                getContext()!!,
                it,
                true
            )
        }
    }

    fun onItemClick(chatMedia: ChatMedia, position: Int) {
        // Membership uses equals. For example, with listOfMedia [a, b], tapping b removes it and
        // unchecks it, leaving [a]. Tapping b again appends it and gives [a, b]. adapterModel must
        // be non-null.
        if(listOfMedia.indexOf(chatMedia)<0) {
            listOfMedia.add(chatMedia)
            chatMedia.adapterModel!!.checked = true
        }
        else{
            listOfMedia.remove(chatMedia)
            chatMedia.adapterModel!!.checked = false
        }
        updateUI()
    }

    private fun updateUI() {
        // Picks one of two tag strings depending on whether anything is selected, then calls
        // applyTheme on the button.
        sendMessageButton.setTag(
            if (listOfMedia.size > 0)
                UtilResources.getString(ru.telvolin.connect.R.string.tag_tinned_img_blue_blue_dark)
            else
                UtilResources.getString(ru.telvolin.connect.R.string.tag_tinned_img_white_smoke_grey_stone)
        )
        sendMessageButton.applyTheme()
    }

    fun setPhotosBackCallback(onPhotosBackCallback: (MutableList<ChatMedia>, String) -> Unit): ScreenSendPhotoPreview {
        this.onPhotosBackCallback = onPhotosBackCallback
        return this
    }

    fun setItems(items: MutableList<ChatMedia>): ScreenSendPhotoPreview {
        // Stores the caller's list itself, not a copy, so toggles on this screen also change the
        // caller's list.
        this.listOfMedia = items
        return this
    }

    fun getItems(): MutableList<ChatMedia> {
        return listOfMedia
    }

    override fun getScreenLayoutId(): Int {
        return ru.telvolin.connect.R.layout.screen_photo_preview
    }

    override fun getSoftInputType(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /**
     * Returns true so the back press counts as handled. After leaving, the activity window's soft
     * input mode is set to hidden with pan.
     */
    override fun onActivityBack(): Boolean {
        exit()
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return true
    }

    private fun exit(): Boolean {
        // Goes back if there is a previous screen. Otherwise it shows a new ScreenChat in
        // REPLACE_ALL mode.
        if (!Navigation.backScreen()) Navigation.showScreen(
            ScreenChat(),
            ScreenShowMode.REPLACE_ALL
        )
        return true
    }
}
