/*
 * Shows a chatbot message, either a single general-purpose card or a carousel of them, as a
 * horizontal RecyclerView of cards inside a chat list item. bindTo resets the list setup and
 * rebuilds the card list through initCards, which turns each Content into a BotCard via
 * parseContent. It then picks the card layout from the first card and hands both to
 * CardAdapterChatbot. The carousel layout is stored in a field during parsing and copied to the
 * adapter after it is built, so initCards must run before the adapter is created. When the current
 * search hit lies in this message, the scroll view is moved to the matching card after a delay,
 * and a pager snap helper makes scrolling stop on whole cards.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.os.Handler
import android.view.View
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.logger.Log
import ru.telvolin.connect.R
import ru.telvolin.connect.database.CardImageAlignmentEnum
import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.CardOrientationEnum
import ru.telvolin.connect.database.entity.bot_message_info.Content
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCard
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCardCarousel
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.entity.BotCard
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.BotMessageModel
import ru.telvolin.connect.screens.sms_chat_detailed.chatbots.CardAdapterChatbot
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH

internal class BotCardsVH(
        val view: View,
        override val searchQuery: SearchQuery,
        onBotSuggestionsClick: ((Suggestion, BotMessageModel) -> Unit)?
) : BaseMessageVH<BotMessageModel>(
        view,
        searchQuery,
        null,
        null,
        onBotSuggestionsClick
) {
    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.item_bot_cards
    }

    private val container = view.findViewById<ConstraintLayout>(R.id.fl_msg_content)

    private val botCardsRecycler = view.findViewById<RecyclerView>(R.id.bot_cards_recycler)
    private val recyclerScrollView = view.findViewById<HorizontalScrollView>(R.id.bot_cards_recycler_container)

    /**
     * Replaced with a new list on every initCards call; getLayoutRes and the adapter read it, so
     * both must run after initCards.
     */
    private lateinit var cardsList: MutableList<BotCard>
    /**
     * Only parsePurposeCarousel sets this, and initCards clears it first, so a recycled holder
     * never carries an old carousel layout into a single-card message.
     */
    private var layoutCarousel: LayoutCarousel? = null

    private var smoothScroller: RecyclerView.SmoothScroller? = null

    override fun bindTo(msgModel: BotMessageModel) {
        val ctx = view.context
        // A fresh horizontal layout manager is installed on every bind, so no state from the
        // previous message's list is kept.
        botCardsRecycler.layoutManager =
                LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false).apply {
                    isAutoMeasureEnabled = true
                }
        botCardsRecycler.isNestedScrollingEnabled = false
        botCardsRecycler.setHasFixedSize(false)

        initCards(msgModel)

        val adapterChatbot = CardAdapterChatbot(
                view.context, searchQuery, getAdapterPosition(),
                cardsList, getLayoutRes()
        ) { suggestion: Suggestion ->
            if (onBotSuggestionClick != null) onBotSuggestionClick!!.invoke(suggestion, msgModel)
        }
        adapterChatbot.layoutCarousel = layoutCarousel
        botCardsRecycler.adapter = adapterChatbot


        // A value of -1 in either search field skips the scroll, and so does a hit that belongs to
        // another list position.
        if (searchQuery.position != -1 && searchQuery.position == getAdapterPosition() && searchQuery.currentPositionInMessage != -1) {
            // scroll to the card holding the current search hit
            Handler().postDelayed({
                // Card width is the list width split evenly by card count, using integer division:
                // width 900 with 3 cards gives 300, so a hit in card 2 scrolls to x = 600, while a
                // hit in card 0 scrolls to x = 0.
                val cardWidth = if (searchQuery.currentPositionInMessage > 0)
                    botCardsRecycler.width / adapterChatbot.itemCount
                else
                    0

                recyclerScrollView.smoothScrollTo(
                        searchQuery.currentPositionInMessage * cardWidth,
                        0
                )
            }, 200)
        }

        val snapHelper = PagerSnapHelper()
        ///// fix error IllegalStateException: Second OnFlingListener set
        botCardsRecycler.onFlingListener = null
        // Because bindTo runs again on the same RecyclerView, the earlier snap helper's fling
        // listener would still be set, which is why it is cleared just above.
        snapHelper.attachToRecyclerView(botCardsRecycler)
    }

    private fun initCards(msgModel: BotMessageModel) {
        val message = msgModel.bot_message
        cardsList = ArrayList()
        layoutCarousel = null

        // With no bot message the list stays empty, and getLayoutRes falls back to the plain card
        // layout.
        if (message == null) return

        // If both fields are set, the single card wins and the carousel is ignored.
        if (message.generalPurposeCard != null) {
            val card = parsePurposeCard(message.generalPurposeCard!!)
            cardsList.add(card)
        } else if (message.generalPurposeCardCarousel != null) {
            cardsList.addAll(parsePurposeCarousel(message.generalPurposeCardCarousel!!))
        } else {
            Log.d("*****BotCardsVh*****", "***** no card/carousel available *****")
        }
    }

    /**
     * Only the first card decides the layout for all cards: horizontal with RIGHT alignment gives
     * the right-image layout, any other horizontal alignment gives the left one, and anything else
     * gives the default.
     */
    private fun getLayoutRes(): Int {
        return when {
            !cardsList.isEmpty()
                    && cardsList[0].layoutCard?.cardOrientation === CardOrientationEnum.HORIZONTAL ->
                when (cardsList[0].layoutCard?.imageAlignment) {
                    CardImageAlignmentEnum.RIGHT -> R.layout.block_chatbot_card_horizontal_right
                    else -> R.layout.block_chatbot_card_horizontal_left
                }
            else -> R.layout.block_chatbot_card
        }
    }

    private fun parsePurposeCard(generalPurposeCard: GeneralPurposeCard): BotCard {
        // Requires non-null content; the card's own layout is attached after parsing.
        val botCard = parseContent(generalPurposeCard.content!!)
        botCard.layoutCard = generalPurposeCard.layout
        return botCard
    }

    private fun parsePurposeCarousel(generalPurposeCardCarousel: GeneralPurposeCardCarousel): MutableList<BotCard> {
        val cards: MutableList<BotCard> = ArrayList()
        // This sets the field as a side effect, so the adapter receives the carousel layout only
        // through this path.
        layoutCarousel = generalPurposeCardCarousel.layout
        val content = generalPurposeCardCarousel.content!!
        for (c in content) {
            cards.add(parseContent(c))
        }
        return cards
    }

    private fun parseContent(content: Content): BotCard {
        val imageUrl = content.media?.mediaUrl
        // With no media the image URL stays null and the height falls back to MEDIUM_HEIGHT; a
        // missing title or description becomes empty text.
        val imageHeight = content.media?.height ?: CardMediaHeightEnum.MEDIUM_HEIGHT

        return BotCard(
                imageUrl,
                content.title ?: "",
                content.description ?: "",
                imageHeight,
                content.suggestions
        )
    }

    /**
     * Card messages have no upload, so nothing is updated.
     */
    override fun updateUploadProgress(msgModel: BotMessageModel) {
    }

}
