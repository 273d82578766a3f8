/*
 * Shows one address-book contact: avatar and name, a list of phones, emails, addresses and other
 * fields, media tabs, a call-record counter, and a popup menu with edit, delete and block actions.
 * init inflates the popup, finds views, then fills each part, and contactData must already be set
 * because initControlButtons dereferences it directly. contactInfoFields is shared state:
 * setPageData fills it at once, the ViewModel's chat-id result rebuilds it with phones in
 * createPhoneData, and capability callbacks swap single phone rows in place. Block state is read
 * on a worker thread and applied on the UI thread, and the loader's visibility acts as a busy flag
 * that holds back navigation.
 */
package ru.telvolin.connect.screens.contact_info;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.main.TypedFields;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.intent.UtilIntentMail;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.database.BlackListType;
import ru.telvolin.connect.database.entity.BlackListEntity;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.dialogs.DialogConfirmDeleteContact;
import ru.telvolin.connect.dialogs.DialogContactNumbers;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.chats.BlackListRepository;
import ru.telvolin.connect.helpers.chats.ChatMediaRepository;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerSettings;
import ru.telvolin.connect.logic.controllers.capabilities.ControllerCapabilities;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.IScreenContacts;
import ru.telvolin.connect.screens.ScreenEditContact;
import ru.telvolin.connect.screens.blocked_people.BlackListHelper;
import ru.telvolin.connect.screens.chats_stream.sms_chat_detailed.ScreenChatDetailedStream;
import ru.telvolin.connect.screens.contact_info.adapter.ContactInfoAdapter;
import ru.telvolin.connect.screens.contact_info.data.ContactInfo;
import ru.telvolin.connect.screens.contact_info.data.ContactInfoType;
import ru.telvolin.connect.screens.contacts_information.TabMediaController;
import ru.telvolin.connect.screens.records.RecordsFragment;
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;
import ru.telvolin.connect.utils.record.RecordInfoHelper;

import theme.ThemedImageView;

public class ScreenContactInfo extends ABaseScreen implements IScreenContacts {

    TextView tvFavouriteButton;
    TextView tvDeleteUserButton;
    TextView tvChooseMainNumberButton;
    TextView tvProfileName;
    TextView tvBlockChat;
    TextView tvBlockCalls;
    TextView tvBlockAll;
    ImageView ivBlockChat;
    View blockChatDivider;
    View blockCallsDivider;
    View blockAllDivider;
    ConstraintLayout avatarContainer;
    CustomAvatarImageView ivAvatar;
    ImageView ivAvatarEdit;
    LinearLayout blockChatContainer;
    LinearLayout blockCallsContainer;
    LinearLayout blockAllContainer;
    ViewGroup parentLayout;
    RecyclerView rvContactInfo;
    /**
     * Looked up again in initTabs before the media controller is built.
     */
    private ViewPager pager;
    private TabLayout tabLayout;
    private TabMediaController tabMediaController;
    /**
     * One popup is reused for every menu tap, and its child views are looked up from popupView,
     * not from the screen layout.
     */
    PopupWindow popupMenu;
    View popupView;
    TextView deleteContact;
    TextView changeContact;
    LottieAnimationView loader;

    TextView recCount;
    ViewGroup records;

    BlockNavigationBar navigationBar;

    /**
     * Replaced by a freshly read instance in refreshContacts, so lambdas that read the field see
     * the latest contact.
     */
    private ContactData contactData;
    /**
     * Optional. When null, the media tabs use chat id -1 and take the number from the contact.
     */
    private Chat chat;


    private ContactInfoAdapter contactInfoAdapter;
    /**
     * Rows handed to the adapter. Each rebuild clears it and refills it before setItems is called
     * again.
     */
    private List<ContactInfo> contactInfoFields = new ArrayList<>();

    private ContactInfoViewModel mViewModel;
    /**
     * Maps a phone's text, exactly as stored in the row, to its chat id for the SMS action. If two
     * phones have the same text, the later one overwrites the earlier. A text that is not present
     * gives null.
     */
    private LinkedHashMap<String, Long> chatIdMap = new LinkedHashMap<>();
    /**
     * Collects the record-count subscriptions so that onDestroy can cancel them.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_contact_info;
    }

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }

    // A getter, so that Kotlin callers can set the contact through property syntax.
    public ContactData getContactData() { return contactData; }

    /**
     * Re-reads the contact and its block state each time the screen is shown.
     */
    @Override
    public void onScreenShow() {
        refreshContacts();
        updateBlackListViews();
    }

