/*
 * Draws one chatbot category as a ToggleButton. Its checked state, colours and enabled state come
 * from the selection and clickable flag passed to the three-argument bind. That bind stores both
 * in fields before it calls the one-argument bind, which reads them. Calling the one-argument bind
 * alone reuses the values from the holder's last bind.
 */
package ru.telvolin.connect.helpers.chatbots

import android.view.View
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ChatbotCategoryVH(view: View, val clickListener: (Int, Boolean) -> Unit) : RecyclerView.ViewHolder(view) {

    private var checkedCategory: ChatbotCategoryItem? = null
    private var categoriesClickable: Boolean = true

    companion object {
        const val LAYOUT_RES = R.layout.item_chatbot_category
    }

    fun bind(item: ChatbotCategoryItem) {
        with(itemView) {
            findViewById<ToggleButton>(R.id.bot_category_name_toggle).text = item.name
            findViewById<ToggleButton>(R.id.bot_category_name_toggle).textOn = item.name
            findViewById<ToggleButton>(R.id.bot_category_name_toggle).textOff = item.name
            // With a null checkedCategory no row is checked. This must run before the colour
            // choice below, which reads isChecked.
            findViewById<ToggleButton>(R.id.bot_category_name_toggle).isChecked = item.equals(checkedCategory)
            // In the light theme, checked text is white and unchecked text is black.
            if (ThemeSwitcher.appTheme === AppTheme.LIGHT_THEME) {
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).background =
                    ContextCompat.getDrawable(context, R.drawable.button_round)
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).setTextColor(
                    ContextCompat.getColor(context,
                        if (findViewById<ToggleButton>(R.id.bot_category_name_toggle).isChecked) R.color.white else R.color.black)
                )
            } else {
                // The dark theme flips the colours: unchecked text is white and checked text is
                // black.
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).background =
                    ContextCompat.getDrawable(context, R.drawable.button_round_dark)
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).setTextColor(
                    ContextCompat.getColor(context,
                        if (!findViewById<ToggleButton>(R.id.bot_category_name_toggle).isChecked) R.color.white else R.color.black)
                )
            }
            if (categoriesClickable) {
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).isEnabled = true
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).setOnClickListener {
                    // A ToggleButton flips its own checked state before the click listener runs,
                    // so the Boolean passed here is the new state, not the one set in bind.
                    clickListener.invoke(adapterPosition, findViewById<ToggleButton>(R.id.bot_category_name_toggle).isChecked)
                }
            } else {
                // A disabled button receives no clicks, so a listener left from an earlier bind
                // does not fire.
                findViewById<ToggleButton>(R.id.bot_category_name_toggle).isEnabled = false
            }
        }
    }

    fun bind(item: ChatbotCategoryItem, checkedCategory: ChatbotCategoryItem?, clickable: Boolean = true) {
        this.checkedCategory = checkedCategory
        categoriesClickable = clickable
        bind(item)
    }
}
