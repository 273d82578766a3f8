/*
 * Builds the single-number row of the contact-selection list, used both for an address-book
 * contact with one chosen number and for another chat. The static from() factories pick which form
 * is built. The view holder splits the contact's composite name across two text views, or falls
 * back to the formatted number when there is no name. For a chat it hides the name widgets and
 * shows the subject, plus a member-count caption when one exists.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.mikepenz.fastadapter.FastAdapter;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;

public final class ContactModelSingleNumber extends ContactModel<ContactModelSingleNumber, ContactModelSingleNumber.SingleNumberContactViewHolder> {
    private final PhoneNumber mDisplayPhoneNumber;
    private boolean mIsRcsCapable;

    private ContactModelSingleNumber(ContactData contact, PhoneNumber phoneNumber) {
        super(contact);
        mDisplayPhoneNumber = phoneNumber;
    }

    /**
     * Only this form records the capability flag; the other contact form leaves it false.
     */
    private ContactModelSingleNumber(ContactData contact, PhoneNumber phoneNumber, boolean isRcsCapable) {
        super(contact);
        mDisplayPhoneNumber = phoneNumber;
        mIsRcsCapable = isRcsCapable;
    }

    /**
     * Chat-backed item with no contact and no number, so bindView takes its chat branch.
     */
    private ContactModelSingleNumber(OtherChatInfoModel chatInfo) {
        super(chatInfo);
        mDisplayPhoneNumber = null;
    }

    PhoneNumber getDisplayPhoneNumber() {
        return mDisplayPhoneNumber;
    }

    @Override
    public SingleNumberContactViewHolder getViewHolder(View v) {
        return new SingleNumberContactViewHolder(v);
    }

    static ContactModelSingleNumber from(ContactData contact, PhoneNumber phoneNumber) {
        return new ContactModelSingleNumber(contact, phoneNumber);
    }

    static ContactModelSingleNumber from(ContactData contact, PhoneNumber phoneNumber, boolean isRcsCapable) {
        return new ContactModelSingleNumber(contact, phoneNumber, isRcsCapable);
    }

    static ContactModelSingleNumber from(OtherChatInfoModel chatInfoModel) {
        return new ContactModelSingleNumber(chatInfoModel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contacts_selector_dialog_single_number_item_view_stream;
    }

    @Override
    public int getType() {
        return R.id.contacts_select_dialog_single_number_item_id;
    }

    static class SingleNumberContactViewHolder extends FastAdapter.ViewHolder<ContactModelSingleNumber> {
        private final TextView mProfileNameTv;
        private final TextView mProfileSurenameTv;
        private final TextView mDescriptionTv;
        private final Group nameWidgetGroup;
        private CustomAvatarImageView avatar;

        SingleNumberContactViewHolder(View view) {
            super(view);
            nameWidgetGroup = view.findViewById(R.id.nameWidgetGroup);
            mProfileNameTv = view.findViewById(com.mts.talker.R.id.name);
            mProfileSurenameTv = view.findViewById(R.id.surename);
            mDescriptionTv = view.findViewById(com.mts.talker.R.id.description_tv);
        }

        @Override
        public void bindView(ContactModelSingleNumber item, List<Object> payloads) {
            // Each bind first resets the description and the name group, because a recycled holder
            // may still carry the state of a chat row.
            if (mDescriptionTv != null) {
                mDescriptionTv.setVisibility(View.GONE);
                mDescriptionTv.setText("");
            }
            if (nameWidgetGroup != null)
                nameWidgetGroup.setVisibility(View.VISIBLE);

            // Back to one line, undoing the two lines a chat row sets.
            mProfileSurenameTv.setMaxLines(1);
            if (item.getContact() != null) {
                String name = item.getContact().getCompositeName();

                if (mProfileNameTv != null)
                    mProfileNameTv.setText("");

                if (mProfileSurenameTv != null)
                    mProfileSurenameTv.setText("");


                if (name != null) {
                    // The name is split at the first space only. "Anna Maria Ivanova" gives "Anna"
                    // as the name and "Maria Ivanova" as the surname. A single word leaves the
                    // surname blank, since it was cleared above.
                    String[] nameSplitParts = item.getContact().getCompositeName().split(" ", 2);

                    mProfileNameTv.setText(nameSplitParts[0]);
                    if (nameSplitParts.length == 2) {
                        mProfileSurenameTv.setText(nameSplitParts[1]);
                    }
                } else {
                    // Without a composite name, the formatted number stands in as the name. This
                    // branch needs the item's number to be set.
                    mProfileNameTv.setText(UtilFormatMsisdn.formatFullMsisdn(item.mDisplayPhoneNumber.getMainData()));
                }
            } else if (item.getChatInfo() != null) {
                // Chat rows hide the name widgets and put the subject in the surname view, which
                // is allowed two lines here.
                if (nameWidgetGroup != null) nameWidgetGroup.setVisibility(View.GONE);
                mProfileSurenameTv.setMaxLines(2);
                mProfileSurenameTv.setText(item.getChatInfo().getChatInfo().getSubject());

                // The caption is shown only when conference state exists; otherwise the
                // description stays hidden from the reset above.
                if (item.getChatInfo().getConferenceStateInfo() != null){
                    if (mDescriptionTv != null) mDescriptionTv.setVisibility(View.VISIBLE);
                    mDescriptionTv.setText(item.getChatInfo().getConferenceStateInfo().getUserCountCaption());
                }

            }
        }

        @Override
        public void unbindView(ContactModelSingleNumber item) {
            // Only the two name views are cleared here. The description and the visibility
            // settings are reset at the start of bindView instead.
            mProfileNameTv.setText(null);
            mProfileSurenameTv.setText(null);
        }

        /**
         * Returns a colour resource id, not a resolved colour: black when the flag is true, grey
         * slate otherwise.
         */
        private int getNameSurnameTextColor(boolean isRcsCapable) {
            int resId = R.color.grey_slate;

            if(isRcsCapable) {
               resId = R.color.black;
            }
            return resId;
        }
    }
}
