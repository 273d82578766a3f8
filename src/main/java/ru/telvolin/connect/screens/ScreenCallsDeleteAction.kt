package ru.telvolin.connect.screens

import ru.telvolin.connect.blocks.BlockCallsHistory

/**
 * Удаляет в [BlockCallsHistory] все записи отмеченные чекбоксом
 *
 * @param calls - экран с блоками вызовов
 */
internal class ScreenCallsDeleteAction(private val calls: ScreenCalls): () -> Unit {

    override fun invoke() {
        // Checked items are removed from every block, not just the visible page, before checks are
        // cleared and edit mode closes.
        calls.callBlockList.forEach { one -> one.deleteCheckedItems() }
        calls.uncheckAll()
        calls.closeEditMode()
        calls.updateViews()
    }

}
