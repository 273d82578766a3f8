/*
 * Builds the list row for a contact with several phone numbers. The row shows the contact's name
 * and avatar above a nested vertical list of its numbers. A tap on one number reports the row's
 * position and that number to the dialog's listener. The item keeps the number list and the
 * listener, and its view holder builds a fresh inner adapter on each bind. A gesture detector
 * hooked into the inner list's touch interception turns single taps into that callback.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.CircleImageView;
import com.mikepenz.fastadapter.FastAdapter;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.List;

import ru.tormevex.views.helpers.CustomDividerDecoration;
import ru.tormevex.views.helpers.RecyclerAdapter;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.contacts.ContactManager;

public final class ContactModelMultiNumber extends ContactModel<ContactModelMultiNumber, ContactModelMultiNumber.MultiNumberContactViewHolder> {
    private static final String TAG = ContactModelMultiNumber.class.getSimpleName();
    private final List<PhoneNumber> mDisplayPhoneNumbers;
    private final ContactsSelectorDialog.OnPhoneNumberItemClickListener mMultiNumberClickListener;

    private ContactModelMultiNumber(ContactData contact, List<PhoneNumber> phoneNumberList, ContactsSelectorDialog.OnPhoneNumberItemClickListener multiNumberClickListener) {
        super(contact);
        mDisplayPhoneNumbers = phoneNumberList;
        mMultiNumberClickListener = multiNumberClickListener;
    }

    List<PhoneNumber> getDisplayPhoneNumbers() {
        return mDisplayPhoneNumbers;
    }

    /**
     * get the viewHolder which will be used for this item
     */
    @Override
    public MultiNumberContactViewHolder getViewHolder(View v) {
        return new MultiNumberContactViewHolder(v, mMultiNumberClickListener);
    }

    /**
     * Factory used in place of the private constructor. The list and the listener are stored by
     * reference as given.
     */
    static ContactModelMultiNumber from(ContactData contact, List<PhoneNumber> phoneNumberList, ContactsSelectorDialog.OnPhoneNumberItemClickListener multiNumberClickListener) {
        return new ContactModelMultiNumber(contact, phoneNumberList, multiNumberClickListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contacts_selector_dialog_multi_number_item_view;
    }

    @Override
    public int getType() {
        return R.id.contacts_select_dialog_multi_number_item_id;
    }

    /**
     * Keeps the listener of the item whose getViewHolder created it, so every contact later bound
     * into this holder reports taps to that same listener.
     */
    static class MultiNumberContactViewHolder extends FastAdapter.ViewHolder<ContactModelMultiNumber> {
        private CircleImageView mProfileIconImageView;
        private final TextView mProfileNameTv;
        private RecyclerAdapter<PhoneNumber> mAdapter;
        private final RecyclerView mNumbersRecyclerView;
        private GestureDetectorCompat mGestureDetector;
        private final ContactsSelectorDialog.OnPhoneNumberItemClickListener mMultiNumberClickListener;

        MultiNumberContactViewHolder(View view, ContactsSelectorDialog.OnPhoneNumberItemClickListener multiNumberClickListener) {
            super(view);

            mMultiNumberClickListener = multiNumberClickListener;

            mProfileIconImageView = view.findViewById(R.id.profile_icon);
            mProfileNameTv = view.findViewById(R.id.profile_name);
            mNumbersRecyclerView = view.findViewById(R.id.numbers_recycler_view);
            // The inner list's size is declared independent of its content, so adapter changes
            // need not resize the nested RecyclerView.
            mNumbersRecyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            mNumbersRecyclerView.setLayoutManager(layoutManager);

            // The divider orientation follows the layout manager, which is vertical by default, so
            // dividers fall between number rows.
            CustomDividerDecoration dividerItemDecoration =
                    new CustomDividerDecoration(view.getContext(), layoutManager.getOrientation());
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(view.getContext(),
                    R.drawable.custom_divider));
            mNumbersRecyclerView.addItemDecoration(dividerItemDecoration);

            // Long press is turned off so the detector only has single taps to report.
            mGestureDetector = new GestureDetectorCompat(view.getContext(), new CustomGestureDetector());
            mGestureDetector.setIsLongpressEnabled(false);
            // The touch listener field is declared below, but field initialisers run before the
            // constructor body, so it is already non-null here.
            mNumbersRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
        }

        @Override
        public void bindView(ContactModelMultiNumber item, List<Object> payloads) {
            // The name is computed again from the contact here, not read from the name stored on
            // the item.
            String profileName = ContactManager.getDisplayName(item.getContact());
            mProfileNameTv.setText(profileName);
            ContactManager.displayAvatar(mProfileIconImageView.getContext(), item.getContact(), mProfileIconImageView);

            // A new inner adapter is built on every bind, so a recycled holder never keeps the
            // previous contact's numbers. Each number row uses the number layout and
            // RVListCreator.
            mAdapter = new RecyclerAdapter<>();
            mAdapter.setItems(item.getDisplayPhoneNumbers(), R.layout.contacts_selector_dialog_number_item_view, new RVListCreator());
            mNumbersRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void unbindView(ContactModelMultiNumber item) {
            mProfileIconImageView.setImageDrawable(null);
            mProfileNameTv.setText(null);
            // Detaching the inner adapter drops the old number rows until the next bind sets a
            // fresh one.
            mNumbersRecyclerView.setAdapter(null);
        }

        private final RecyclerView.OnItemTouchListener mOnItemTouchListener =
                new RecyclerView.SimpleOnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // Only events that land on a number row with a holder are fed to the
                        // detector. Touches in gaps return false and pass on.
                        View childView = mNumbersRecyclerView.findChildViewUnder(e.getX(), e.getY());
                        if(childView != null) {
                            RecyclerView.ViewHolder childViewHolder = mNumbersRecyclerView.getChildViewHolder(childView);
                            if (childViewHolder != null) {
                                // Interception follows the detector's answer. onDown returns false
                                // and onSingleTapUp returns true for a handled tap, so the stream
                                // is claimed only at the tap's up event.
                                return mGestureDetector.onTouchEvent(e);
                            }
                        }
                        return false;
                    }
                };

        private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false leaves ACTION_DOWN unintercepted, so later events still pass
                // through the intercept method and reach the detector.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // The hit test is repeated with the up event's coordinates. A finger lifted over a
                // gap, or over a row without an adapter position, produces no callback.
                View view = mNumbersRecyclerView.findChildViewUnder(event.getX(), event.getY());
                if(view == null) {
                    return false;
                }
                int position = mNumbersRecyclerView.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }

                // The listener receives the outer row's position, not the number's index. If the
                // row has no position, for example during an adapter update, the tap is dropped.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The cast matches the adapter installed in bindView.
                    RecyclerAdapter<PhoneNumber> adapter = (RecyclerAdapter<PhoneNumber>) mNumbersRecyclerView.getAdapter();
                    PhoneNumber displayPhoneNumber = adapter.getItem(position);
                    if (displayPhoneNumber != null) {
                        mMultiNumberClickListener.onItemClick(adapterPosition, displayPhoneNumber);
                    }
                    // A null number still returns true, so the tap counts as handled even though
                    // no callback fires.
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Holder for one number row in the inner list; it only sets the number text.
     */
    static class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView mProfileNumberTv;

        NumberViewHolder(View view) {
            super(view);
            mProfileNumberTv = view.findViewById(R.id.profile_number);
        }

        void bindHolder(String number) {
            mProfileNumberTv.setText(number);
        }
    }

    /**
     * Connects the inner RecyclerAdapter to NumberViewHolder. bindHolder passes each PhoneNumber's
     * main data string to the text view unformatted.
     */
    static class RVListCreator implements RecyclerAdapter.PCListItemCreator<PhoneNumber, NumberViewHolder> {
        public NumberViewHolder createHolder(View view) {
            return new NumberViewHolder(view);
        }


        public void bindHolder(PhoneNumber number, NumberViewHolder holder) {
            holder.bindHolder(number.getMainData());
        }
    }

}
