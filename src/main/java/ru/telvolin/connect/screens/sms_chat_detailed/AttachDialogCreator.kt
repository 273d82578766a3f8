package ru.telvolin.connect.screens.sms_chat_detailed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import ru.telvolin.connect.R
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.helpers.HelperPermissions

/**
 * The attach menu used when DialogChatAttach cannot be shown because some permissions are blocked:
 * it lists only the attachment types whose permissions are granted.
 */
object AttachDialogCreator {

    enum class AttachType(@StringRes val titleRes: Int) {
        GALLERY(R.string.chat_attach_gallery),
        CAMERA(R.string.chat_attach_camera),
        FILE(R.string.chat_attach_file),
        CONTACT(R.string.chat_attach_contact),
        GEO(R.string.chat_attach_geo)
    }

    fun getAttachmentsTypes(context: Context?, chatInfo: ChatInfo?): List<AttachType> {
        val types = ArrayList<AttachType>()
        val activity = context as? Activity ?: return types
        if (HelperPermissions.hasStoragePermissions(activity)) {
            types.add(AttachType.GALLERY)
        }
        if (HelperPermissions.hasCameraPermissions(activity)) {
            types.add(AttachType.CAMERA)
        }
        if (HelperPermissions.hasStoragePermissions(activity)) {
            types.add(AttachType.FILE)
        }
        if (HelperPermissions.hasContactsPermissions(activity)) {
            types.add(AttachType.CONTACT)
        }
        if (HelperPermissions.hasLocationPermissions(activity)) {
            types.add(AttachType.GEO)
        }
        return types
    }

    fun createDialog(types: List<AttachType>): AttachDialog = AttachDialog().also { it.types = types.toList() }

    /** One row per attachment type; a tap closes the menu and reports the type. */
    class AttachDialog : Fragment() {
        var types: List<AttachType> = emptyList()
        private var onFilePickListener: ((AttachType) -> Unit)? = null

        fun setOnFilePickListener(listener: (AttachType) -> Unit) {
            onFilePickListener = listener
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val padding = resources.getDimensionPixelSize(R.dimen.chat_attach_item_padding)
            return LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                types.forEach { type ->
                    addView(TextView(context).apply {
                        setText(type.titleRes)
                        setPadding(padding, padding, padding, padding)
                        setOnClickListener {
                            parentFragmentManager.beginTransaction().remove(this@AttachDialog).commitAllowingStateLoss()
                            onFilePickListener?.invoke(type)
                        }
                    })
                }
            }
        }
    }
}
