package ru.telvolin.connect.screens.sms_chat_select.mapper

import android.content.Context
import android.net.Uri
import android.view.View
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import com.quadevan.androidcontacts.contactgetter.main.TypedFields
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.zenbeno.lib_utils.io.UtilsIoUri
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.database.entity.BlackListEntity
import ru.telvolin.connect.entity.EntityBlackList
import ru.telvolin.connect.helpers.chats.ChatRcsContactItem
import ru.telvolin.connect.helpers.chats.ChatSMSContactItem
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageToSendModel
import ru.telvolin.connect.utils.buildChatItem
import ru.telvolin.connect.utils.getMessageViewTypeFromUri
import ru.telvolin.connect.utils.getNewChatItem
import ru.telvolin.connect.utils.hasMultipleNumbers
import java.io.File
import java.util.Locale

object ContactSelectMapper {

    /**
     * Получение списка контактов с учетом возможного добавления пункта "Новый чат" обернутый в [ChatSMSContactItem]
     * @param contacts списока контактов для получения списка [ChatSMSContactItem]
     * @param needNewChatItem переключатель добавления пункта "Новый чат" в список вначале
     * @param isCheckBoxVisible переключатель добавления чекбоксов при их выборе
     * @param onMultipleNumbersContactClick слушатель на клике контакта если у него больше 1 номера
     * @param selectMode переключатель включения selectMode по умолчанию. Если true, то будет добавлен чекбокс при выборе контакта
     * */
    fun getContactsListItems(
        contacts: List<ContactData>,
        needNewChatItem: Boolean = true,
        selectMode: Boolean = false,
        isCheckBoxVisible: Boolean? = null,
        onMultipleNumbersContactClick: ((contacts: List<ChatRcsContactItem>, selectedContact: ChatSMSContactItem) -> Unit)? = null,
    ): ArrayList<ChatSMSContactItem> {
        val list = ArrayList<ChatSMSContactItem>()

        //Добавление "новый чат" в начало списка
        if (needNewChatItem) {
            ControllerAuth.isRcsEnable()
            list.add(getNewChatItem())
        }

        // The blank starting value never equals a real header, so the first contact always opens a
        // new header group.
        val index = ' '
        var prevHeader = index
        contacts.forEach { contact ->
            val item = contact.buildChatItem()

            if (selectMode) {
                item.selectMode = true
            }

            var hasUssd = false
            var rcsCapable = false
            val rcsContacts = mutableListOf<ChatRcsContactItem>()

            // Contacts with a null or empty phone list are never added, and they skip the
            // header tracking below.
            contact.phoneList?.let { phones ->
                if (phones.isNotEmpty()) {
                    contact.phoneList?.forEach { number ->
                        number.mainData?.let { mainData ->
                            hasUssd = hasUssd || UtilsFormatMsisdn.isUssd(mainData)
                            val isContactCapable = ControllerCapabilities.isContactCapableByMsisdn(mainData)
                            // The contact counts as RCS-capable if at least one of its numbers is
                            // capable.
                            rcsCapable = rcsCapable || isContactCapable
                            rcsContacts.add(
                                ChatRcsContactItem(
                                    formattedMsisdn = UtilsFormatMsisdn.formatFullMsisdn(UtilsFormatMsisdn.replaceStartCodeNumberDigit(mainData)),
                                    isRcsCapable = isContactCapable,
                                    isMainNumber = ContactManager.getMainNumber(contact)?.mainData == mainData,
                                    phoneTitle = if (number.labelId != 0) {
                                            // A nonzero labelId maps to a standard phone type;
                                            // zero falls back to the contact's own label text.
                                            ContactManager.getFieldType(TypedFields.PHONE, number.labelId)
                                        } else {
                                            number.labelName
                                        }
                                )
                            )
                        }
                    }

                    item.isRcsCapable = rcsCapable

                    // When given, this overrides the selectMode set from selectMode above.
                    if (isCheckBoxVisible != null) {
                        item.selectMode = isCheckBoxVisible
                    }

                    // With more than one number, the click hands the full per-number list to the
                    // caller so a number can be chosen.
                    if ((contact.phoneList?.size ?: 0) > 1) {
                        item.clickItem = View.OnClickListener {
                            onMultipleNumbersContactClick?.invoke(rcsContacts, item)
                        }
                    }

                    // A contact with any USSD number is left out of the list entirely, even if its
                    // other numbers are ordinary.
                    if (!hasUssd) {
                        list.add(item)
                    }
                }
            }


            // Убираем слушатель с контакта, если он не в selectMode, у него один номер,
            // он не поддерживает RCS и аккаунт не виртуальный
            if (!selectMode && !contact.hasMultipleNumbers() && !ControllerAuth.isVirtual() && !rcsCapable) {
                item.clickItem = null
            }

            if (list.lastOrNull() !== item) return@forEach

            //Переход на следующий регистр контактов для разделения списка по регистрам с помощью заголовков
            val currentHeader = item.contactHeader() ?: "#"
            // Only a one-character header can equal the uppercased previous letter, so each header
            // change clears hasDivider on the first item of the new group.
            if (prevHeader.toString().uppercase(Locale.getDefault()) != currentHeader) {
                // Only the first character is kept, so the next comparison works letter by letter.
                prevHeader = currentHeader[0]
                item.hasDivider = false
            }
        }
        return list
    }


