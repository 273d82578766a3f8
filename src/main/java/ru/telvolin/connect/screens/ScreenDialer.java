/*
 * Drives a phone dialer screen. Digits typed on the on-screen keyboard or in the number field go
 * into one EditText, and each text change filters a contact list, swaps the call button background
 * and, 200 ms later, updates the add-contact menu and the contacts-permission prompt. The keyboard
 * sits in a bottom sheet, and whether that sheet is collapsed or expanded decides what the erase
 * button does. Contacts are loaded into allContacts, wrapped as list items and fed to an
 * ItemAdapter whose filter matches each contact's phones against the typed text. The text watcher
 * and keyboard are wired only in init, while onActivityResume re-finds views and rebuilds the list
 * and menus.
 */
package ru.telvolin.connect.screens;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockDialerKeyboard;
import ru.telvolin.connect.engine.Engine;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.contacts.ContactDealerItem;
import ru.telvolin.connect.helpers.contacts.ContactManager;

public class ScreenDialer extends AScreenBottomNavigation implements IScreenContacts {

    /**
     * Minimum typed length before an empty filter result offers to add the number as a contact, so
     * two digits keep the menu collapsed.
     */
    private static final int MIN_PHONE_SIZE = 3;

    private ImageView ivButtonErase;
    private View allowContactsPermission;
    private EditText etNumber;
    private View addContactMenu;
    private RecyclerView recyclerView;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageView imgIcDrag;
    private ViewGroup editNumberContainer;
    private View callMarginRight;

    /**
     * Replaced with new instances on every initSearchList, while refreshContacts reuses them in
     * place.
     */
    private ItemAdapter itemAdapter;
    private FastAdapter fastAdapter;

    /**
     * Snapshot from ContactManager, replaced on each initContacts; the list items and the
     * add-to-existing option are built from it.
     */
    private List<ContactData> allContacts;
    private LinearLayout buttonCall;
    private View addNewContact;
    private View addPhoneToAvailable;
    private ViewGroup screenDealer;
    private LinearLayoutCompat llKeyBoardContainerNew;

    /**
     * Shows the contacts-permission prompt only when read access is missing, then reloads
     * contacts, rebuilds the list and menus and reapplies the current text as the filter. The call
     * button takes the empty style only when the field is empty, since getNumber returns null for
     * empty text.
     */
    @Override
    public boolean onActivityResume() {
        initViews();
        if (HelperPermissions.hasContactsReadPermission(activity)) {
            UtilAnimation.collapse(allowContactsPermission);
        } else {
            UtilAnimation.expand(allowContactsPermission);
        }
        initContacts();
        initAddContactMenu();
        initButtonCall();
        initPermission();
        initSearchList(initContactsListItems());
        itemAdapter.filter(getNumber());
        if (getNumber() == null) {
            buttonCall.setBackground(
                    getContext().getResources().getDrawable(R.drawable.ripple_effect_new_call_empty));
        }else{
            buttonCall.setBackground(
                    getContext().getResources().getDrawable(R.drawable.ripple_effect_new_call));
        }
        return super.onActivityResume();
    }

    @Override
    public boolean onActivityRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The microphone result hides its block and refreshes whatever was granted; refresh itself
        // still checks microphone and phone permissions before rebuilding.
        if (requestCode == HelperPermissions.RESULT_MICRO.intValue()) {
            blockMicroPermission.setVisibility(View.GONE);
            refresh();
            return true;
        } else if (requestCode == HelperPermissions.RESULT_CONTACTS.intValue()) {
            // The contacts result only changes the screen when read access was granted; either way
            // the request counts as handled.
            if (HelperPermissions.hasContactsReadPermission(activity)) {
                blockContactsPermission.setVisibility(View.GONE);
                UtilAnimation.collapse(allowContactsPermission);
                refresh();
            }
            return true;
        }
        return super.onActivityRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Unlike onActivityResume, this also wires the number field and the keyboard, which are not
     * wired again on resume.
     */
    @Override
    protected void init() {
        super.init();
        initViews();
        initEditInputNumber();
        initKeyboard();
        initContacts();
        initAddContactMenu();
        initButtonCall();
        initPermission();
        initSearchList(initContactsListItems());
    }

