/*
 * A SettingsDialog subclass that offers REVOKE_AUTO_SEND, REVOKE_NOT_AUTO_SEND and
 * REVOKE_USER_SEND, and preselects the item given at construction. It defines only the layout, the
 * key, the rows and the cancel button. The selection state, the adapter and dismissal belong to
 * SettingsDialog.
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

class DialogMessageRevokeSettings(activity: Activity,  item: SettingsType? = null) : SettingsDialog(activity, item) {
    override var layout: Int = R.layout.dialog_settings_security_message

    /**
     * The key differs from the keys of the other SettingsDialog subclasses shown here.
     */
    override val key: String
        get() = "DialogMessageRevokeSettings"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        initRV()
    }

    private fun initRV() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_choose)
        // Rows appear in the order they are added. menuList only grows here, so it must be empty
        // on entry to end up with exactly three rows.
        menuList.add(SettingMemoryTypedEntity(SettingsType.REVOKE_AUTO_SEND))
        menuList.add(SettingMemoryTypedEntity(SettingsType.REVOKE_NOT_AUTO_SEND))
        menuList.add(SettingMemoryTypedEntity(SettingsType.REVOKE_USER_SEND))
        setSupportsChangeAnimations(false, rv)
        dialogAdapter.setItems(menuList)
        rv.adapter = dialogAdapter

        // The item is preselected only when it was non-null, and only after the adapter is
        // attached with its rows.
        choosedItem?.let { chooseItem(it, -1) }
    }

    private fun initButtons() {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            onCancelClick?.invoke()
            close()
        }
    }
}