    /**
     * Задание кастомного слушателя на элемент.
     * */
    fun setCustomClickListeners(
        items: ArrayList<ChatSMSContactItem>,
        onClick: (ChatSMSContactItem) -> Unit = {},
    ) {
        // Replaces any click listener set by getContactsListItems, including the multiple-number
        // handler.
        items.forEach { item ->
            item.clickItem = View.OnClickListener {
                onClick(item)
            }
        }
    }


    /**
     * Задание кастомного слушателя на элементе на вью drawable правой части карточки
     * */
    fun setCustomClickViewListeners(
        items: ArrayList<ChatSMSContactItem>,
        onDrawableClick: (ChatSMSContactItem) -> Unit = {},
    ) {
        items.forEach { item ->
            item.clickDrawable = View.OnClickListener {
                onDrawableClick(item)
            }
        }
    }


    /**
     * Задание кастомного слушателя долгого нажатия на элементе.
     * */
    fun setCustomLongClickListeners(
        items: ArrayList<ChatSMSContactItem>,
        onLongClick: (ChatSMSContactItem) -> Unit = {},
    ) {
        items.forEach { item ->
            item.clickLongItem = View.OnLongClickListener {
                onLongClick(item)
                false
            }
        }
    }


    /**
     * Задание настроек для класса ChatSMSAdapter
     * @param changeLayout флаг, который показывает, нужно ли подстраивать
     * размер компонента под его содержимое.
     * */
    fun setAdapterSetting(
        items: ArrayList<ChatSMSContactItem>,
        changeLayout: Boolean = true,
    ) {
        // Every item gets the same value; nothing is decided per item.
        items.forEach { item ->
            item.notChangeLayoutParams = changeLayout
        }
    }


    /**
     * Задание проверки чекбоксов основываясь на данный список списке с аналогичными контактами
     * */
    fun setChecked(
        items: ArrayList<ChatSMSContactItem>,
        contacts: List<ContactData>,
    ) {
        contacts.forEach { contact ->
            items.firstOrNull { it.contactData!!.contactId == contact.contactId }?.checked = true
        }
    }


    /**
     * Получение списка медиа-файлов
     * @param shareMessages список параметров [Uri] медиа-файлов из "поделиться"
     * */
    fun getShareMessagesList(
        shareMessages: List<Uri>,
        chatId: Long = -1
    ): ArrayList<MessageToSendModel> {
        val list = arrayListOf<MessageToSendModel>()
        shareMessages.forEach { uri ->
            val path = UtilsIoUri.getPath(App.getContext(), uri)
            list.add(
                MessageToSendModel(
                    chatId = chatId,
                    contentType = getMessageViewTypeFromUri(uri) ?: return@forEach,
                    content = File(path).absolutePath,
                    disposition = MessageDispositionTypeEnum.RENDER
                )
            )
        }
        return list
    }


