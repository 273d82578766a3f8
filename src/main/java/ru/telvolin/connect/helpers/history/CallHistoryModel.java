package ru.telvolin.connect.helpers.history;

import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.TypedFields;

import java.util.Date;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.engine.entities.EngineCallEntry;
import ru.telvolin.connect.helpers.contacts.ContactManager;

/**
 * История звонков_Старый Формат_Модель для элемента списка.
 */
public class CallHistoryModel {

    public enum CallType {OUTGOING, INCOMING, MISSED, DECLINED};

    /* Переменные. */
    private ContactData contactData;
    private EngineCallEntry callEntry;
    private String contactNumber;           // Контакт, с которым происходил вызов
    private String ourNumber;               // Наш номер, с которого происходил/принимался вызов
    private String callInfo;                // Информация о вызове
    private String callDuration;            // Продолжительность вызова
    private Date callDate;                  // Дата вызова
    private CallType callType;              // Статус вызова (пропущен/принят/отклонен)
    private boolean isChecked = false;      // Для редактирования - отмечен или нет.
    private boolean isEditMode = false;     // Для редактирования - включен или нет.


    /* Конструктор. */
    public CallHistoryModel(EngineCallEntry engineCallEntry, ContactData pgContactData) {
        contactData = pgContactData;
        callEntry = engineCallEntry;
        // callInfo is computed last because it reads contactData, contactNumber and callDuration.
        // It is built once, so later setContactData or setMsisdn calls do not change it.
        contactNumber = callEntry.getMsisdn();
        ourNumber = callEntry.getOurMsisdn();
        callDuration = callEntry.getDurationDisplay();
        callDate = callEntry.getStartDate();
        callType = setCallType(callEntry);
        callInfo = createCallInfo();
    }


    /* Геттеры и сеттеры. */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Возвращает имя контакта.
     *
     * <p>Если нет ContactData, вернем номер звонка(контакта).
     *
     * @return имя контакта / номер
     */
    public String getUserName() {
        // Fallback order: the name in IOF form, then ContactManager's display name when that is
        // blank, then the formatted contact number when there is no contact.
        if (contactData != null) {
            // Если отображается фио, выводим его в формате Имя_Отчество_Фамилия. Если нет возвращаем стандартную функцию.
            String fio = contactData.getNameFormatIOF();
            if (UtilText.isBlank(fio)) {
                return ContactManager.getDisplayName(contactData);
            } else {
                return fio;
            }
        } else {
            return UtilFormatMsisdn.formatFullMsisdn(contactNumber);
        }
    }

    public String getMsisdn() {
        return contactNumber;
    }

    public void setMsisdn(String msisdn) {
        this.contactNumber = msisdn;
    }

    /**
     * Возвращает наш номер, с которого был вызов.
     *
     * @return номер
     */
    public String getOurMsisdn() {
        return ourNumber;
    }

    public String getOurMsisdnNoFormat() {
        // Strips plus signs, brackets, hyphens and spaces, so "+7 (912) 345-67-89" becomes
        // "79123456789". Throws if ourNumber is null.
        return ourNumber.replace("+", "")
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");
    }

    public Date getCallDate() {
        return callDate;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setContactData(ContactData data) {
        this.contactData = data;
    }

    public ContactData getContactData() {
        return contactData;
    }

    public String getCallInfo() {
        return callInfo;
    }

    public EngineCallEntry getCallEntry() {
        return callEntry;
    }

    public void setCallDate(Date callDate) {
        this.callDate = callDate;
    }

    /**
     * Возвращает информацию о вызове (тип номера (сотовый и т.д) - продолжительность звонка).
     *
     * @return строка с инфо
     */
    private String createCallInfo() {
        String callType;
        if (contactData != null && (contactData.findPhone(contactNumber) != null)) {
            PhoneNumber number = contactData.findPhone(contactNumber);
            // A non-zero labelId is turned into a type name by ContactManager; at zero the label's
            // own name is used.
            callType = (number.getLabelId() != 0
                    ? ContactManager.getFieldType(TypedFields.PHONE, number.getLabelId())
                    : number.getLabelName());
        } else callType = "Неизвестный";

        // Result reads "<type> | <duration>". The type is "Неизвестный" when there is no contact
        // or the number is not among its phones.
        return callType + " | " + callDuration;
    }

    /**
     * Возвращает тип звонка (пропущен/принят..).
     *
     * @return тип
     */
    private CallType setCallType(EngineCallEntry callEntry) {
        // Flags are checked in the order missed, declined, incoming. An entry that is both missed
        // and incoming becomes MISSED, and one with none set counts as OUTGOING.
        CallType callType = CallType.OUTGOING;
        if (callEntry.isMissed()) {
            callType = CallType.MISSED;
        } else if (callEntry.isDeclined()) {
            callType = CallType.DECLINED;
        } else if (callEntry.isIncoming()) {
            callType = CallType.INCOMING;
        }

        return callType;
    }
}