    /**
     * Rebuilds contacts, list and menu only when microphone and phone permissions are held;
     * otherwise checkPermissions starts the permission handler and nothing is rebuilt.
     */
    private void refresh() {
        if (checkPermissions()) {
            initContacts();
            initSearchList(initContactsListItems());
            initAddContactMenu();
        }
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_dialer;
    }

    private void initViews() {
        ivButtonErase = findView(R.id.iv_button_erase);
        etNumber = findView(com.mts.talker.R.id.number_edit);
        recyclerView = findView(R.id.recycler_view);
        buttonCall = findView(R.id.button_call);
        addContactMenu = findView(R.id.block_add_contact_menu);
        allowContactsPermission = findView(R.id.block_contacts_permission);
        addNewContact = findView(R.id.new_contact);
        addPhoneToAvailable = findView(R.id.add_to_available);
        editNumberContainer = findView(com.mts.talker.R.id.edit_number_container);
        screenDealer = findView(R.id.screenDealer);
        callMarginRight = findView(R.id.callMarginRight);
        llKeyBoardContainerNew = findView(R.id.llKeyBoardContainerNew);
        imgIcDrag = findView(R.id.imgIcDrag);
        // The drag handle toggles the sheet, and the icon chosen here matches what the state
        // callback below sets for the same state.
        imgIcDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    ivButtonErase.setImageDrawable(
                            getContext().getResources().getDrawable(R.drawable.ic_erase));
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    ivButtonErase.setImageDrawable(
                            getContext().getResources().getDrawable(R.drawable.ic_cancel));
                }
            }
        });
        bottomSheetBehavior = BottomSheetBehavior.from(llKeyBoardContainerNew);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Reads the behavior's state rather than newState, so intermediate states such as
                // dragging or settling also get ic_erase.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)  ivButtonErase.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ic_cancel));
                else ivButtonErase.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ic_erase));
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    protected void initContacts() {
        allContacts = ContactManager.getContacts();
    }

    private void initEditInputNumber() {
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE | InputType
                .TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Passes the touch to the field itself so the cursor still moves, then consumes it;
        // touching the field while the sheet is collapsed expands it.
        etNumber.setOnTouchListener((v, event) -> {
            v.onTouchEvent(event);
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                ivButtonErase.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ic_cancel));
            } else {
                ivButtonErase.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ic_erase));
            }
            return true;
        });
        etNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("addTextChangedListener", "current: " + etNumber.getText()
                        + "; clip: " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("addTextChangedListener", "current: " + etNumber.getText()
                        + "; clip: " + s);
                // Only onTextChanged drives the screen, so every edit, including setText from
                // keys, erase and contact clicks, runs onNumberChanged.
                onNumberChanged(s != null ? s.toString() : null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initSearchList(List<ContactDealerItem> items) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemAdapter = new ItemAdapter<>();
        // The predicate runs per item on each filter call and keeps a contact when any of its
        // phones matches. When the list has rows, a scroll back to the top is posted so that
        // matches start at the first row.
        itemAdapter.getItemFilter().withFilterPredicate((item, constraint) -> {
            if (recyclerView.getChildCount() > 0) {
                recyclerView.post(() -> recyclerView.scrollToPosition(0));
            }
            return searchNumber(((ContactDealerItem) item).getContact(), String.valueOf(constraint)) != null;
        });
        itemAdapter.add(items);
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        recyclerView.setAdapter(fastAdapter);
    }

    @Override
    public void refreshContacts() {
        initContacts();
        initAddContactMenu();
        if (itemAdapter != null) {
            // Replaces the items in the existing adapter instead of building a new one, then
            // reapplies the current text so the visible rows stay filtered; the list is skipped
            // before initSearchList has run.
            itemAdapter.removeRange(0, itemAdapter.getItemList().size());
            itemAdapter.add(initContactsListItems());
            itemAdapter.filter(getNumber());
            fastAdapter.notifyAdapterDataSetChanged();
        }
    }

    protected List<ContactDealerItem> initContactsListItems() {
        List<ContactDealerItem> items = new ArrayList<>();
        for (ContactData data : allContacts) {
            // Each item shows the phone that searchNumber picks for the current text, so the
            // displayed number changes as the user types.
            items.add(new ContactDealerItem(data)
                    .withPhoneNumberSelector(contact -> searchNumber(contact, getNumber()))
                    .withClickItem(view -> {
                        // A click looks up the match again against the current text and puts it,
                        // stripped of formatting, into the field, where the text watcher
                        // refilters. If nothing matches, the field is left unchanged.
                        PhoneNumber phone = searchNumber(data, getNumber());
                        if (phone != null) {
                            setNumber(UtilFormatMsisdn.clearFormatting(phone.getMainData(), false, true));
                        }
                    }));
        }
        return items;
    }

    private void initKeyboard() {
        new BlockDialerKeyboard(findView(R.id.block_dialer_keyboard), this::addNumberKey);
        // With the sheet collapsed, a tap clears the whole number through the long-click handler;
        // with it expanded, a tap deletes the character before the cursor.
        ivButtonErase.setOnClickListener(view -> {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                ivButtonErase.performLongClick();
            } else {
                removeNumberKey();
            }
        });
        ivButtonErase.setOnLongClickListener(view -> {
            clearNumber();
            return true;
        });
    }

    private void initButtonCall() {
        buttonCall.setOnClickListener(view -> {
            if (checkPermissions()) {
                String number = getNumber();
                // Dials only when permissions are held and the field is not empty; otherwise
                // checkPermissions may start the permission handler and the tap does nothing else.
                if (number != null) {
                    Engine.openScreenCallOutgoing(activity, number);
                }
            }
        });
    }

    private void initAddContactMenu() {
        // Adding to an existing contact is offered only when there are contacts; a null or empty
        // list hides it.
        if (allContacts == null || allContacts.isEmpty()) {
            addPhoneToAvailable.setVisibility(View.GONE);
        } else {
            addPhoneToAvailable.setVisibility(View.VISIBLE);
        }
        addContactMenu.findViewById(R.id.new_contact).setOnClickListener(view -> {
            ScreenEditContact screen = new ScreenEditContact();
            // Both options read the number at click time, not when the listeners are set.
            screen.createNewWithNumber(new PhoneNumber(activity, getNumber(), 2));
            showScreen(screen);
        });
        addContactMenu.findViewById(R.id.add_to_available).setOnClickListener(view -> {
            ScreenContactChooser screen = new ScreenContactChooser();
            screen.setNewPhone(UtilFormatMsisdn.formatFullMsisdn(getNumber()));
            showScreen(screen);
        });
    }

    private void initPermission() {
        allowContactsPermission.findViewById(com.mts.talker.R.id.button_allow).setOnClickListener(
                view -> HelperPermissions.requestReadWriteContactsPermission(activity));
    }

    private boolean checkPermissions() {
        // Calls need both microphone and phone permission. On success the keyboard container is
        // made visible and the microphone block hidden, both guarded for views not yet bound.
        if (!HelperPermissions.hasMicrophonePermission(activity)
                || !HelperPermissions.hasPhonePermission(activity)) {
            HelperPermissions.permissionsMicrAndPhoneHandler(activity);
            return false;
        } else {
            if (llKeyBoardContainerNew != null) {
               llKeyBoardContainerNew.setVisibility(View.VISIBLE);
            }
            if (blockMicroPermission != null) {
                blockMicroPermission.setVisibility(View.GONE);
            }
            return true;
        }
    }

    private void setAddContactMenu(String numberSearch) {
        // Runs 200 ms later and reads the list's child count then, after onNumberChanged has
        // started the filter. For example, text "123" with no matching rows expands the menu,
        // while "12" or any matching row collapses it. Without read permission the menu is left as
        // it is.
        view.postDelayed(() -> {
            // Если есть разрешения чтения контактов и таблица пуста
            if (HelperPermissions.hasContactsReadPermission(activity)) {
                if (recyclerView.getChildCount() == 0
                        && numberSearch != null
                        && numberSearch.length() >= MIN_PHONE_SIZE) {
                    UtilAnimation.expand(addContactMenu);
                } else {
                    UtilAnimation.collapse(addContactMenu);
                }
            }
        }, 200);
    }

    private void setPermissionContacts(String numberSearch) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The prompt shows for non-blank text without read access and collapses otherwise,
                // so clearing the field hides it.
                if (UtilText.isNotBlank(numberSearch)
                        && !HelperPermissions.hasContactsReadPermission(activity)) {
                    UtilAnimation.expand(allowContactsPermission);
                } else {
                    UtilAnimation.collapse(allowContactsPermission);
                }
            }
        }, 200);
    }

    /**
     * Returns the first phone of the contact that matches, or null for null text or a contact with
     * no phones. The plus signs are dropped, and text starting with 8 also tries a 7 prefix. For
     * example, search "8916" against a cleared number 79161234567 matches by the prefix 7916,
     * although 8916 does not occur in it, while search "1234" would match by containment anywhere.
     */
    private PhoneNumber searchNumber(ContactData data, String numberSearch) {
        if (numberSearch == null || data.getPhoneList() == null || data.getPhoneList().isEmpty()) {
            return null;
        }
        numberSearch = numberSearch.replace("+", "");
        String numberSearchRussian = null;
        if (numberSearch.startsWith("8")) {
            // replaceFirst changes the leading 8 here because the text starts with it, and the 7
            // variant is tested only as a prefix.
            numberSearchRussian = numberSearch.replaceFirst("8", "7");
        }
        for (PhoneNumber phone : data.getPhoneList()) {
            String number = UtilFormatMsisdn.clearFormatting(phone.getMainData(), true);
            if (numberSearchRussian != null && number.startsWith(numberSearchRussian)) {
                return phone;
            }
            if (number.contains(numberSearch)) {
                return phone;
            }
        }
        return null;
    }

    /**
     * Empty text maps to null, which the call button, filter and search treat as no number.
     */
    private String getNumber() {
        String number = etNumber.getText().toString();
        number = TextUtils.isEmpty(number) ? null : number;
        return number;
    }

    private void setNumber(final String number) {
        etNumber.setText(number);
        // The cursor goes to the end, or to 0 when the field is cleared.
        etNumber.setSelection(TextUtils.isEmpty(number) ? 0 : (number.length()));
    }

    private void clearNumber() {
        setNumber(null);
    }

    /**
     * Inserts the key at the cursor and moves the cursor past it. For example, text "123" with
     * cursor 1 and key "9" gives "1923" with cursor 2, and empty text becomes just the key.
     */
    private void addNumberKey(String key) {
        String number = getNumber();
        int start = etNumber.getSelectionStart();
        if (number != null) {
            if (start == number.length()) {
                key = number + key;
            } else {
                key = number.substring(0, start) + key + number.substring(start);
            }
        }
        etNumber.setText(key);
        etNumber.setSelection(start + 1);
    }

    /**
     * Deletes the character left of the cursor. For example, "1234" with cursor 2 becomes "134"
     * with cursor 1, while cursor 0 or empty text changes nothing.
     */
    private void removeNumberKey() {
        String number = getNumber();
        if (number != null) {
            int start = etNumber.getSelectionStart();
            if (start > 0) {
                String selectedNumber;
                if (number.length() == start) {
                    selectedNumber = number.substring(0, number.length() - 1);
                } else {
                    selectedNumber = number.substring(0, start - 1) + number.substring(start);
                }
                etNumber.setText(selectedNumber);
                etNumber.setSelection(start - 1);
            }
        }
    }

    /**
     * Empty text hides the erase button and the list and uses the empty call style. The filter
     * then runs with null, and both delayed updates are scheduled.
     */
    private void onNumberChanged(String number) {
        boolean empty = TextUtils.isEmpty(number);
        ivButtonErase.setVisibility(empty ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            buttonCall.setBackground(
                    getContext().getResources().getDrawable(R.drawable.ripple_effect_new_call_empty));
        } else {
            buttonCall.setBackground(
                    getContext().getResources().getDrawable(R.drawable.ripple_effect_new_call));
        }
        itemAdapter.filter(number);
        setAddContactMenu(number);
        setPermissionContacts(number);
    }
}
