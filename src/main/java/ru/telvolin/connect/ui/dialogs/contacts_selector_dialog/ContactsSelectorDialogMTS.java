/*
 * Shows a full-screen picker listing device contacts and other chats, and reports the user's pick
 * to an OnActionListener along with the current dispatch type, RCS or SMS. The Builder collects
 * contacts, chats, filter predicates and options. The private constructor flattens them into one
 * sorted list of single-number rows, optionally headed by a new-number row, then inflates the
 * dialog and sets up the navigation bar, the list and the SMS switch in that order. dispatchType
 * is shared state: the SMS switch and the heavy-content rule change it, and each change refilters
 * the adapter so SMS mode hides chats that carry a conversation id. Row taps come from a gesture
 * detector fed by an item touch listener, not from per-row click listeners.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog;

import static ru.telvolin.connect.database.MessageDispatchTypeEnum.RCS;
import static ru.telvolin.connect.database.MessageDispatchTypeEnum.SMS;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import ru.tormevex.ui.dialogs.DialogFullScreen;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.function.Predicate;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.views.helpers.CustomDividerDecoration;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockSearchbar;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

import theme.ThemedImageView;

public final class ContactsSelectorDialogMTS {

    private static final String TAG = ContactsSelectorDialog.class.getSimpleName() ;

    private static final int DIALOG_LAYOUT_ID = R.layout.contacts_selector_dialog_mts;
    private static final int NAVBAR_BG_COLOR_ID = R.color.common_black_20;

    /**
     * onOtherChatSelect's return value decides whether the dialog closes; after onContactSelect
     * and onNewNumberClick this class always calls dismiss.
     */
    public interface OnActionListener {
        /**
         * Вызывается при выборе контакта
         *
         * @param contact Выбранный контакт
         * @param phone   Выбранный телефон
         */
        void onContactSelect(ContactData contact, PhoneNumber phone, MessageDispatchTypeEnum dispatchType);

        /**
         * Вызывается при нажатии на строку нового номера
         */
        void onNewNumberClick();

        /**
         * Вызывается при выборе другого чата
         * @return true - закрыть форму
         */
        boolean onOtherChatSelect(OtherChatInfoModel otherChat, MessageDispatchTypeEnum dispatchType);
    }

    /**
     * Created in initDialog during construction, so show, dismiss, isShowing and findViewById can
     * use it afterwards.
     */
    private Dialog mDialog;

    private RecyclerView mContactsRecyclerView;
    private LinearLayout newNumberContainer;
    private LinearLayout switchContainer;
    private SwitchCompat switchSMS;

    /**
     * Holds the rows on screen. filterAdapterItems replaces its items, and the search text narrows
     * them through ContactsPredicate.
     */
    private final ItemAdapter<ContactModel> mContactsItemAdapter = new ItemAdapter<>();
    private CustomAdapter mAdapter;

    private GestureDetectorCompat mGestureDetector;
    private View mNavBackButton;
    private TextView mNavTitleTv;
    private BlockSearchbar mBlockSearchbar;
    private BlockNavigationBar navigationBar = null;
    private final String mNavTitle;

    @Nullable
    private Predicate<ContactData> mFilterContactPredicate;
    @Nullable
    private Predicate<PhoneNumber> mFilterPhoneNumberPredicate;

    /**
     * Starts from the Builder value. initComponent can force it to RCS and sendAsSmsSwipe rewrites
     * it. It is passed to every selection callback and decides which rows filterAdapterItems
     * shows.
     */
    private MessageDispatchTypeEnum dispatchType;
    private Boolean isContainsHeavyContent;
    /**
     * Master row list, fixed at construction. filterAdapterItems always copies from it, so
     * switching back to RCS brings back the chats hidden in SMS mode.
     */
    private final List<ContactModel> mContacts;
    private final boolean showNewNumber;
    private final OnActionListener mListener;
    private final Activity mActivity;

    private ContactsSelectorDialogMTS(Builder builder) {
        this.mActivity = builder.mActivity;
        this.mListener = builder.mListener;

        // Both predicates must be stored before flatMapWithFilter runs below, because it reads
        // these fields and not the builder's.
        this.mFilterContactPredicate = builder.mContactPredicate;
        this.mFilterPhoneNumberPredicate = builder.mPhoneNumberPredicate;

        List<ContactModel> contacts = flatMapWithFilter(builder.mContacts, builder.mOtherChats);
        this.showNewNumber = builder.showNewNumber;
        if (this.showNewNumber) {
            // Placeholder contact for the new-number row; the only method it overrides returns an
            // id of -1.
            ContactData newNumberContact = new ContactData() {
                @Override public int getContactId() {
                    return -1;
                }
            };
            // Inserted at index 0 after flatMapWithFilter has already sorted, so this row stays
            // first whatever its label. The LinkedList returned there makes the front insert
            // cheap.
            contacts.add(0, ContactModelSingleNumber.from(
                    newNumberContact,
                    new PhoneNumber(
                            this.mActivity.getString(R.string.screen_messenger_new_chat_phone_main_data),
                            this.mActivity.getString(R.string.screen_messenger_new_chat_title)
                    )));
        }

        this.dispatchType = builder.dispatchType;
        this.isContainsHeavyContent = builder.isContainsHeavyContent;

        // Wrapped read-only only after the optional insert, so nothing later can change the master
        // list.
        this.mContacts = Collections.unmodifiableList(contacts);
        this.mNavTitle = builder.mNavTitle;

        // Runs last because the init steps read mNavTitle, dispatchType, isContainsHeavyContent
        // and mContacts. Field initializers such as mOnItemTouchListener have already run before
        // this constructor body, so they are set by now.
        initDialog();
    }

    /**
     * The dialog must exist first because each step finds its views through it. The list is
     * attached before initComponent, whose heavy-content branch refilters that adapter.
     */
    private void initDialog() {
        mDialog = DialogFullScreen.createTransparentDialog(mActivity, DIALOG_LAYOUT_ID, NAVBAR_BG_COLOR_ID);
        initNavBar();
        initContactsRecyclerView();
        initComponent();
    }

    private void initComponent() {

        switchSMS = findViewById(R.id.switch_send_as_sms);
        switchContainer = findViewById(R.id.switch_container);
        newNumberContainer = findViewById(R.id.new_number_container);

        // The listener is attached before setChecked. So if setChecked changes the switch state,
        // it fires sendAsSmsSwipe, which recomputes dispatchType from the user flags and refilters
        // the list.
        switchSMS.setOnCheckedChangeListener((compoundButton, b) -> sendAsSmsSwipe());
        switchSMS.setChecked(dispatchType == SMS);

        // isContainsHeavyContent is unboxed here, so it must not be null. Heavy content with RCS
        // enabled forces RCS and hides the switch, so SMS cannot be picked. The list is refiltered
        // so chats hidden for SMS come back.
        if(isContainsHeavyContent && ControllerAuth.INSTANCE.isRcsEnable()){
            switchContainer.setVisibility(View.GONE);
            this.dispatchType = RCS;
            filterAdapterItems();

            // With the switch hidden, the new-number container gets a 10 dp top margin. The cast
            // requires its parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newNumberContainer.getLayoutParams();
            layoutParams.topMargin = UtilDisplay.dpToPx(10);
            newNumberContainer.setLayoutParams(layoutParams);

        } else if (!ControllerAuth.INSTANCE.isVirtual() || !ControllerAuth.INSTANCE.isRcsEnable()) {
            // Outside the heavy-content case, the switch stays visible only for a virtual user
            // with RCS enabled. For example, a virtual user with RCS disabled gets it hidden.
            switchContainer.setVisibility(View.GONE);
        }
        // Without a listener this tap does nothing, and the dialog stays open.
        newNumberContainer.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onNewNumberClick();
                dismiss();
            }
        });
    }

    private void initToolbar() {
        mNavBackButton = findViewById(R.id.nav_back_button);
        mNavBackButton.setOnClickListener(v -> dismiss());
        mNavTitleTv = findViewById(R.id.nav_title_tv);
        mNavTitleTv.setText(mNavTitle);
        mBlockSearchbar = new BlockSearchbar(findViewById(com.mts.talker.R.id.toolbar), mSearchbarListener);
    }

    private void initNavBar() {
        // -- navigation bar.
        navigationBar = new BlockNavigationBar(findViewById(com.mts.talker.R.id.toolbar), mNavTitle);


        // Text typed into the navigation bar's search filters the adapter through
        // ContactsPredicate.
        this.navigationBar.setSearchMenu(new ITaskResult<String>() {
            @Override
            public void result(String param) {
                mContactsItemAdapter.filter(param);
            }
        }, null, null);

        // -- Добавляем кнопку закрыть.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 16 dp gap to the right of the close icon.
        layoutParams.setMargins(0, 0, UtilDisplay.dpToPx(16), 0);

        ThemedImageView closeAction = new ThemedImageView(mActivity.getBaseContext(), null, 0);
        closeAction.setImageResource(R.drawable.ic_cross);
        closeAction.setTag(App.getContext().getString(R.string.tag_tinned_img));
        closeAction.setLayoutParams(layoutParams);
        // The close icon dismisses without calling any listener method.
        this.navigationBar.addMenuView(closeAction, (View.OnClickListener) v -> dismiss());
    }

    private void initContactsRecyclerView() {
        mContactsRecyclerView = findViewById(R.id.contacts_recycler_view);
        mContactsRecyclerView.setHasFixedSize(true);
        mContactsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mContactsRecyclerView.setLayoutManager(manager);

        CustomDividerDecoration dividerItemDecoration = new CustomDividerDecoration(mActivity, manager.getOrientation());

        // The light theme gets custom_divider; every other theme gets custom_divider_black.
        if (ThemeSwitcher.INSTANCE.getAppTheme().equals(AppTheme.LIGHT_THEME)) {
            dividerItemDecoration.setDrawable(getDrawable(R.drawable.custom_divider));
        } else {
            dividerItemDecoration.setDrawable(getDrawable(R.drawable.custom_divider_black));
        }

        dividerItemDecoration.setVerticalPadding(getDimensionPixelSize(R.dimen.d_padding_80dp), 0);
        mContactsRecyclerView.addItemDecoration(dividerItemDecoration);

        // The search predicate is installed before the adapter is attached, so every later filter
        // call uses it.
        mContactsItemAdapter.getItemFilter().withFilterPredicate(new ContactsPredicate());
        mAdapter = new CustomAdapter();
        // Only one sub-adapter is registered, at order 0. So a RecyclerView position is also the
        // index given to mContactsItemAdapter.getAdapterItem in the tap paths.
        mAdapter.addAdapter(0, mContactsItemAdapter);
        mAdapter.setHasStableIds(false);
        mContactsRecyclerView.setAdapter(mAdapter);
        // Fills the list for the starting dispatchType.
        filterAdapterItems();

        // Assigned during construction, before any touch can reach CustomGestureDetector, which
        // calls it without a null check.
        mOnNumberItemClickListener = (position, number) -> {
            UtilDisplay.keyboardHide(mActivity);
            boolean isNeedDismiss = true;
            if (mListener != null) {
                final ContactModel contact = mContactsItemAdapter.getAdapterItem(position);
                // A contact row reports the tapped number and then dismisses. A chat row, which
                // has no contact, lets onOtherChatSelect decide. With no listener, the dialog
                // still dismisses.
                if (contact.getContact() != null) {
                    mListener.onContactSelect(contact.getContact(), number, dispatchType);
                } else if (contact.getChatInfo() != null){
                    isNeedDismiss = mListener.onOtherChatSelect(contact.getChatInfo(), dispatchType);
                }
            }
            if (isNeedDismiss) {
                dismiss();
            }
        };
        mGestureDetector = new GestureDetectorCompat(mActivity, new CustomGestureDetector());
        // Long press is off, so a finger held down still gets onSingleTapUp on release instead of
        // being taken as a long press.
        mGestureDetector.setIsLongpressEnabled(false);
        mContactsRecyclerView.addOnItemTouchListener(mOnItemTouchListener);
    }

    /*
     * Private
     * */

    /**
     * Заполняем адаптер данными с учетом DispatchType
     */
    private void filterAdapterItems() {
        // RCS mode shows every row. Otherwise a row is kept when it has no chat info or its chat's
        // conversation id is empty. For example, in SMS mode a chat with a non-empty id is
        // dropped, while contact rows and the new-number row stay.
        List<ContactModel> list = new ArrayList<>();

        if (dispatchType == RCS)
            list.addAll(this.mContacts);
        else {
            for (ContactModel item : this.mContacts) {
                //демонстрируем пользователю только СМС-ки для СМС рассылки
                if (item.getChatInfo() == null || item.getChatInfo().getChatInfo().getConversation_id().isEmpty())
                    list.add(item);
            }
        }

        // Replaces the displayed rows all at once with the freshly built list.
        mContactsItemAdapter.clear();
        mContactsItemAdapter.add(list);
    }

    /**
     * Turns each contact into at most one row and each other chat into exactly one row, then sorts
     * by name. A contact is dropped when the contact predicate returns true or when none of its
     * numbers survive. A number is dropped when the number predicate returns true or it is a USSD
     * code. Example: numbers ["*100#", A, B] with no predicates give one row showing A.
     */
    private List<ContactModel> flatMapWithFilter(List<ContactData> contacts, List<OtherChatInfoModel> otherChats) {
        final List<ContactModel> contactModels = new LinkedList<>();

        for (ContactData contact : contacts) {
            if (mFilterContactPredicate != null && mFilterContactPredicate.test(contact)) {
                continue;
            }
            final List<PhoneNumber> validNumbers = new LinkedList<>();

            boolean hasVirtualConvers = false;
            for (PhoneNumber number : contact.getPhoneList()) {

                if ((mFilterPhoneNumberPredicate != null && mFilterPhoneNumberPredicate.test(number)) || UtilsFormatMsisdn.INSTANCE.isUssd(number.getMainData())) {
                    continue;
                }

                // Stops asking ControllerCapabilities once one valid number is capable. The flag
                // covers every valid number, not just the one displayed.
                if(!hasVirtualConvers)
                    hasVirtualConvers = ControllerCapabilities.INSTANCE.isContactCapableByMsisdn(number.getMainData());

                validNumbers.add(number);
            }

            if (validNumbers.isEmpty()) {
                continue;
            }
            // Only the first surviving number is shown for the contact.
            contactModels.add(ContactModelSingleNumber.from(contact, validNumbers.get(0), hasVirtualConvers));
        }

        for (OtherChatInfoModel infoModel : otherChats) {
            contactModels.add(ContactModelSingleNumber.from(infoModel));
        }

        // compareToIgnoreCase puts "anna" before "Boris" whatever the letter case.
        Collections.sort(contactModels, (sglNumber, sglNumber1) -> sglNumber.getName().compareToIgnoreCase(sglNumber1.getName()));

        return contactModels;
    }

    //Слушатель of search BAR
    private final BlockSearchbar.ISearchbarListener mSearchbarListener = new BlockSearchbar.SimpleSearchbarListener() {
        @Override
        public void onSearch(final String text) {
            mContactsItemAdapter.filter(text);
        }

        @Override
        public void onClear() {
            mContactsItemAdapter.filter(null);
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            final View child = mContactsRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) { //Click on the free space in the view
                return false;
            }

            final RecyclerView.ViewHolder viewHolder = mContactsRecyclerView.getChildViewHolder(child);
            if (viewHolder instanceof ContactModelSingleNumber.SingleNumberContactViewHolder) {
                return mGestureDetector.onTouchEvent(e);
            }

            return false;
        }
    };

    /**
     * CustomGestureDetector calls this without a null check. That works because
     * initContactsRecyclerView sets it during construction.
     */
    private OnPhoneNumberItemClickListener mOnNumberItemClickListener;

    private void sendAsSmsSwipe() {
        // SMS needs both the switch on and a virtual user, unless RCS is disabled. With RCS
        // enabled, the switch on for a non-virtual user still gives RCS.
        if ((this.switchSMS.isChecked() && ControllerAuth.INSTANCE.isVirtual()) || !ControllerAuth.INSTANCE.isRcsEnable()) {
            this.dispatchType = SMS;
        } else
            this.dispatchType = RCS;

        // Refilters so SMS mode drops chats with a conversation id and RCS mode restores them.
        filterAdapterItems();
    }

    //--------------------------------------------------------------------------------------------------
    //
    //  Dialog logic
    //
    //--------------------------------------------------------------------------------------------------

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Searches the dialog's content, not the activity's; Dialog.findViewById returns null for an
     * id missing from that layout.
     */
    private <T extends View> T findViewById(int id) {
        return mDialog.findViewById(id);
    }

    private int getDimensionPixelSize(int resId) {
        return mActivity.getResources().getDimensionPixelSize(resId);
    }

    private Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(mActivity, resId);
    }

    //--------------------------------------------------------------------------------------------------
    //
    //  Builder
    //
    //--------------------------------------------------------------------------------------------------

    public static class Builder {

        private boolean showNewNumber;
        /**
         * addContact and addOtherChats copy elements into these lists, so later edits to the
         * caller's list do not reach the dialog.
         */
        private final List<ContactData> mContacts = new LinkedList<>();
        private final List<OtherChatInfoModel> mOtherChats = new LinkedList<>();
        /**
         * The default is computed when the Builder is created: RCS if RCS is enabled at that
         * moment, otherwise SMS.
         */
        private MessageDispatchTypeEnum dispatchType = ControllerAuth.INSTANCE.isRcsEnable() ? RCS : SMS ;
        /**
         * Defaults to false; initComponent unboxes the value, so the setter needs a non-null
         * argument.
         */
        private Boolean isContainsHeavyContent = false ;
        private final Activity mActivity;
        private OnActionListener mListener;
        private Predicate<ContactData> mContactPredicate;
        private Predicate<PhoneNumber> mPhoneNumberPredicate;
        private final String mNavTitle;

        public Builder(final Activity activity, final String title, final OnActionListener listener) {
            mActivity = activity;
            mNavTitle = title;
            mListener = listener;
        }

        public Builder(final Activity activity, final int stringId, final OnActionListener listener) {
            this(activity, activity.getString(stringId), listener);
        }

        public Builder addContact(final List<? extends ContactData> contacts) {
            this.mContacts.addAll(contacts);
            return this;
        }

        public Builder addOtherChats(final List<? extends OtherChatInfoModel> list) {
            mOtherChats.addAll(list);
            return this;
        }

        public Builder withNewNumber(boolean showNewNumber) {
            this.showNewNumber = showNewNumber;
            return this;
        }

        /**
         * Метод для добавления контактов
         * <p>
         * Внимание! Адаптер не следит за удалением/добавлением контактов для UI актуализации.
         * Необходимо перестраивать УИ в activity самостоятельно
         */
        public Builder addContact(final ContactData contact) {
            mContacts.add(contact);
            return this;
        }

        /**
         * Метод для фильтрации контактов
         * <p>
         * Контакты для которых {@link Predicate#test(Object)} вернул <b>true</b> не отображаются в списке
         */
        public Builder setContactFilter(@NonNull final Predicate<ContactData> filter) {
            mContactPredicate = filter;
            return this;
        }

        /**
         * Метод для фильтрации телефонных номеров
         * <p>
         * После фильтрации телефонных номеров и удаления всех телефонных номеров из контакта контакт отображаться не будет
         */
        public Builder setPhoneNumberFilter(@NonNull final Predicate<PhoneNumber> filter) {
            mPhoneNumberPredicate = filter;
            return this;
        }

        /**
         * Only a starting value. initComponent may force RCS, and toggling the switch overrides
         * it.
         */
        public Builder setDispatchType(final MessageDispatchTypeEnum dispatchType) {
            this.dispatchType = dispatchType;
            return this;
        }

        public Builder setIsContainsHeavyContent(final Boolean isContainsHeavyContent) {
            this.isContainsHeavyContent = isContainsHeavyContent;
            return this;
        }

        /**
         * The dialog is inflated and set up right away, but it appears only after show().
         */
        public ContactsSelectorDialogMTS build() {
            return new ContactsSelectorDialogMTS(this);
        }
    }

    /* --
     * Predicates adapter
     */

    private static class ContactsPredicate implements IItemAdapter.Predicate<ContactModel> {

        /**
         * Returns true when the lower-cased search text appears anywhere in the lower-cased
         * display name. For example, "an" matches both "Ivan" and "Anna".
         */
        @Override
        public boolean filter(final ContactModel item, final CharSequence constraint) {

            final String constraintStr = String.valueOf(constraint).toLowerCase();

            final String itemDisplayName = ContactManager.getDisplayName(item.getContact()).toLowerCase();
            final boolean matchLine = itemDisplayName.matches(CONTS_START_WITH_PREDICATE(constraintStr));
            return matchLine || itemDisplayName.matches(CONTS_START_WITH_PREDICATE(constraintStr));
        }

        // Search text is matched literally, not as a regular expression
        private static String CONTS_START_WITH_PREDICATE(final String prefix) {
            // For input "+7" the pattern keeps "+" as a literal character, so it is not read as a
            // quantifier.
            return "(.*)" + Pattern.quote(prefix) + "(.*)";
        }
    }

    private class CustomAdapter extends FastAdapter<ContactModel> {
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }
    }

    //--------------------------------------------------------------------------------------------------
    //
    //  Misc classes
    //
    //--------------------------------------------------------------------------------------------------

    interface OnPhoneNumberItemClickListener {
        /**
         * Receives the tapped adapter position and that row's displayed phone number.
         */
        void onItemClick(int position, PhoneNumber itemViewModel);
    }

    private class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning false leaves the initial down event unclaimed by onInterceptTouchEvent, so the
         * row view still gets it.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            final View child = mContactsRecyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child == null) { //Click on the free space in the view
                return false;
            }
            // A tap on a row with no adapter position is ignored.
            final int position = mContactsRecyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) { //No position in the TAP
                return false;
            }

            final ContactModel contact = mContactsItemAdapter.getAdapterItem(position);
            if (contact instanceof ContactModelSingleNumber) {
                // Only ContactModelSingleNumber rows trigger a selection. Returning true lets
                // onInterceptTouchEvent claim this up event.
                mOnNumberItemClickListener.onItemClick(position, ((ContactModelSingleNumber) contact).getDisplayPhoneNumber());
                return true;
            }

            return false;
        }
    }
}