    @Override
    protected void init() {
        // Scoped to this screen, so the ViewModel lives as long as the screen does.
        mViewModel = ViewModelProviders.of(this).get(ContactInfoViewModel.class);
        // Must run before findViews, which reads the popup's children from popupView.
        setPopUpWindow();
        findViews();

        // Order matters. initNavigationBar sets listeners on the popup views found just above, and
        // initRecyclerView creates the adapter that setPageData feeds.
        initTabs();
        initNavigationBar();
        initRecyclerView();
        initProfileMainData();
        setPageData();
        initControlButtons();
    }

    private void findViews() {
        deleteContact = popupView.findViewById(R.id.delete_contact);
        changeContact = popupView.findViewById(com.mts.talker.R.id.change_contact);
        tvBlockChat = popupView.findViewById(com.mts.talker.R.id.tv_block_chat);
        tvBlockCalls = popupView.findViewById(com.mts.talker.R.id.tv_block_calls);
        tvBlockAll = popupView.findViewById(R.id.tv_block_contact);
        ivBlockChat = popupView.findViewById(R.id.iv_block_chat);
        blockChatDivider = popupView.findViewById(R.id.divider_block_chat);
        blockCallsDivider = popupView.findViewById(R.id.divider_block_calls);
        blockAllDivider = popupView.findViewById(R.id.divider_block_contact);
        blockChatContainer = popupView.findViewById(R.id.block_chat_container);
        blockCallsContainer = popupView.findViewById(R.id.block_calls_container);
        blockAllContainer = popupView.findViewById(R.id.block_contact_container);

        avatarContainer = findView(R.id.profile_avatar_container);
        ivAvatar = findView(com.mts.talker.R.id.profile_avatar);
        ivAvatarEdit = findView(R.id.profile_avatar_edit);
        tvProfileName = findView(R.id.profile_name);
        tvChooseMainNumberButton = findView(com.mts.talker.R.id.choose_main_number);
        tvDeleteUserButton = findView(R.id.delete_user);
        tvFavouriteButton = findView(com.mts.talker.R.id.add_to_favourite);
        parentLayout = findView(R.id.parentLayout);
        rvContactInfo = findView(R.id.contact_info_recycler_view);
        recCount = findView(com.mts.talker.R.id.rec_count);
        records = findView(R.id.records);
        pager = findView(com.mts.talker.R.id.pager);
        tabLayout = findView(com.mts.talker.R.id.tab_layout);
        loader = findView(R.id.loader);
    }

    /**
     * Reloads the contact list, then reads the full contact again by the id of the old instance.
     * This needs contactData to be non-null on entry.
     */
    @Override
    public void refreshContacts() {
        // Запросим основные контакты
        ContactManager.reinitContacts(() -> {
            // По идентификатору, который берётся из основных контактов вычитаем полный контакт с номерами, адресами и т.д.
            contactData = ContactManager.getContactById(contactData.getContactId());

            // The contact is gone, for example deleted elsewhere, so the screen closes instead of
            // showing stale data.
            if (null == contactData) {
                backScreen();
                return;
            }

            // Redraws the header and then rebuilds the rows from the new instance.
            initProfileMainData();
            setPageData();
            checkMainNumber();
        });
    }


    /**
     * Adds a back action that logs an event, plus a menu icon built in code with a 16dp right
     * margin. Tapping the icon opens the popup below it, lifted up by 30dp.
     */
    private void initNavigationBar() {
        navigationBar = new BlockNavigationBar(findView(R.id.block_navigation_bar),
                activity.getString(R.string.navbar_title_contact));
        navigationBar.setBackCallback(view -> {
            Event.vntKontOnContactItemBackClick(requireContext());
            backScreen();
        });

        ThemedImageView menuImageView = new ThemedImageView(App.getContext(),null,0);
        menuImageView.setImageResource(R.drawable.ic_menu);
        menuImageView.setTag(App.getContext().getString(R.string.tag_tinned_img));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,UtilDisplay.dpToPx(16), 0);
        menuImageView.setLayoutParams(layoutParams);

