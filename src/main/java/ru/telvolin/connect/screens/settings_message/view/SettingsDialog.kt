/*
 * Base for bottom-sheet dialogs that offer a single choice from a checkable list and close once a
 * row is chosen. Subclasses supply key and layout and fill menuList. The adapter's row callback
 * runs chooseItem, which unchecks the previous choice, toggles the tapped row, calls onItemClick
 * and dismisses.
 */
package ru.telvolin.connect.screens.settings_message.view

import android.app.Activity

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import kotlin.properties.Delegates

import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.screens.settings_memory.adapter.SettingsMemoryCheckboxDialogAdapter
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

abstract class SettingsDialog(private val activity: Activity, var item: SettingsMemoryCheckboxDialogVH.SettingsType? = null) : BottomSheetDialogBase() {

    protected val menuList: MutableList<EntityCheckedModel> = ArrayList()

    var onCancelClick: (() -> Unit)? = null
    var onItemClick: ((EntityCheckedModel) -> Unit)? = null

    protected var choosedItem: EntityCheckedModel? = null

    /**
     * A preselected value becomes a checked SettingMemoryTypedEntity, so chooseItem can later find
     * the matching row by type.
     */
    init {
        item?.let {
            choosedItem = SettingMemoryTypedEntity(true, it)
        }
    }

    fun getHostActivity(): Activity = activity

    /**
     * Delegates.notNull makes any read of layout before a subclass assigns it throw
     * IllegalStateException.
     */
    override var layout: Int by Delegates.notNull()

    protected var dialogAdapter: SettingsMemoryCheckboxDialogAdapter = SettingsMemoryCheckboxDialogAdapter(
        SettingsMemoryCheckboxDialogAdapter.DialogType.DEFAULT
    ) { entityInterface, i ->
        chooseItem(entityInterface, i)
    }

    protected fun chooseItem(item: EntityCheckedModel, position: Int) {
        // Убираем выделение с ранее выбранного пункта
        if ((choosedItem != null) && (choosedItem is SettingMemoryTypedEntity)) {

            // Matching is by type rather than identity, because choosedItem may be the entity
            // built in init rather than the list's own instance. The index found in menuList is
            // applied to the adapter, so both must hold the same rows in the same order.
            menuList.find { (it is SettingMemoryTypedEntity) && (it.type == (choosedItem as SettingMemoryTypedEntity).type) }?.let { itemFinded ->
                val index = menuList.indexOf(itemFinded)
                if (index != -1) {
                    dialogAdapter.getItem(index).checked = !dialogAdapter.getItem(index).checked
                    dialogAdapter.notifyItemChanged(index)
                }
            }
        }

        // Выделяем тот на который нажали только что
        item.checked = !item.checked
        choosedItem = item

        onItemClick?.invoke(item)

        // At position -1 the callback has already fired, but no row is refreshed and the dialog
        // stays open.
        if (position != -1) {
            dialogAdapter.notifyItemChanged(position)
            close()
        }
    }

    fun setSupportsChangeAnimations(support: Boolean, rv: RecyclerView) {
        rv.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = support
            }
        }
    }

    abstract val key: String

    fun close() {
        dismiss()
    }

    /**
     * Shows only when this instance is not added and no fragment with the same key tag exists, so
     * repeated calls do not stack dialogs. It returns this for chaining.
     */
    fun show(childFragmentManager: FragmentManager): SettingsDialog {

        val bottomSheetDialog = childFragmentManager.findFragmentByTag(key)
        if (!isAdded && bottomSheetDialog == null) {
            show(childFragmentManager, key)
        }
        return this
    }
}
