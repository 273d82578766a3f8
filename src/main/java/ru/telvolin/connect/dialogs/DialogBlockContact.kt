/*
 * Bottom sheet offering block calls, block chat and block all for one contact, reporting the
 * choice through callback together with contactData and then closing. Callers set callsBlocked,
 * chatBlocked or setEntity before it is shown, because the labels switch to unblock wording only
 * once, in onViewCreated. initViews applies the boolean flags and setCustomMenuText then applies
 * the entity, so labels based on the entity win. The callback always gets a BLOCK_* type whatever
 * label is shown, so the caller decides between block and unblock.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.database.BlackListType
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.dialogfragments.BottomSheetDialogBase
import ru.telvolin.connect.utils.setVisible

/**
 * activity may be left out: the fragment manager rebuilds a shown sheet from saved state through the empty constructor.
 */
class DialogBlockContact(private val activity: Activity? = null) : BottomSheetDialogBase() {

    override val layout = R.layout.dialog_block_contact

    var callsBlocked = false
    var chatBlocked = false
    private var showMenu = false
    var blackList: BlackListEntity? = null
    var contactData: ContactData? = null

    companion object {
        val KEY = "DialogBlockContact"
    }

    /**
     * requireActivity throws when the sheet is not attached, so this only works if an activity was
     * passed to the constructor or while the sheet is added.
     */
    val hostActivity: Activity
        get() = activity ?: requireActivity()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initButtons()
        initViews()
        setCustomMenuText()
    }

    /**
     * This also turns on setCustomMenuText; a null entity still makes the three options visible
     * but changes no label.
     */
    fun setEntity(blackList: BlackListEntity?) {
        this.blackList = blackList
        showMenu = true
    }


    private fun initButtons() {
        // Close dialog:
        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener { close() }
        view!!.findViewById<TextView>(R.id.tv_block_calls).setOnClickListener {
            callback?.invoke(BlackListType.BLOCK_CALLS, contactData)
            close()
        }
        view!!.findViewById<TextView>(R.id.tv_block_chat).setOnClickListener {
            callback?.invoke(BlackListType.BLOCK_CHAT, contactData)
            close()
        }
        view!!.findViewById<TextView>(R.id.tv_block_all).setOnClickListener {
            callback?.invoke(BlackListType.BLOCK_ALL, contactData)
            close()
        }
    }

    private fun initViews() {
        if (callsBlocked) {
            view!!.findViewById<TextView>(R.id.tv_block_calls).text = UtilResources.getString(R.string.contact_profile_unblock_calls)
        }
        if (chatBlocked) {
            view!!.findViewById<TextView>(R.id.tv_block_chat).text = UtilResources.getString(R.string.contact_profile_unblock_chat)
        }
        // The all option reads as unblock contact only when both flags are set.
        if (chatBlocked && callsBlocked) {
            view!!.findViewById<TextView>(R.id.tv_block_all).text = UtilResources.getString(R.string.contact_profile_unblock_contact)
        }
    }


    var callback: ((BlackListType, ContactData?) -> Unit)? = null


    private fun setCustomMenuText() {

        if (!showMenu) return

        setVisible(view!!.findViewById(R.id.tv_block_calls))
        setVisible(view!!.findViewById(R.id.tv_block_chat))
        setVisible(view!!.findViewById(R.id.tv_block_all))

        blackList?.let {
            // Only the first matching branch runs: with calls_blocked and chat_blocked both true
            // but all_blocked false, just the calls label changes and the chat label keeps its
            // block wording.
            when {
                it.all_blocked -> {
                    view!!.findViewById<TextView>(R.id.tv_block_chat).text = UtilResources.getString(R.string.contact_profile_unblock_chat)
                    view!!.findViewById<TextView>(R.id.tv_block_calls).text = UtilResources.getString(R.string.contact_profile_unblock_calls)
                    view!!.findViewById<TextView>(R.id.tv_block_all).text = UtilResources.getString(R.string.contact_profile_unblock_contact)
                }
                (it.calls_blocked) -> {
                    view!!.findViewById<TextView>(R.id.tv_block_calls).text = UtilResources.getString(R.string.contact_profile_unblock_calls)
                }
                (it.chat_blocked) -> {
                    view!!.findViewById<TextView>(R.id.tv_block_chat).text = UtilResources.getString(R.string.contact_profile_unblock_chat)
                }
            }
        }
    }

    fun close() {
        dismiss()
    }


    fun show(childFragmentManager: FragmentManager){
        val tag = KEY
        val fragmentByTag = childFragmentManager.findFragmentByTag(tag)
        // Showing is skipped when this instance is already added or any fragment holds the KEY
        // tag, so repeated taps do not stack sheets.
        if (!this.isAdded && fragmentByTag == null)
            show(childFragmentManager, tag)
    }
}
