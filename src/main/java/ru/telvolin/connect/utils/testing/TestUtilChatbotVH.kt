/*
 * Holder that shows a model's name in its title view and reports taps on the whole row.
 */
package ru.telvolin.connect.utils.testing

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R

/**
 * View Holder для списка моделей для тестирования на текущей сборке
 */
class TestUtilChatbotVH(
    view: View,
    clickListener: (position: Int) -> Unit

) : RecyclerView.ViewHolder(view) {

    init {
        // Position is read at tap time, not at bind, so it stays current after items move.
        itemView.setOnClickListener { clickListener(this.adapterPosition) }
    }

    companion object {
        const val LAYOUT_RES = R.layout.chatbot_test_model

    }

    fun bind(item: ChatbotTestModel) {
        itemView.findViewById<TextView>(R.id.tv_chatbot_test_model_title).text = item.name

    }
}
