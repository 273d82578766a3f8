/*
 * A SettingsDialog subclass that lists three autoload choices, NEVER, WIFI and WIFI_CELLULAR, and
 * preselects the item passed in. It supplies only the layout, the key, the rows and the cancel
 * button. The adapter, the list, the selection and closing come from the base class.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.telvolin.connect.R
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType
import ru.telvolin.connect.screens.settings_message.view.SettingsDialog

class DialogMessageMediaAutoloadSettings(activity: Activity, item: SettingsType? = null) : SettingsDialog(activity, item) {
    override var layout: Int = R.layout.dialog_settings_media_autoload

    override val key: String
        get() = "DialogMessageMediaAutoloadSettings"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        initRV()
    }

    private fun initRV() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_choose)
        // Appends the rows in display order. menuList is added to, not replaced, so it holds
        // exactly these three entries only if it was empty beforehand.
        menuList.add(SettingMemoryTypedEntity(SettingsType.NEVER))
        menuList.add(SettingMemoryTypedEntity(SettingsType.WIFI))
        menuList.add(SettingMemoryTypedEntity(SettingsType.WIFI_CELLULAR))
        setSupportsChangeAnimations(false, rv)
        dialogAdapter.setItems(menuList)
        rv.adapter = dialogAdapter

        // When an item was given, it is marked as chosen after the adapter holds the rows; -1 is
        // passed as the second argument.
        choosedItem?.let { chooseItem(it, -1) }
    }

    private fun initButtons() {
        // Cancel runs onCancelClick, if it is set, before closing.
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            onCancelClick?.invoke()
            close()
        }
    }
}
