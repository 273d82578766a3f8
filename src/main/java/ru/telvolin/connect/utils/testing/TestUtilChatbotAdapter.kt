/*
 * Adapter that inflates one holder per row from the holder's layout and binds each
 * ChatbotTestModel into it. Taps are passed on as a row position through the function given to the
 * constructor.
 */
package ru.telvolin.connect.utils.testing

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.telvolin.connect.base.recycler.adapter.RecyclerViewAdapter

/**
 * Адаптер для списка моделей для тестирования на текущей сборке
 */
class TestUtilChatbotAdapter(
    private val onItemClickAction: (position: Int) -> Unit
) : RecyclerViewAdapter<ChatbotTestModel, TestUtilChatbotVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestUtilChatbotVH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(TestUtilChatbotVH.LAYOUT_RES, parent, false)

        // Every holder shares the same click function.
        return TestUtilChatbotVH(view, onItemClickAction)
    }

    override fun onBindViewHolder(viewHolder: TestUtilChatbotVH, position: Int) {
        val item = getItem(position)

        viewHolder.bind(item)
    }

}
