/*
 * Builds a settings dialog for how long call records are kept, on top of SettingsDialog, which
 * supplies the list, adapter, selection and close handling used here. After the view is created it
 * wires the cancel button and fills the list with four periods, from three days to always. It then
 * marks the type passed to the constructor, if one was given.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH
import ru.telvolin.connect.screens.settings_message.view.SettingsDialog

class DialogSettingMemoryCallRecord(
    activity: Activity,
    item: SettingsMemoryCheckboxDialogVH.SettingsType? = null,
): SettingsDialog(activity, item) {
    override var layout: Int = R.layout.dialog_settings_memory_call_record

    override val key = "DialogSettingMemoryCallRecord"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        initRV()
    }

    private fun initRV() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.rv_choose)

        menuList.add(SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.THREE_DAYS))
        menuList.add(SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.ONE_WEEK))
        menuList.add(SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.ONE_MONTH))
        menuList.add(SettingMemoryTypedEntity(SettingsMemoryCheckboxDialogVH.SettingsType.ALWAYS))

        setSupportsChangeAnimations(false, recyclerView)

        dialogAdapter.setItems(menuList)
        recyclerView.adapter = dialogAdapter

        // The preselection runs only after the adapter holds the items, and it passes -1 instead
        // of a row index.
        choosedItem?.let { chooseItem(it, -1) }
    }

    private fun initButtons() {
        // Cancel calls the optional onCancelClick first and then closes; with no callback set it
        // only closes.
        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            onCancelClick?.invoke()
            close()
        }
    }
}
