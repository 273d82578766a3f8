/*
 * Shows a full-screen dialog that lists phone numbers from a set of contacts, lets the user narrow
 * the list with search text, and reports the tapped contact and number to a listener. The Builder
 * collects contacts, optional exclusion predicates and a flag for an extra leading "new number"
 * row. The constructor flattens each contact into one row per kept number, then builds the dialog,
 * the navigation bar and the list. Taps are caught by a touch listener on the list, which feeds a
 * gesture detector that maps the touched row back to its item. Rows are grouped under sticky
 * headers made from the first character of each display name.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import ru.tormevex.ui.dialogs.DialogFullScreen;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.function.Predicate;
import ru.tormevex.utils.task.ITaskResult;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockSearchbar;
import ru.telvolin.connect.helpers.contacts.ContactManager;

import theme.ThemedImageView;

/**
 * Instances are made only through Builder, and the dialog is built inside the constructor, so show
 * can be called as soon as build returns.
 */
public final class ContactsSelectorDialog {
    private static final String TAG = "ContactsSelectorDialog";

    private static final int DIALOG_LAYOUT_ID = R.layout.contacts_selector_dialog;
    private static final int NAVBAR_BG_COLOR_ID = R.color.common_black_20;

    private final Activity mActivity;

    private final OnActionListener mListener;
    /**
     * A contact for which this returns true is dropped whole; when null, every contact is kept.
     */
    private Predicate<ContactData> mFilterContactPredicate;

    /**
     * A number for which this returns true is dropped; a contact left with no numbers is dropped
     * as well.
     */
    private Predicate<PhoneNumber> mFilterPhoneNumberPredicate;

    /**
     * Flattened rows, one per kept number, fixed after construction; searching filters the item
     * adapter, never this list.
     */
    private final List<ContactModel> mContacts;
    private final String mNavTitle;
    /**
     * The only sub-adapter of mAdapter, added at index 0, so its positions equal the RecyclerView
     * adapter positions; the tap handling depends on this.
     */
    private ItemAdapter<ContactModel> mContactsItemAdapter = new ItemAdapter<>();

    private Dialog mDialog;

    //navBar
    private TextView mNavTitleTv;
    private View mNavBackButton;
    private RecyclerView mContactsRecyclerView;
    private GestureDetectorCompat mGestureDetector;

    private CustomAdapter mAdapter;
    private final boolean showNewNumber;

    private BlockSearchbar mBlockSearchbar;

    public interface OnActionListener {
        void onContactSelect(ContactData contact, PhoneNumber number);
    }

    /**
     * A builder for {@link ContactsSelectorDialog}
     */
    public static class Builder {
        private final Activity mActivity;
        private final String mNavTitle;
        /**
         * Keeps insertion order and duplicates, and each entry becomes rows in that same order.
         */
        private final List<ContactData> mContacts = new LinkedList<>();

        private OnActionListener mListener;
        private boolean showNewNumber;

        private Predicate<ContactData> mContactPredicate;
        private Predicate<PhoneNumber> mPhoneNumberPredicate;


        public Builder(@NonNull Activity activity, @NonNull String navTitle,
                       @NonNull OnActionListener listener) {
            mActivity = activity;
            mNavTitle = navTitle;
            mListener = listener;
        }

        public Builder(@NonNull Activity activity, @StringRes int resTitle,
                       @NonNull OnActionListener listener) {
            this(activity, activity.getString(resTitle), listener);
        }

        public Builder addContact(@NonNull List<? extends ContactData> list) {
            mContacts.addAll(list);
            return this;
        }

        public Builder withNewNumber(boolean showNewNumber) {
            this.showNewNumber = showNewNumber;
            return this;
        }

        public Builder addContact(ContactData contactData) {
            mContacts.add(contactData);
            return this;
        }

        public Builder setContactFilter(Predicate<ContactData> predicate) {
            mContactPredicate = predicate;
            return this;
        }

        public Builder setPhoneNumberFilter(Predicate<PhoneNumber> predicate) {
            mPhoneNumberPredicate = predicate;
            return this;
        }


        @NonNull
        public ContactsSelectorDialog build() {
            return new ContactsSelectorDialog(this);
        }

    }

    private BlockNavigationBar navigationBar = null;
    /**
     * Routes search text to the item adapter's filter, which applies ContactsPredicate to each
     * row.
     */
    private final BlockSearchbar.ISearchbarListener mSearchbarListener = new BlockSearchbar.SimpleSearchbarListener() {
        @Override
        public void onSearch(String text) {
            mContactsItemAdapter.filter(text);
        }

        @Override
        public void onClear() {
            // set to null to remove filter
            mContactsItemAdapter.filter(null);
        }
    };

