/*
 * Base list item for a contact-selection list that wraps either an address-book contact or another
 * chat's info. The constructor used decides which one is set and where the shown name comes from.
 * Subclasses supply the layout, type and view holder.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;

import ru.telvolin.connect.helpers.contacts.ContactManager;

public abstract class ContactModel<Item extends ContactModel, VH extends RecyclerView.ViewHolder>
        extends AbstractItem<Item, VH> {
    private final ContactData mContact;
    private final String name;
    private OtherChatInfoModel chatInfo = null;


    ContactModel(ContactData contact) {
        mContact = contact;
        name = ContactManager.getDisplayName(mContact);
    }
    ContactModel(OtherChatInfoModel chatInfo){
        this.chatInfo = chatInfo;
        this.mContact = null;
        this.name = chatInfo.getChatInfo().getSubject();
    }

    @Override
    public long getIdentifier() {
        // The contact's id is used when a contact is present. Items built from chat info use the
        // chat id instead, so each kind still gives the adapter an identifier.
        return mContact != null ? mContact.getContactId() : chatInfo.getChatInfo().getChat_id();
    }

    ContactData getContact() {
        return mContact;
    }
    public OtherChatInfoModel getChatInfo() {
        return chatInfo;
    }

    public ContactModel setChatInfo(OtherChatInfoModel chatInfo) {
        this.chatInfo = chatInfo;
        return this;
    }

    public String getName(){
        return name;
    }

}