    /**
     * Получение списка доступных rcs номеров в формате [ChatRcsContactItem]
     * @param contact контакт для получение его rcs номеров
     * */
    fun getContactRcsNumbersList(contact: ContactData): List<ChatRcsContactItem> {
        val list = mutableListOf<ChatRcsContactItem>()

        contact.phoneList?.let { phones ->
            if (phones.isNotEmpty()) {
                contact.phoneList?.forEach { number ->
                    number.mainData?.let { mainData ->
                        list.add(
                            ChatRcsContactItem(
                                formattedMsisdn = UtilsFormatMsisdn.formatFullMsisdn(UtilsFormatMsisdn.replaceStartCodeNumberDigit(mainData)),
                                isRcsCapable = ControllerCapabilities.isContactCapableByMsisdn(mainData),
                                isMainNumber = ContactManager.getMainNumber(contact)?.mainData == mainData,
                                phoneTitle = if (number.labelId != 0) {
                                    ContactManager.getFieldType(TypedFields.PHONE, number.labelId)
                                } else {
                                    number.labelName
                                }
                            )
                        )
                    }
                }
            }
        }
        return list
    }


    /**
     * Преобразование BlackListEntity из базы данный в ChatSMSContactItem с получением доп. информации из contactApi
     *
     * @param context контекст для получения вспомогательных параметров
     * @param blacklistItems список для преобразования
     */
    suspend fun convertDbBlackListToChatItems(
        context: Context?,
        blacklistItems: List<BlackListEntity>
    ): List<ChatSMSContactItem> = withContext(Dispatchers.Default) {
        // Empty input returns an empty list at once.
        if (blacklistItems.isEmpty()) return@withContext arrayListOf()

        val list = blacklistItems.map { blacklistItem ->
            ChatSMSContactItem().apply {
                // A contactId of -1 means no address-book contact, so the raw msisdn is shown
                // instead. Exactly one of contactData and customMsisdn is set.
                contactData = when (blacklistItem.contactId != -1) {
                    true -> ContactManager.getContactById(blacklistItem.contactId)
                    else -> null
                }
                customMsisdn = when (blacklistItem.contactId == -1) {
                    true -> UtilsFormatMsisdn.formatFullMsisdn(blacklistItem.msisdn)
                    else -> null
                }
                customName = blacklistItem.name
                showColorRcsGradation = false
                // Without a context, no right drawable is set and both blocked icons keep their
                // defaults.
                context?.let {
                    rightDrawable = it.getDrawable(R.drawable.ic_icons_24_xmark)
                    // all_blocked turns on both icons, whatever the separate flags say.
                    showCallBlockedIcon = blacklistItem.calls_blocked || blacklistItem.all_blocked
                    showChatBlockedIcon = blacklistItem.chat_blocked || blacklistItem.all_blocked
                }
            }
        }.toMutableList()

        list
    }


    /**
     * Преобразование списка EntityBlackList из API в BlackListEntity для базы данных
     *
     * @param apiList список для преобразования
     */
    suspend fun convertApiListToEntitiesList(
        apiList: List<EntityBlackList>
    ): List<BlackListEntity> {
        // Without the current user's msisdn no entity can be filled, so the result is empty.
        if (apiList.isEmpty() || ControllerAuth.getMsisdnClear() == null) return emptyList()

        val resList = arrayListOf<BlackListEntity>()
        val contactIds = arrayListOf<ContactData>()

        apiList.forEach { apiItem ->
            val contact = ContactManager.findByMsisdn(apiItem.uri)
            // A second API entry that resolves to an already seen contact is dropped. Unmatched
            // numbers are never added to contactIds, so they are always kept.
            if (contact in contactIds) return@forEach

            contact?.let {
                contactIds.add(it)
            }

            resList.add(
                BlackListEntity(
                    ownerMsisdn = ControllerAuth.getMsisdnClear()!!,
                    msisdn = apiItem.uri,
                    contactId = ContactManager.findByMsisdn(apiItem.uri)?.contactId ?: -1,
                    all_blocked = apiItem.type == "3",
                    chat_blocked = apiItem.type == "1" || apiItem.type == "3",
                    calls_blocked = apiItem.type == "2" || apiItem.type == "3",
                )
            )
        }
        return resList
    }
}

/**
 * Returns a copy without items whose cleaned number matches the signed-in profile's cleaned
 * number; items without a number stay.
 */
fun List<ChatSMSContactItem>.exceptMe(): List<ChatSMSContactItem> {
    val list = toMutableList()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        iterator.next().cleanMsisdn()
            ?.let { msisdn ->
                if (msisdn == UtilsFormatMsisdn.clearFormatting(
                        ControllerAuth.getProfile()?.msisdn ?: "", true)
                ) {
                    iterator.remove()
                }
            }
    }
    return list
}
