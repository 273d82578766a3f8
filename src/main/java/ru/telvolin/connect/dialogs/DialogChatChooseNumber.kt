/*
 * Builds a bottom-anchored dialog that lists a contact's phone numbers as tappable rows and
 * reports the chosen one through onMsisdnClick. The init block does all the wiring once, at
 * construction: it sets up the window, looks up the holder, hooks up cancel, then inflates one row
 * per list item. Tapping a row dismisses the dialog and then passes the formatted number and its
 * RCS flag to the callback. The callback must therefore be assigned before the user can tap.
 */
package ru.telvolin.connect.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.tormevex.utils.display.UtilDisplay
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.utils.show

/**
 * Диалог, который позволяет выбрать номер телефона у абонента.
 *
 * @property activity Текущий контекст
 * @property subPhoneRcsCapableMap Список номеров телефона которые возможно выбрать
 *
 */
class DialogChatChooseNumber(
    val activity: Activity,
    val subPhoneRcsCapableMap: List<ChatRcsContactItem>?
) : ADialog() {

    /**
     * Created during construction, ahead of the init block, because property initializers and init
     * run in declaration order and every step in init uses it.
     */
    private var dialog: Dialog = createDialog(activity, R.layout.dialog_chat_choose_number, false)

    /**
     * Возвращает выбранный номер телефона и к нему статус по подключению RCS
     */
    var onMsisdnClick: ((phone: String, isRcsCapable: Boolean) -> Unit)? = null

    private var screenWidth = 0

    //views ----------------------------------------------------------------------------------------
    private lateinit var subPhoneHolder: LinearLayout

    init {
        configDialog()
        findViews()
        initButtons()
        initViews()
    }

    private fun configDialog() {
        dialog.window!!.attributes = dialog.window!!.attributes.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        screenWidth = UtilDisplay.getAppScreenWidth(activity)
    }

    private fun findViews() {
        subPhoneHolder = dialog.findViewById(R.id.ll_sub_phone_holder)
    }

    private fun initButtons() {
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener { close() }
    }

    /**
     * A null or empty list adds no rows, leaving only the cancel button. Otherwise rows appear in
     * list order.
     */
    private fun initViews() {
        subPhoneRcsCapableMap?.forEach { item ->
            val view = activity.layoutInflater.inflate(R.layout.chat_sub_phone_view, null).apply {
                val tvPhoneType = findViewById<TextView>(R.id.tv_sub_phone_phone_type)
                val tvMsisdn = findViewById<TextView>(R.id.tv_sub_phone_phone_msisdn)
                val checkBox = findViewById<CheckBox>(R.id.checkbox_main_number)
                // Numbers without RCS support stay clickable and differ only by the grey text
                // colour.
                if (!item.isRcsCapable) {
                    tvMsisdn.setTextColor(ContextCompat.getColor(activity, R.color.grey_slate))
                }
                checkBox.show(item.isMainNumber)
                // Без названия номер подписывается как мобильный
                tvPhoneType.text = item.phoneTitle ?: activity.resources.getString(R.string.type_field_mobile)
                tvMsisdn.text = item.formattedMsisdn

                setOnClickListener {
                    // The dialog is dismissed before the callback runs. With no callback set, a
                    // tap only closes the dialog.
                    close()
                    onMsisdnClick?.invoke(item.formattedMsisdn, item.isRcsCapable)
                }
            }
            subPhoneHolder.addView(view)
        }
    }

    /**
     * Закрывает диалог
     */
    fun close() {
        dialog.dismiss()
    }

    /**
     * Показывает диалог
     */
    fun show() {
        dialog.show()
    }
}
