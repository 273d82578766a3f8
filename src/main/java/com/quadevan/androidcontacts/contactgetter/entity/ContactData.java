package com.quadevan.androidcontacts.contactgetter.entity;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One contact of ContactsContract.Contacts with the data rows of all its raw contacts. A new
 * instance is empty: contact id -1, empty lists and empty name, organization and note.
 */
public class ContactData implements Serializable {

    private int contactId = -1;
    /** Contacts.DISPLAY_NAME_PRIMARY and DISPLAY_NAME_ALTERNATIVE (family name first). */
    private String compositeName;
    private String reverseCompositeName;
    private String nickName;
    /**
     * Kept as its string form, so the contact stays Serializable (Uri is not); in Gson JSON it is
     * the same plain string that UtilsJson's Uri serializer writes.
     */
    private String photoUri;
    private NameData nameData = new NameData();
    private Organization organization = new Organization();
    private Note noteData = new Note(null);
    private List<PhoneNumber> phoneList = new ArrayList<>();
    private List<Email> emailList = new ArrayList<>();
    private List<Address> addressesList = new ArrayList<>();
    private List<ContactWebsite> websitesList = new ArrayList<>();
    /** Avatar gradient colours chosen by the app; 0 means none yet. */
    private int avatarColor;
    private int avatarColorEnd;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public String getReverseCompositeName() {
        return reverseCompositeName;
    }

    public void setReverseCompositeName(String reverseCompositeName) {
        this.reverseCompositeName = reverseCompositeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Uri getPhotoUri() {
        return photoUri != null ? Uri.parse(photoUri) : null;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri != null ? photoUri.toString() : null;
    }

    public NameData getNameData() {
        return nameData;
    }

    public void setNameData(NameData nameData) {
        this.nameData = nameData;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Note getNoteData() {
        return noteData;
    }

    public void setNoteData(Note noteData) {
        this.noteData = noteData;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneNumber> phoneList) {
        this.phoneList = phoneList;
    }

    public void addPhoneToList(PhoneNumber phone) {
        phoneList.add(phone);
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<Email> emailList) {
        this.emailList = emailList;
    }

    public List<Address> getAddressesList() {
        return addressesList;
    }

    public void setAddressesList(List<Address> addressesList) {
        this.addressesList = addressesList;
    }

    public List<ContactWebsite> getWebsitesList() {
        return websitesList;
    }

    public void setWebsitesList(List<ContactWebsite> websitesList) {
        this.websitesList = websitesList;
    }

    public int getAvatarColor() {
        return avatarColor;
    }

    public void setAvatarColor(int avatarColor) {
        this.avatarColor = avatarColor;
    }

    public int getAvatarColorEnd() {
        return avatarColorEnd;
    }

    public void setAvatarColorEnd(int avatarColorEnd) {
        this.avatarColorEnd = avatarColorEnd;
    }

    public boolean hasNameDataAndIsNotEmpty() {
        return nameData != null && !(TextUtils.isEmpty(nameData.getFirstName())
                && TextUtils.isEmpty(nameData.getMiddleName()) && TextUtils.isEmpty(nameData.getSurname()));
    }

    /**
     * First name, middle name and surname (Имя Отчество Фамилия), the empty ones left out, joined
     * by spaces: "Иван Петрович Сидоров". Empty when the contact has no name parts.
     */
    public String getNameFormatIOF() {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{nameData.getFirstName(), nameData.getMiddleName(), nameData.getSurname()}) {
            if (part != null && !part.trim().isEmpty()) parts.add(part.trim());
        }
        return TextUtils.join(" ", parts);
    }

    /**
     * Initials for an avatar without photo, upper case: the first letters of the first name and
     * the surname, or else of the first two words of the display name ("Анна Иванова" gives "АИ").
     * Null when there is no name.
     */
    public String getAvatarName() {
        String[] words = hasNameDataAndIsNotEmpty()
                ? new String[]{nameData.getFirstName(), nameData.getSurname()}
                : (compositeName != null ? compositeName.trim().split("\\s+") : new String[0]);
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < words.length && initials.length() < 2; i++) {
            if (words[i] != null && !words[i].trim().isEmpty()) {
                initials.append(words[i].trim().charAt(0));
            }
        }
        return initials.length() > 0 ? initials.toString().toUpperCase(Locale.getDefault()) : null;
    }

    /**
     * The first of the contact's numbers that PhoneNumberUtils.compare takes for the same number
     * as the given one (formatting is ignored), or null.
     */
    public PhoneNumber findPhone(String number) {
        for (PhoneNumber phone : phoneList) {
            if (PhoneNumberUtils.compare(phone.getMainData(), number)) return phone;
        }
        return null;
    }
}
