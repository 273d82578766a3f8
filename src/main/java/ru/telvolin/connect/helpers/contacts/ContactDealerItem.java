/*
 * Builds a FastAdapter list row for one device contact, showing its name, avatar and a phone
 * number. The name comes from the contact's formatted name, falling back to a display name when
 * that is blank. The number comes from a selector supplied by the caller and is shown in full
 * MSISDN format, or as empty text when the selector returns null. Both the selector and the click
 * listener are set through chainable with-methods and must be set before the row is bound or
 * clicked.
 */
package ru.telvolin.connect.helpers.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.R;

public class ContactDealerItem extends AbstractItem<ContactDealerItem, ContactDealerItem.ViewHolder> {

    /**
     * Lets the caller decide which of the contact's numbers the row shows; returning null leaves
     * the number text empty.
     */
    public interface IPhoneNumberSelector {
        PhoneNumber getPhoneNumber(ContactData contact);
    }

    private ContactData contact;
    private View.OnClickListener clickItem;
    private IPhoneNumberSelector phoneNumberSelector;

    public ContactDealerItem(ContactData contact) {
        this.contact = contact;
    }

    public ContactData getContact() {
        return contact;
    }

    public ContactDealerItem withClickItem(View.OnClickListener clickItem) {
        this.clickItem = clickItem;
        return this;
    }

    public ContactDealerItem withPhoneNumberSelector(IPhoneNumberSelector phoneNumberSelector) {
        this.phoneNumberSelector = phoneNumberSelector;
        return this;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Dereferences phoneNumberSelector directly, so withPhoneNumberSelector must be called before
     * the row is bound. The click lambda reads clickItem only at click time.
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // Определяем имя контакта
        String contactName = contact.getNameFormatIOF();
        // A contact whose formatted name is blank still gets a label from ContactManager.
        if (UtilText.isBlank(contactName)) {
            contactName = ContactManager.getDisplayName(contact);
        }
        holder.profileName.setText(contactName);

        // Определяем аватар контакта
        ContactManager.displayAvatar(
                holder.itemView.getContext(),
                contact,
                holder.profileAvatar);

        // Используем указанный способ определения абонентского номера
        String phoneStr = "";
        PhoneNumber phone = phoneNumberSelector.getPhoneNumber(contact);
        if (phone != null) {
            phoneStr = UtilFormatMsisdn.formatFullMsisdn(phone.getMainData());
        }
        holder.profileMsisdn.setText(phoneStr);

        // Назначаем слушатель на нажатие ячейки
        holder.container.setOnClickListener(v -> clickItem.onClick(v));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dialer_contact_new;
    }

    @Override
    public int getType() {
        // FastAdapter uses this id as the view type, so every row of this class shares one view
        // type.
        return R.id.contact_dealer_adapter_item_id;
    }

    /**
     * container is the root row view; the click listener is attached to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        CustomAvatarImageView profileAvatar;
        TextView profileName;
        TextView profileMsisdn;

        public ViewHolder(View v) {
            super(v);
            container = v;
            profileAvatar = v.findViewById(com.mts.talker.R.id.profile_avatar);
            profileName = v.findViewById(R.id.profile_name);
            profileMsisdn = v.findViewById(R.id.profile_number);
        }
    }
}
