/*
 * Shows a bottom sheet that lists seven kinds of stored data, from call history to files, each
 * with a checkbox, plus a button that hands the list to onClearListener. Every entry starts
 * checked. Tapping a row flips its flag through chooseItem, which redraws that row and
 * re-evaluates whether clearing is allowed. onViewCreated must build the list before
 * updateClearBtnState runs, because that state depends on menuList. All view lookups use view!!,
 * so these methods work only while the fragment's view exists.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ru.tormevex.utils.io.models.EntityCheckedModel
import ru.telvolin.connect.R
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.screens.settings_memory.adapter.SettingsMemoryCheckboxDialogAdapter
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH

class DialogSettingsMemoryClearCache(
    val activity: Activity,
    var onClearListener: (dataList: List<EntityCheckedModel>) -> Unit,
) : BottomSheetDialogBase() {
    companion object {
        val KEY = "DialogSettingsMemoryClearCache"
    }
    override val layout = R.layout.dialog_settings_memory_clear_cache

    var onCancelClick: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        initRV()
        updateClearBtnState()
    }

    private fun initButtons() {
        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            onCancelClick?.invoke()
            close()
        }
        view!!.findViewById<TextView>(R.id.clearAll).setOnClickListener {
            // The whole list is passed, unchecked entries included, so the listener has to read
            // each entry's checked flag itself.
            onClearListener(menuList)
            close()
        }
    }

    private fun chooseItem(item: EntityCheckedModel, position: Int) {
        // Changes the entry object in place; position tells the adapter which row to redraw.
        item.checked = !item.checked
        dialogAdapter.notifyItemChanged(position)
        updateClearBtnState()
    }

    private fun updateClearBtnState() {
        // The button is enabled when at least one entry is checked. With all seven unchecked it
        // turns gray and ignores taps, and checking any single entry makes it orange and active
        // again.
        val choosedItem = menuList.firstOrNull { it.checked }
        if (choosedItem == null) {
            view!!.findViewById<TextView>(R.id.clearAll).isEnabled = false
            view!!.findViewById<TextView>(R.id.clearAll).setTextColor(ContextCompat.getColor(activity, R.color.gray_text_color))
        } else {
            view!!.findViewById<TextView>(R.id.clearAll).isEnabled = true
            view!!.findViewById<TextView>(R.id.clearAll).setTextColor(ContextCompat.getColor(activity, R.color.orange_3))
        }
    }

    private fun initRV() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_choose)

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.CALL_HISTORY))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.SMS_MESSAGES))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.CHAT_MESSAGE))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.PHOTO))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.VIDEO))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.AUDIO))

        menuList.add(SettingMemoryTypedEntity(true, SettingsMemoryCheckboxDialogVH.SettingsType.FILES))

        setSupportsChangeAnimations(false)

        dialogAdapter.setItems(menuList)
        recyclerView.adapter = dialogAdapter
    }

    private fun close() {
        dismiss()
    }

    fun show(childFragmentManager: FragmentManager) {
        // Skips showing when this instance is already added or a fragment already sits under KEY,
        // so repeated calls don't stack sheets.
        val fragment = childFragmentManager.findFragmentByTag(KEY)
        if (!isAdded && fragment == null) {
            show(childFragmentManager, KEY)
        }
    }

    /**
     * Built with chooseItem as the row callback, so checkbox taps reach this class; this
     * initializer runs at construction, before onViewCreated uses it.
     */
    private var dialogAdapter = SettingsMemoryCheckboxDialogAdapter(SettingsMemoryCheckboxDialogAdapter.DialogType.CLEARED_ALL_MEDIA, ::chooseItem)
    private val menuList: MutableList<EntityCheckedModel> = ArrayList()

    fun setSupportsChangeAnimations(useSupportChangeAnimation: Boolean){
        val itemAnimator = view!!.findViewById<RecyclerView>(R.id.rv_choose).itemAnimator
        // Turning change animations off lets notifyItemChanged redraw a toggled row without the
        // default cross-fade; other animator types are left unchanged.
        if (itemAnimator != null && itemAnimator is SimpleItemAnimator){
            itemAnimator.supportsChangeAnimations = useSupportChangeAnimation
        }
    }

}
