package ru.telvolin.connect.screens

import ru.tormevex.views.widgets.CustomViewPager
import ru.telvolin.connect.R
import ru.telvolin.connect.blocks.BlockCallsHistory

/**
 * Вызывает checkAndClearItems у [BlockCallsHistory] текущей страницы
 *
 * @param calls - экран с блоками вызовов
 */
internal class ScreenCallsCheckAction(private val calls: ScreenCalls): () -> Unit {

    override fun invoke() {
        (calls.callBlockList[calls.view!!.findViewById<CustomViewPager>(R.id.pager).currentItem]).checkAndClearItems()
        calls.uncheckAll()
        calls.closeEditMode()
        calls.updateViews()
    }

}