    private ContactsSelectorDialog(@NonNull Builder builder) {
        mActivity = builder.mActivity;
        mListener = builder.mListener;
        mFilterContactPredicate = builder.mContactPredicate;
        mFilterPhoneNumberPredicate = builder.mPhoneNumberPredicate;
        // The predicates must be assigned above before this call, because flatMapWithFilter reads
        // them from fields rather than from the builder.
        List<ContactModel> flatten = new LinkedList<>(flatMapWithFilter(builder.mContacts));

        showNewNumber = builder.showNewNumber;

        // The extra row uses a contact with id -1. The header code treats negative ids as a group
        // with no letter, so this row at index 0 gets a hidden header. It is inserted after
        // filtering, so the predicates never see it.
        if (showNewNumber) {
            ContactData noValue = new ContactData() {
                @Override
                public int getContactId() {
                    return -1;
                }
            };
            flatten.add(0, ContactModelSingleNumber.from(noValue, new PhoneNumber("NEW PHONE", "Новый номер")));
        }

        mContacts = Collections.unmodifiableList(flatten);
        mNavTitle = builder.mNavTitle;

        // Runs last because the list setup adds mContacts to the adapter and the navigation bar
        // needs the title.
        initDialog();
    }

    private void initDialog() {
        // The other init steps look up their views inside this dialog, so it must exist before
        // initNavBar and initContactsRecyclerView run.
        mDialog = DialogFullScreen.createTransparentDialog(mActivity, DIALOG_LAYOUT_ID, NAVBAR_BG_COLOR_ID);
        initNavBar();
        initContactsRecyclerView();
    }

    private void initToolbar() {
        //nav bar
        mNavBackButton = findViewById(R.id.nav_back_button);
        mNavBackButton.setOnClickListener(v -> dismiss());

        //nav title
        mNavTitleTv = findViewById(R.id.nav_title_tv);
        mNavTitleTv.setText(mNavTitle);

        mBlockSearchbar = new BlockSearchbar(findViewById(com.mts.talker.R.id.toolbar), mSearchbarListener);
    }


    private void initNavBar() {
        navigationBar = new BlockNavigationBar(findViewById(com.mts.talker.R.id.toolbar), mNavTitle);

        // Each search string goes straight into the item adapter's filter, just as the searchbar
        // listener does.
        navigationBar.setSearchMenu(new ITaskResult<String>() {
            @Override
            public void result(String value) {
                mContactsItemAdapter.filter(value);
            }
        }, null, null);

        // The close icon gets a 16dp end margin converted to pixels; tapping it dismisses the
        // dialog, like the back button.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.setMargins(0, 0, UtilDisplay.dpToPx(16), 0);
        ThemedImageView imageCloseView = new ThemedImageView(mActivity.getBaseContext(), null, 0);
        imageCloseView.setImageResource(R.drawable.ic_cross);
        imageCloseView.setTag(App.getContext().getString(R.string.tag_tinned_img));
        imageCloseView.setLayoutParams(iconParams);
        navigationBar.addMenuView(imageCloseView, v -> dismiss());
    }

    private void initContactsRecyclerView() {
        mContactsRecyclerView = findViewById(R.id.contacts_recycler_view);
        mContactsRecyclerView.setHasFixedSize(true);
        mContactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mContactsRecyclerView.setLayoutManager(manager);

        // The predicate has to be attached before any filter call, since it alone decides which
        // rows match the text.
        mContactsItemAdapter.getItemFilter().withFilterPredicate(new ContactsPredicate());
        mAdapter = new CustomAdapter();
        mAdapter.addAdapter(0, mContactsItemAdapter);
        mAdapter.setHasStableIds(false);
        // The decoration asks mAdapter for a header id at each position and draws a new header
        // wherever the id changes.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mContactsRecyclerView.addItemDecoration(headersDecor);

        // The decoration caches headers, so clearing them on every full change, such as a filter
        // result, keeps the letters in step with the visible rows.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        mContactsRecyclerView.setAdapter(mAdapter);
        // Rows appear in flattened order, with the optional new-number row first.
        mContactsItemAdapter.add(mContacts);

        mGestureDetector = new GestureDetectorCompat(mActivity, new CustomGestureDetector());
        // Long press is turned off so that holding a finger on a row is not handled as a
        // long-press gesture.
        mGestureDetector.setIsLongpressEnabled(false);
        mContactsRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
    }

    /**
     * Both predicates exclude on true. For example, if contact X has numbers 1, 2 and 3 and the
     * number filter rejects 2, the result holds rows X/1 and X/3; if it rejects all three, X adds
     * nothing.
     */
    private List<ContactModel> flatMapWithFilter(final List<ContactData> list) {
        List<ContactModel> result = new LinkedList<>();
        for (ContactData contactData : list) {
            if (mFilterContactPredicate != null && mFilterContactPredicate.test(contactData)) {
                continue;
            }

            List<PhoneNumber> phoneNumberList = new LinkedList<>();

            // Surviving numbers are gathered first, so that a contact with none left can be
            // skipped before any row is made for it.
            for (PhoneNumber phoneNumber : contactData.getPhoneList()) {
                if (mFilterPhoneNumberPredicate != null && mFilterPhoneNumberPredicate.test(phoneNumber))
                    continue;
                phoneNumberList.add(phoneNumber);
            }

            if (phoneNumberList.isEmpty())
                continue;

            for (PhoneNumber phoneNumber : phoneNumberList) {
                result.add(ContactModelSingleNumber.from(contactData, phoneNumber));
            }
        }

        return result;
    }

