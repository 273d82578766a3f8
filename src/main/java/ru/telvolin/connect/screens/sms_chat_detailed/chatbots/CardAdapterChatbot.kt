/*
 * Binds a list of chatbot cards into card views, sizing each image and container and styling title
 * and description fonts from a shared carousel layout or from the card's own layout. Each bind
 * builds a new SuggestionAdapter for the card's suggestion buttons. Its expand callback widens one
 * suggestion and refreshes it on the UI thread. Text styling reads back the text already in each
 * view, may underline it, and then passes it to ColoredSearchText with the search query and
 * message position.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.chatbots

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.util.Locale

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.CardFontStyleEnum
import ru.telvolin.connect.database.CardMediaHeightEnum
import ru.telvolin.connect.database.CardWidthEnum
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion
import ru.telvolin.connect.entity.BotCard
import ru.telvolin.connect.extensions.applyUnderline
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.CardAdapterBaseVH
import ru.telvolin.connect.screens.sms_chat_detailed.entity.ColoredSearchText
import ru.telvolin.connect.utils.runOnUiThread
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

class CardAdapterChatbot(
    context: Context,
    val searchQuery: SearchQuery,
    val messageAdapterPosition: Int,
    data: List<BotCard>,
    var mScreenLayoutId: Int = R.layout.block_chatbot_card,
    val suggestionCallback: ((Suggestion) -> Unit)? = null
) : CardAdapterBase<CardAdapterChatbot.ViewHolder, BotCard>(context, data) {
    /**
     * Reassigned on each bind that has an actions list, so it refers to the adapter of the card
     * bound last; reading it before such a bind throws.
     */
    lateinit var adapter: SuggestionAdapter
    /**
     * When non-null, its width and font styles are applied to every card before the card's own
     * layoutCard styling.
     */
    var layoutCarousel: LayoutCarousel? = null

    /**
     * Only holders inflated after this call use the new layout, since onCreateViewHolder reads it
     * at creation time.
     */
    fun setScreenLayoutId(screenLayoutId: Int) {
        mScreenLayoutId = screenLayoutId
    }

    override fun getScreenLayoutId(): Int {
        return mScreenLayoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(getScreenLayoutId(), parent, false)
        return ViewHolder(view)
    }

    /**
     * Carousel styling runs first and layoutCard styling last, so for a card with both, layoutCard
     * wins: its null width resolves to 308dp even when the carousel asked for SMALL_WIDTH.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val card = data[position]

        layoutCarousel?.let {
            holder.imgCard.setVisible()
            // With an image, height comes from the card and width from the carousel; without one,
            // the image is hidden and the width is set to the wide default.
            if (card.drawableUri != null) {
                styleCardSizes(holder, card.cardHeight, it.cardWidth)
            } else {
                holder.imgCard.setGone()
                styleCardWidth(holder, null)
            }
            styleCardTitle(holder.textHeader, it.titleFontStyle)
            styleCardText(holder.textPromo, it.descriptionFontStyle)
            // Font size is forced to 14sp only in carousel mode.
            holder.textPromo.textSize = 14f
        }

        //Actions Recycler View
        holder.actionsRecyclerView?.let { it ->
            val manager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            it.layoutManager = manager

            // Declared before construction so the expand lambda can capture the same adapter it is
            // passed to.
            lateinit var cardAdapter: SuggestionAdapter
            cardAdapter = SuggestionAdapter(
                SuggestionAdapter.AdapterType.RAISER,
                searchQuery,
                messageAdapterPosition,
                suggestionCallback,
                { index -> notificatedItemCallback(cardAdapter, index) }
            )
            adapter = cardAdapter
            // A missing suggestion list still gets an empty list set.
            card.suggestionList?.let { list ->
                adapter.setItems(list)
            } ?: adapter.setItems(mutableListOf())
            it.adapter = adapter
        }

        card.layoutCard?.let { layoutCard ->
            holder.imgCard.setVisible()
            if (card.drawableUri != null) {
                styleCardSizes(holder, card.cardHeight, null)
            } else {
                holder.imgCard.setGone()
                styleCardWidth(holder, null)
            }
            styleCardTitle(holder.textHeader, layoutCard.titleFontStyle)
            styleCardText(holder.textPromo, layoutCard.descriptionFontStyle)
        }
    }

    /**
     * Indices at or past the item count are ignored; otherwise the suggestion switches to BIG
     * width and the redraw is posted to the UI thread.
     */
    private fun notificatedItemCallback(target: SuggestionAdapter, position: Int) {
        if (position < target.itemCount) {
            target.getItem(position).widthType = Suggestion.WidthType.BIG
            runOnUiThread {
                target.notifyItemChanged(position)
            }
        }
    }

    private fun styleCardSizes(
        holder: ViewHolder,
        cardHeight: CardMediaHeightEnum?,
        cardWidthEnum: CardWidthEnum?
    ) {
        styleCardHeight(holder, cardHeight)
        styleCardWidth(holder, cardWidthEnum)
    }

    /**
     * SMALL_WIDTH gives 180dp, and any other value, including null, gives 308dp; requestLayout
     * makes the new width take effect, and a null container skips both.
     */
    private fun styleCardWidth(holder: ViewHolder, cardWidthEnum: CardWidthEnum?) {
        val params = holder.main_container
        params?.let {
            it.layoutParams.width =
                if (cardWidthEnum == CardWidthEnum.SMALL_WIDTH) App.getContext().resources.getDimensionPixelSize(
                    R.dimen.dimen_180dp
                ) else App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_308dp)
            it.requestLayout()
        }
    }

    /**
     * TALL, MEDIUM and SHORT map to 255dp, 182dp and 136dp; null or any other value leaves the
     * current height unchanged.
     */
    private fun styleCardHeight(holder: ViewHolder, cardHeight: CardMediaHeightEnum?) {
        if (cardHeight == CardMediaHeightEnum.TALL_HEIGHT) {
            holder.imgCard.layoutParams.height =
                App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_255dp)
        } else if (cardHeight == CardMediaHeightEnum.MEDIUM_HEIGHT) {
            holder.imgCard.layoutParams.height =
                App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_182dp)
        } else if (cardHeight == CardMediaHeightEnum.SHORT_HEIGHT) {
            holder.imgCard.layoutParams.height =
                App.getContext().resources.getDimensionPixelSize(R.dimen.dimen_136dp)
        }
    }

    private fun styleCardTitle(textHeader: TextView, titleFontStyle: List<String>?) {
        val style = getTypefaceStyle(titleFontStyle)
        if (style != null) {
            // Keeps the view's current typeface family and only changes its style.
            textHeader.setTypeface(textHeader.typeface, style)
        }
        setTextToTextView(textHeader, titleFontStyle)
    }

    private fun styleCardText(textPromo: TextView, fontStyle: List<String>?) {
        val style = getTypefaceStyle(fontStyle)
        if (style != null) {
            textPromo.setTypeface(textPromo.typeface, style)
        }
        setTextToTextView(textPromo, fontStyle)
    }

    private fun setTextToTextView(textView: TextView, fontStyle: List<String>?) {
        // Starts from the text already shown in the view, so that text must be set before styling.
        val spannableStringBuilder = SpannableStringBuilder(textView.text)
        if (isUnderline(fontStyle)) {
            spannableStringBuilder.clear()
            spannableStringBuilder.append(textView.text.applyUnderline())
        }
        ColoredSearchText(searchQuery, messageAdapterPosition).color(textView, spannableStringBuilder)
    }


    /**
     * Matches lowercase enum names exactly: ["bold","italics"] gives BOLD_ITALIC and ["italics"]
     * gives ITALIC, while a null list or one with neither, such as ["underline"], gives null, so
     * the caller leaves the style alone.
     */
    private fun getTypefaceStyle(typefaces: List<String>?): Int? {
        return when (typefaces) {
            null -> null
            else -> {
                val italics = CardFontStyleEnum.ITALICS.name.lowercase(Locale.ROOT)
                if (typefaces.indexOf(CardFontStyleEnum.BOLD.name.lowercase(Locale.getDefault())) != -1) {
                    if (typefaces.indexOf(italics) != -1) {
                        Typeface.BOLD_ITALIC
                    } else Typeface.BOLD
                } else if (typefaces.indexOf(italics) != -1) {
                    Typeface.ITALIC
                } else null
            }
        }
    }

    /**
     * A null list counts as not underlined.
     */
    private fun isUnderline(typefaces: List<String>?): Boolean =
        typefaces?.let {
            typefaces.indexOf(CardFontStyleEnum.UNDERLINE.name.lowercase(Locale.ROOT)) != -1
        } ?: kotlin.run {
            false
        }

    /**
     * The actions list is optional, so layouts without recycler_actions skip suggestion setup
     * entirely.
     */
    open class ViewHolder(itemView: View) : CardAdapterBaseVH(itemView) {
        val actionsRecyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_actions)
    }
}
