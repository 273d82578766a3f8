package com.quadevan.androidcontacts.contactgetter.entity;

import java.util.HashMap;
import java.util.Map;

import ru.tormevex.utils.format.UtilFormatMsisdn;

/**
 * A contact's numbers with their RCS capability, kept in SharedPreferences as JSON. Two entries
 * are equal when they are for the same contact id and the same numbers, whatever the
 * capabilities and timestamps, so a fresh entry can take over a stored one's results.
 */
public class SpContactData {

    private int contactId;
    /** Number without formatting or leading '+' → RCS capable; false until scanned. */
    private Map<String, Boolean> phoneRcsCapableMap = new HashMap<>();
    /** When the capabilities were last updated, 0 if never. */
    private long lastUpdateTimestamp;
    /** Whether a change to capable is still to be acted on (notified) for this contact. */
    private boolean checkBecameCapableAction = true;

    public static SpContactData createSpContactData(ContactData contact) {
        SpContactData spContactData = new SpContactData();
        spContactData.contactId = contact.getContactId();
        for (PhoneNumber phone : contact.getPhoneList()) {
            spContactData.phoneRcsCapableMap.put(UtilFormatMsisdn.clearFormatting(phone.getMainData(), true), false);
        }
        return spContactData;
    }

    public Map<String, Boolean> getPhoneRcsCapableMap() {
        return phoneRcsCapableMap;
    }

    public void setPhoneRcsCapableMap(Map<String, Boolean> phoneRcsCapableMap) {
        this.phoneRcsCapableMap = phoneRcsCapableMap;
    }

    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public boolean isCheckBecameCapableAction() {
        return checkBecameCapableAction;
    }

    public void setCheckBecameCapableAction(boolean checkBecameCapableAction) {
        this.checkBecameCapableAction = checkBecameCapableAction;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SpContactData)) return false;
        SpContactData other = (SpContactData) o;
        return contactId == other.contactId && phoneRcsCapableMap.keySet().equals(other.phoneRcsCapableMap.keySet());
    }

    @Override
    public int hashCode() {
        return 31 * contactId + phoneRcsCapableMap.keySet().hashCode();
    }
}
