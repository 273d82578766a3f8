/*
 * Keeps a row of favourite chatbot views in sync with ChatbotManager.favourites. Each view is
 * inflated from a ChatbotItem, tagged with its chatbotId and added to the items LinearLayout. add
 * and delete change the row and the manager together, and refresh rebuilds the row from the
 * manager. After each of these the block is shown only while the favourites list is non-empty.
 * Tapping a row or its avatar reports that chatbot through onChatbotClick.
 */
package ru.telvolin.connect.blocks

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import java.util.Collections
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.display.UtilAnimation
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.views.widgets.CustomTextViewFont
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chatbots.ChatbotItem
import ru.telvolin.connect.helpers.chatbots.ChatbotManager
import ru.telvolin.connect.screens.favourite_chatbots_order.FavouritesChatBotesOrderFragment
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class BlockFavouriteChatbots(
        val blockView: View,
        val onChatbotClick: (ChatbotItem) -> Unit
): ABlock(blockView) {

    //Разворачиваем список с конца
    private var reverseList: Boolean = false
    private var itemsView: LinearLayout = blockView.findViewById(R.id.items)
    private var favouritesHeader: Group? = blockView.findViewById(R.id.favourites_header)
    private var reverseButton: View? = blockView.findViewById(R.id.reverse_click_box)

    /**
     * init runs before initListeners, so initViews has already reassigned reverseButton when its
     * click listener is attached.
     */
    init {
        init()
        initListeners()
    }

    private fun initListeners() {
        // Throws if the layout lacks reverse_click_box. A tap opens the favourites ordering screen
        // rather than reversing the row in place.
        reverseButton!!.setOnClickListener {
            Navigation.showScreen(FavouritesChatBotesOrderFragment())
        }
    }

    /**
     * Hiding sets the block gone at once. Showing makes it visible and, when layout params exist,
     * sets its height to WRAP_CONTENT either immediately or after the expand animation finishes.
     */
    fun show(show: Boolean, animation: Boolean) {
        if (!show) {
            blockView.setGone()
            return
        }

        blockView.setVisible()

        if (blockView.layoutParams != null) {
            if (!animation) {
                blockView.layoutParams.height = WRAP_CONTENT
            } else {
                UtilAnimation.expand(blockView) {
                    blockView.layoutParams.height = WRAP_CONTENT
                }
            }
        }

    }

    /**
     * Collapses the block to zero height but leaves it visible; a later show call restores the
     * WRAP_CONTENT height.
     */
    fun hide() {
        if (blockView.layoutParams != null) {
            UtilAnimation.collapse(blockView) {
                blockView.layoutParams.height = 0
            }
        }
    }

    /**
     * Skips chatbots that are already favourites, so no duplicate view is added, but visibility is
     * re-checked either way.
     */
    fun add(chatbot: ChatbotItem) {
        if (!ChatbotManager.isFavourite(chatbot)) {
            itemAdd(chatbot)
            setMargins()
        }

        checkBlockVisibility()

    }

    private fun checkBlockVisibility() {
        // Passes no animation, so visibility follows the favourites list right after every change.
        show(ChatbotManager.favourites != null && !ChatbotManager.favourites.isEmpty(), false)
    }

    fun delete(chatbot: ChatbotItem) {
        itemDelete(chatbot)
        checkBlockVisibility()
    }

    fun refresh() {
        // Existing views are cleared first; otherwise initItems would append a second copy of
        // every favourite.
        itemsView?.removeAllViews()
        initItems()
        checkBlockVisibility()
    }

    private fun init() {
        initViews()
        initItems()
        checkBlockVisibility()
    }

    private fun initViews()  {
        favouritesHeader = findView(R.id.favourites_header)
        reverseButton = findView(R.id.reverse_click_box)
    }

    private fun initItems() {
        // Takes the manager's favourites in stored order; when reverseList is set, the items are
        // added from the end instead.
        val list: MutableList<ChatbotItem> = ChatbotManager.favourites.subList(0, ChatbotManager.favourites.size)
        if (reverseList) {
            Collections.reverse(list)
        }
        if (!list.isEmpty()) {
            for (chatbotId in list) {
                initItem(chatbotId)
            }
        }

        setMargins()
    }

    /**
     * Sets horizontal padding by position. With three items the left/right paddings in dp are 4/2,
     * 2/4 and 2/2. A single item matches the first branch and gets 4/2.
     */
    private fun setMargins () {
        var i = 0
        while (i < itemsCount()) {
            val view: View = itemsView!!.getChildAt(i)

            if (i == 0) {
                view.setPadding(UtilDisplay.dpToPx(4), 0, UtilDisplay.dpToPx(2), 0)
            } else if (i == itemsCount() - 1) {
                view.setPadding(UtilDisplay.dpToPx(2), 0, UtilDisplay.dpToPx(2), 0)
            } else {
                view.setPadding(UtilDisplay.dpToPx(2), 0, UtilDisplay.dpToPx(4), 0)
            }

            i++
        }
    }

    private fun initItem(chatbot: ChatbotItem) {
        val view = inflate(R.layout.item_favourite_chatbot)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // itemDelete finds this view later by the chatbotId tag.
        view.tag = chatbot.chatbotId
        val userName: CustomTextViewFont = view.findViewById(com.mts.talker.R.id.user_name)
        val profileAvatar: CustomCircleAvatarImageView = view.findViewById(com.mts.talker.R.id.profile_avatar)

        userName.text = chatbot.chatbotName

        // The row and the avatar both forward to itemClick, so a tap on either reports the same
        // chatbot.
        view.setOnClickListener {
            itemClick(chatbot)
        }

        profileAvatar.setOnClickListener {
            itemClick(chatbot)
        }

        UtilImgLoader.displayImage(chatbot.chatbotAvatarUrl, profileAvatar)
        itemsView!!.addView(view)
    }

    private fun itemClick(chatbot: ChatbotItem?) {
        if (chatbot != null) {
            onChatbotClick.invoke(chatbot)
        }
    }

    private fun itemsCount(): Int {
        return itemsView!!.childCount
    }

    /**
     * The view is added before the manager records the favourite.
     */
    private fun itemAdd(chatbot: ChatbotItem) {
        initItem(chatbot)
        ChatbotManager.addFavourite(chatbot)
    }

    /**
     * Removes only the first view whose tag matches chatbotId. The manager deletion and the
     * padding update run even when no view matched.
     */
    private fun itemDelete(chatbot: ChatbotItem) {
        var i = 0
        while (i < itemsView!!.childCount) {
            val view: View = itemsView!!.getChildAt(i)
            if (view.tag as String == chatbot.chatbotId) {
                itemsView!!.removeViewAt(i)
                break
            }

            i++
        }

        ChatbotManager.deleteFavourite(chatbot)
        setMargins()
    }


}