    /**
     * These delegate to the dialog, which exists from construction on.
     */
    public void show() {mDialog.show();}

    public void dismiss() {mDialog.dismiss();}

    public boolean isShowing() {return mDialog.isShowing();}

    /**
     * The cast is unchecked: the caller's target type must match the real view, or a
     * ClassCastException is thrown at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(@IdRes int id) {
        return (T) mDialog.findViewById(id);
    }

    private int getDimensionPixelSize(@DimenRes int res) {
        return mActivity.getResources().getDimensionPixelSize(res);
    }

    private Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mActivity, id);
    }

    /**
     * Intercepts a gesture only when the gesture detector reports a completed tap on a number row.
     */
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = mContactsRecyclerView.findChildViewUnder(e.getX(), e.getY());
            // Only number rows feed the gesture detector, so touches on other views are never
            // intercepted here.
            if ((child != null) && (mContactsRecyclerView.getChildViewHolder(child) instanceof ContactModelSingleNumber.SingleNumberContactViewHolder)) {
                return mGestureDetector.onTouchEvent(e);
            }
            return false;
        }

    };

    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = mContactsRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) return false;
            // NO_POSITION shows up while the layout is changing, and the tap is then ignored.
            // Otherwise the position indexes the item adapter directly, because that adapter is
            // the only one.
            int position = mContactsRecyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) return false;
            ContactModel item = mContactsItemAdapter.getAdapterItem(position);
            if (item instanceof ContactModelSingleNumber) {
                mOnNumberItemClickListener.onItemClick(position, ((ContactModelSingleNumber) item).getDisplayPhoneNumber());
                return true;
            }

            return false;
        }

    }

    interface OnPhoneNumberItemClickListener {
        /**
         * @param position - adapter position
         */
        void onItemClick(int position, PhoneNumber phoneNumber);
    }

    private final OnPhoneNumberItemClickListener mOnNumberItemClickListener = new OnPhoneNumberItemClickListener() {
        @Override
        public void onItemClick(int position, PhoneNumber phoneNumber) {
            // The keyboard is hidden and the dialog dismissed before the listener runs. For the
            // new-number row, the listener receives the id -1 placeholder contact.
            UtilDisplay.keyboardHide(mActivity);
            dismiss();
            if (mListener != null) {
                ContactModel item = mContactsItemAdapter.getAdapterItem(position);
                mListener.onContactSelect(item.getContact(), phoneNumber);
            }
        }
    };

    private class CustomAdapter extends FastAdapter<ContactModel> implements StickyRecyclerHeadersAdapter<HeaderViewHolder> {

        @Override
        public long getHeaderId(int position) {
            // The header id is the character code of the display name's first character. "anna"
            // gives 'a' (97) and "+7 Office" gives '#' (35), so upper and lower case form separate
            // groups, and every negative-id row shares -1.
            if (mContactsItemAdapter.getAdapterItem(position).getContact().getContactId() < 0)
                return -1;
            char letter = ContactManager.getDisplayName(mContactsItemAdapter.getAdapterItem(position).getContact()).charAt(0);
            if (!Character.isLetter(letter))
                letter = '#';
            return letter;
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = mDialog.getLayoutInflater().inflate(R.layout.contacts_selector_dialog_header_item_view, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            // Mirrors getHeaderId, so the header text always matches the grouping; the new-number
            // row's header view is hidden.
            if (mContactsItemAdapter.getAdapterItem(position).getContact().getContactId() < 0) {
                holder.mHeaderTv.setVisibility(View.GONE);
                return;
            }
            char letter = ContactManager.getDisplayName(mContactsItemAdapter.getAdapterItem(position).getContact()).charAt(0);
            if (!Character.isLetter(letter))
                letter = '#';
            holder.mHeaderTv.setText(String.valueOf(letter));
        }

    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mHeaderTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderTv = itemView.findViewById(R.id.header_tv);
        }
    }

    private static class ContactsPredicate implements IItemAdapter.Predicate<ContactModel> {

        @Override
        public boolean filter(ContactModel item, CharSequence constraint) {
            // search text is matched literally, not as a regular expression
            String constraintStr = Pattern.quote(String.valueOf(constraint).toLowerCase());
            String name = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            return name.matches("(.*)" + constraintStr + "(.*)") || name.matches("(.*)" + constraintStr + "(.*)");
        }

    }

}