        navigationBar.addMenuView(menuImageView,
                view -> popupMenu.showAsDropDown(view, 0, -UtilDisplay.dpToPx(30)));

        // Applies the current app theme to the new icon right away.
        menuImageView.onThemeSwitched(ThemeSwitcher.INSTANCE.getAppTheme());
        // The edit screen gets the contact instance that is current at tap time, and the popup
        // closes after navigation.
        changeContact.setOnClickListener((view) -> {
            Event.vntKontOnContactChangeClick(requireContext());
            ScreenEditContact screenEditContact = new ScreenEditContact();
            screenEditContact.setModeEdit(contactData);
            showScreen(screenEditContact);
            popupMenu.dismiss();
        });

        deleteContact.setOnClickListener((view) -> {
            Event.vntKontOnContactDeleteClick(requireContext());
            showDeleteContactConfirmDialog();
            popupMenu.dismiss();
        });

        // Needs the popup's block rows, which findViews has already filled.
        updateBlackListViews();
        navigationBar.setTitlesToCenter();
        checkMainNumber();
    }

    /**
     * The popup root is inflated with no parent, and the window wraps its content. The final true
     * makes the window focusable.
     */
    private void setPopUpWindow() {
        LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_contact_info, null);
        popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


    }

    /**
     * Runs on every resume and return, and each run adds one more subscription to
     * compositeDisposable. If call recording is ENABLED or NOT_ACTIVATED, tapping the row opens
     * the records list for the contact's raw numbers. Otherwise the row is hidden.
     */
    private void initRecords() {
        FeatureToggle.Status status = FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.CALL_RECORDING);

        if (status == FeatureToggle.Status.ENABLED || status == FeatureToggle.Status.NOT_ACTIVATED) {
            records.setOnClickListener((view) -> {
                ArrayList<String> numbers = new ArrayList<>();
                for (PhoneNumber phone : contactData.getPhoneList()) {
                    numbers.add(phone.getMainData());
                }
                showScreen(RecordsFragment.Companion.getInstance(null, numbers));
            });
            // Strips formatting from every phone, gathers them into one list, and asks for the
            // total record count on the io scheduler. The answer is handled on the main thread.
            compositeDisposable.add(Observable.fromIterable(() -> contactData.getPhoneList().iterator())
                    .map(value -> UtilFormatMsisdn.clearFormatting(value.getMainData(), true))
                    .toList()
                    .flatMap((RecordInfoHelper.Companion::getRecordsCountForInterlocutor))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recordsCount -> {
                        // For example, 3 records shows the row with "3", and 0 hides it. On error
                        // the stack trace is printed and the row is left as it was.
                        if (recordsCount > 0) {
                            records.setVisibility(View.VISIBLE);
                            recCount.setText(String.valueOf(recordsCount));
                        } else {
                            records.setVisibility(View.GONE);
                        }
                    }, Throwable::printStackTrace));
        } else {
            records.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up the adapter's row-action callback. The callback returns Unit because the adapter's
     * callback is a Kotlin function.
     */
    private void initRecyclerView() {
        rvContactInfo.setLayoutManager(new LinearLayoutManager(activity));
        contactInfoAdapter = new ContactInfoAdapter((position, clickType) -> {
            // The bounds check drops taps on a position that no longer exists after the list was
            // replaced.
            if (position >= 0 && position < contactInfoAdapter.getItemCount()) {
                ContactInfo contactInfo = contactInfoAdapter.getItem(position);

                // The number is stripped of formatting for navigation and calls. The chat-id
                // lookup uses the unformatted row text, which matches how createPhoneData filled
                // chatIdMap.
                String phone = UtilFormatMsisdn.clearFormatting(contactInfo.getContentText());
                switch (clickType) {
                    case SMS:
                        Event.vntKontOnContactInfoAction(requireContext(), Event.ContactAction.TEXT);
                        // Both chat screen variants are built, and the picker decides which one to
                        // show. The chat id may be null if the number has no chat.
                        NavigationChatDesignPicker.INSTANCE.showScreen(
                                ScreenChatDetailed.Companion.create(chatIdMap.get(contactInfo.getContentText()), phone),
                                ScreenChatDetailedStream.Companion.create(chatIdMap.get(contactInfo.getContentText()), phone),
                                activity);
                        break;

                    case CALL:
                        Event.vntKontOnContactInfoAction(requireContext(), Event.ContactAction.CALL);
                        // A call needs both microphone and phone permission. If either is missing,
                        // the permission handler runs and no call is started.
                        if (HelperPermissions.hasMicrophonePermission(activity) && HelperPermissions.hasPhonePermission(activity)) {
                            HelperPermissions.showBluetoothPermissionDialogAndRun(activity, () -> {
                                Engine.openScreenCallOutgoing(activity, phone);
                                return Unit.INSTANCE;
                            });
                        } else {
                            HelperPermissions.permissionsMicrAndPhoneHandler(activity);
                        }
                        break;

                    // The raw row text is used as the mail address.
                    case MAIL:
                        Event.vntKontOnContactInfoAction(requireContext(), Event.ContactAction.EMAIL);
                        initMailSend(contactInfo.getContentText());
                        break;

                    // Other row types have no action.
                    default:
                        break;
                }
            }
            return Unit.INSTANCE;
        });

        rvContactInfo.setAdapter(contactInfoAdapter);
    }

    /**
     * Header only. It does not touch the rows.
     */
    private void initProfileMainData() {
        ContactManager.displayAvatar(activity, contactData, ivAvatar);
        tvProfileName.setText(ContactManager.getDisplayName(contactData));
    }

    /**
     * Adds organization, post and only the first website as rows, and skips any empty string.
     */
    private void createProfileInfo() {
        //organization
        if (!contactData.getOrganization().getName().isEmpty()) {
            contactInfoFields.add(new ContactInfo(
                    contactData.getOrganization().getName(),
                    activity.getString(R.string.contact_profile_organization),
                    ContactInfoType.OTHER_INFO,
                    false,
                    false));
        }

        //post
        if (!contactData.getOrganization().getTitle().isEmpty()) {
            contactInfoFields.add(new ContactInfo(
                    contactData.getOrganization().getTitle(),
                    activity.getString(R.string.contact_profile_post),
                    ContactInfoType.OTHER_INFO,
                    false,
                    false));
        }

        //website
        if (contactData.getWebsitesList() != null) {
            if (!contactData.getWebsitesList().isEmpty() && !contactData.getWebsitesList().get(0).getWebsite().isEmpty()) {
                contactInfoFields.add(new ContactInfo(
                        contactData.getWebsitesList().get(0).getWebsite(),
                        activity.getString(R.string.contact_profile_web_site),
                        ContactInfoType.OTHER_INFO,
                        false,
                        false));
            }
        }
    }

    /**
     * Asynchronous. createPhoneData runs when the LiveData for the phones' chat ids emits, for as
     * long as this screen is active as the lifecycle owner. An exception thrown while starting the
     * request closes the screen.
     */
    private void populatePhoneData() {
        try {

            mViewModel.getChatId(contactData.getPhoneList()).observe(this, this::createPhoneData);
        } catch (Exception e) {
            backScreen();
        }


    }

    /**
     * Builds the list from scratch: clearInfo drops everything added before, including what
     * setPageData put in. After this the list holds the profile rows, then phones, emails,
     * addresses and the note, in that order.
     */
    private void createPhoneData(LinkedHashMap<PhoneNumber, Long> phoneNumbers) {
        // Null when the contact has no main number set.
        PhoneNumber mainNumber = ContactManager.getMainNumber(contactData);
        TypedValue tv = new TypedValue();

        clearInfo();
        createProfileInfo();

        for (Map.Entry<PhoneNumber, Long> phoneNumber : phoneNumbers.entrySet()) {
            PhoneNumber number = phoneNumber.getKey();
            String type;
            // A non-zero label id maps to a standard type name. Id 0 means a custom label, so its
            // own name is used.
            if (number.getLabelId() != 0) {
                type = ContactManager.getFieldType(TypedFields.PHONE, number.getLabelId());
            } else {
                type = number.getLabelName();
            }
            String msisdn = number.getMainData();
            // For example, a single phone with no main number is still flagged. With two phones
            // and no main number, neither is flagged.
            boolean showMainFlag = (null != mainNumber && mainNumber.equals(number)) || (phoneNumbers.size() == 1);
            // Starts from the capability already known for the number. checkMsisdnsCapability may
            // refine it later.
            boolean capableByMsisdn = ControllerCapabilities.INSTANCE.isContactCapableByMsisdn(msisdn);
            ContactInfo contactInfo = new ContactInfo(msisdn, type, ContactInfoType.PHONE, showMainFlag, capableByMsisdn);
            chatIdMap.put(msisdn, phoneNumber.getValue());
            contactInfoFields.add(contactInfo);
        }
        createEmailData();
        createAddressData();
        createNote();
        contactInfoAdapter.setItems(contactInfoFields);
        // Live capability checks run only when both the auth controller's RCS flag and the
        // incoming-messages setting are on.
        if (ControllerAuth.INSTANCE.isRcsEnable() && ControllerSettings.INSTANCE.isIncomingMessageEnable())
            checkMsisdnsCapability(contactInfoFields);
    }

    /**
     * The parameter shadows the field. The loop walks the list passed in, while the callback reads
     * and writes the field itself.
     */
    private void checkMsisdnsCapability(List<ContactInfo> contactInfoFields) {

        for (ContactInfo contactInfo : contactInfoFields) {
            if (contactInfo.getType() == ContactInfoType.PHONE) {
                String msisdn = contactInfo.getContentText();

                // Each phone row gets its own asynchronous check, and results can come back in any
                // order.
                ControllerCapabilities.INSTANCE.checkCapabilitiesByMsisdn(msisdn, null,
                        capable -> {
                            // A null result is ignored. The contains check skips rows that a later
                            // rebuild has already removed.
                            if (capable != null && this.contactInfoFields.contains(contactInfo)) {
                                int index = this.contactInfoFields.indexOf(contactInfo);
                                // Rows are replaced, not changed in place: the copy keeps every
                                // field except the new capability value.
                                this.contactInfoFields.set(
                                        index,
                                        new ContactInfo(
                                                contactInfo.getContentText(),
                                                contactInfo.getLabelText(),
                                                contactInfo.getType(),
                                                contactInfo.getShowMainFlag(),
                                                capable
                                        ));
                                // The whole list is sent again for each updated row.
                                contactInfoAdapter.setItems(this.contactInfoFields);
                            }
                        });
            }
        }
    }

    /**
     * Every email gets the same generic label. A row already in the list is not added twice.
     */
    private void createEmailData() {
        if (contactData.getEmailList() != null) {
            if (!contactData.getEmailList().isEmpty()) {              //если список не пуст
                for (int i = 0; i < contactData.getEmailList().size(); i++) {
                    String type = activity.getString(R.string.email);
                    String email = contactData.getEmailList().get(i).getMainData();
                    ContactInfo contactInfo = new ContactInfo(email, type, ContactInfoType.MAIL, false, false);
                    if (!contactInfoFields.contains(contactInfo)) {
                        contactInfoFields.add(contactInfo);
                    }
                }
            }
        }
    }

    /**
     * Addresses use the same label rule as phones, appear as plain info rows, and are not checked
     * for duplicates.
     */
    private void createAddressData() {
        if (contactData.getAddressesList() != null) {
            if (!contactData.getAddressesList().isEmpty()) {            //если список не пуст
                for (int i = 0; i < contactData.getAddressesList().size(); i++) {
                    String type;
                    if (contactData.getAddressesList().get(i).getLabelId() != 0) {
                        type = ContactManager.getFieldType(TypedFields.ADDRESS,
                                contactData.getAddressesList().get(i).getLabelId());
                    } else {
                        type = contactData.getAddressesList().get(i).getLabelName();
                    }

                    String address = contactData.getAddressesList().get(i).getMainData();
                    contactInfoFields.add(new ContactInfo(address, type, ContactInfoType.OTHER_INFO, false, false));
                }
            }
        }
    }

    /**
     * Adds the note only when it is non-null and non-empty.
     */
    private void createNote() {
        if (contactData != null) {
            if (contactData.getNoteData().getNote() != null) {
                if (!contactData.getNoteData().getNote().isEmpty()) {
                    contactInfoFields.add(new ContactInfo(
                            contactData.getNoteData().getNote(),
                            activity.getString(R.string.contact_profile_note),
                            ContactInfoType.OTHER_INFO,
                            false,
                            false));
                }
            }
        }
    }

    /**
     * Synchronous first pass without phones. The phones appear only when createPhoneData runs, and
     * that rebuilds every row. Does nothing while contactData is null.
     */
    private void setPageData() {
        if (contactData != null) {
            contactInfoFields.clear();
            createProfileInfo();
            populatePhoneData();
            createEmailData();
            createAddressData();
            createNote();

            contactInfoAdapter.setItems(contactInfoFields);
        }
    }

    /**
     * The button text starts from the current favourite state. Each tap reads the state again, so
     * the text follows the store rather than a local flag. The event is logged only when adding a
     * favourite.
     */
    private void initControlButtons() {
        tvFavouriteButton
                .setText(ContactManager.isFavourite(contactData)
                        ? activity.getString(R.string.contact_profile_delete_from_favourite)
                        : activity.getString(R.string.contact_profile_add_to_favourite));

        tvFavouriteButton.setOnClickListener(view -> {
            if (ContactManager.isFavourite(contactData)) {
                ContactManager.deleteFavourite(contactData);
                tvFavouriteButton.setText(
                        activity.getString(R.string.contact_profile_add_to_favourite));
            } else {
                Event.vntKontOnContactInfoAddFavouriteClick(requireContext());
                ContactManager.addFavourite(contactData);
                tvFavouriteButton.setText(
                        activity.getString(R.string.contact_profile_delete_from_favourite));
            }
        });

        tvDeleteUserButton.setOnClickListener(view -> showDeleteContactConfirmDialog());

        // Choosing a main number is offered only when there are at least two phones.
        List<PhoneNumber> phoneList = contactData.getPhoneList();
        tvChooseMainNumberButton.setVisibility(
                (!phoneList.isEmpty()) && (phoneList.size() >= 2) ? View.VISIBLE : View.GONE);

        // After a number is picked, the header is redrawn and the phone rows are rebuilt, so the
        // main flag moves to the new number.
        tvChooseMainNumberButton.setOnClickListener(view ->
                DialogContactNumbers.open(contactData, false, number -> {
                    ContactManager.setMainNumber(number);
                    initProfileMainData();
                    populatePhoneData();
                }));
    }

    /**
     * Shown through the child fragment manager. Confirming runs onDeleteContactClick.
     */
    private void showDeleteContactConfirmDialog() {
        DialogConfirmDeleteContact dlg = new DialogConfirmDeleteContact(activity,
                activity.getString(R.string.dialog_button_delete_text),
                activity.getString(R.string.dialog_button_cancel_text),
                () -> {
                    onDeleteContactClick();
                    return null;
                });

        FragmentManager fragmentManager = getChildFragmentManager();
        dlg.show(fragmentManager);
    }

    /**
     * If the delete fails, the screen stays open with a toast. If it succeeds, the screen closes
     * only after the contact list has been reloaded.
     */
    private void onDeleteContactClick() {
        boolean ok = ContactManager.deleteContact(contactData);
        if (!ok) {
            toast("Не удалось удалить контакт");
            return;
        }

        ContactManager.reinitContacts(() -> {
            // Вернёмся назад только если прочитались контакты
            backScreen();
        });
    }

    /**
     * Opens a mail client addressed to one recipient, with empty subject and body. Only the
     * client-not-found result is reported to the user.
     */
    private void initMailSend(String mail) {
        int result = UtilIntentMail.sendMail(new String[]{mail}, "", "");
        if (result == UtilIntentMail.RESULT_CLIENT_NOT_FOUND) {
            toast("На устройстве отсутствует почтовый клиент!");
        }

    }

    /**
     * Clears both collections together so the map keys always match the phone rows.
     */
    private void clearInfo(){

        chatIdMap.clear();
        contactInfoFields.clear();
    }

    /**
     * Cancels pending record-count work so its callbacks do not reach views after the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the record count each time the screen resumes.
        initRecords();
    }

    @Override
    public void onReturnToScreen() {
        // Refreshes the record count when navigation comes back to this screen.
        initRecords();
    }

    /**
     * The controller gets chat id -1 when no chat was set. The file callback does nothing.
     */
    private void initTabs() {
        pager = findView(com.mts.talker.R.id.pager);
        tabLayout = findView(com.mts.talker.R.id.tab_layout);

        tabMediaController = new TabMediaController(
                this,
                chat != null ? chat.getChatId() : -1L, pager, tabLayout, false, files -> {
        });
        // The repository is built off the main thread. Its number comes from the chat, else from
        // the contact's main or first phone without formatting, else an empty string. The
        // controller then loads its data.
        HelperChat.INSTANCE.runInNewThread(() -> {
            PhoneNumber mainOrFirstNumber = ContactManager.getMainOrFirstNumber(contactData);
            tabMediaController.setChatRepository(new ChatMediaRepository(HelperChat.INSTANCE.getUserId(), chat != null ? chat.getMsisdn() : mainOrFirstNumber != null ? UtilFormatMsisdn.clearFormatting(mainOrFirstNumber.getMainData(), false, false) : ""));
            tabMediaController.updateData(null);
            return null;
        });
    }

    /**
     * Returns this so the call can be chained. It must run before init, because initTabs reads
     * chat.
     */
    public ScreenContactInfo setChat(Chat chat) {
        this.chat = chat;
        return this;
    }

    public Chat getChat() {
        return chat;
    }

    /**
     * All six block rows and dividers are shown or hidden together. If they are visible, the
     * blacklist entry is read on a new thread and the labels and listeners are set on the UI
     * thread.
     */
    private void updateBlackListViews() {

        boolean visible = BlackListHelper.INSTANCE.showBlackListViews(contactData);

        blockChatContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        blockCallsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        blockAllContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        blockChatDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        blockCallsDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        blockAllDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            new Thread(() -> {
                BlackListEntity blackListEntity = BlackListRepository.INSTANCE.getContactById(contactData.getContactId());

                runOnUiThread(() -> {
                    tvBlockChat.setText(blackListEntity != null && blackListEntity.getChat_blocked() ? R.string.contact_profile_unblock_chat : R.string.contact_profile_block_chat);
                    // Each listener captures the entry as it was read here. blockUser's callback
                    // reads it again through updateBlackListViews.
                    tvBlockChat.setOnClickListener((v) -> {
                        popupMenu.dismiss();
                        blockUser(blackListEntity, BlackListType.BLOCK_CHAT);
                    });

                    tvBlockCalls.setText(blackListEntity != null && blackListEntity.getCalls_blocked() ? R.string.contact_profile_unblock_calls : R.string.contact_profile_block_calls);
                    tvBlockCalls.setOnClickListener((v) -> {
                        popupMenu.dismiss();
                        blockUser(blackListEntity, BlackListType.BLOCK_CALLS);
                    });

                    // Shows the unblock text if the all flag is set, or if chat and calls are both
                    // blocked. For example, chat true, calls true and all false still shows
                    // unblock. A missing entry shows the block text on all three rows.
                    tvBlockAll.setText(blackListEntity != null && blackListEntity.getAll_blocked() || (blackListEntity != null && blackListEntity.getChat_blocked() && blackListEntity.getCalls_blocked()) ? R.string.contact_profile_unblock_contact : R.string.contact_profile_block_contact);
                    tvBlockAll.setOnClickListener((v) -> {
                        popupMenu.dismiss();
                        blockUser(blackListEntity, BlackListType.BLOCK_ALL);
                    });
                });
            }).start();
        }
    }

    /**
     * The loader marks a block change in progress, and back presses are consumed until it hides.
     * The callback hides it and re-reads the block state whatever the result was.
     */
    private void blockUser(BlackListEntity blackListEntity, BlackListType type) {
        loader.setVisibility(View.VISIBLE);

        BlackListHelper.INSTANCE.blockUser(contactData,type,blackListEntity, success -> {
            loader.setVisibility(View.GONE);
            updateBlackListViews();
        });
    }

    private void checkMainNumber() {
    }

    /**
     * Back is swallowed while the loader is visible, so the screen cannot be left during a block
     * change.
     */
    @Override
    public boolean onActivityBack() {
        if (isLoading()) return true;
        return super.onActivityBack();
    }

    /**
     * The loader's visibility is the only busy flag on this screen.
     */
    private boolean isLoading() {
        return loader.getVisibility() == View.VISIBLE;
    }
}
