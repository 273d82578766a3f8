/*
 * Creates a new device contact or edits an existing one, building the form from a ContactData and
 * writing the result through ContactsUpdater or ContactManager. A caller picks the mode with
 * setModeEdit, addNumberToContact or createNewWithNumber, or passes a contact through newInstance,
 * before init runs, because init reads contactData at once. init finds the views and fills the
 * label maps, then addField and createTypedField add one row per stored value. The label maps, the
 * row tags holding provider row ids and unsortedTypeFieldsToAdd are shared by the row builders,
 * the dialogs and the save code. A save goes saveChanges, then validate, then save, which builds a
 * new contact from the views or compares each view with contactData to issue updates, inserts and
 * deletes, then may write the avatar in the background, and finally navigates away.
 */
package ru.telvolin.connect.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.ObjectsCompat;

import com.github.abdularis.civ.CircleImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.quadevan.androidcontacts.contactgetter.entity.Address;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import com.quadevan.androidcontacts.contactgetter.entity.ContactWebsite;
import com.quadevan.androidcontacts.contactgetter.entity.Email;
import com.quadevan.androidcontacts.contactgetter.entity.NameData;
import com.quadevan.androidcontacts.contactgetter.entity.Note;
import com.quadevan.androidcontacts.contactgetter.entity.Organization;
import com.quadevan.androidcontacts.contactgetter.entity.PhoneNumber;
import com.quadevan.androidcontacts.contactgetter.interfaces.WithLabel;
import com.quadevan.androidcontacts.contactgetter.main.ContactDataFactory;
import com.quadevan.androidcontacts.contactgetter.main.TypedFields;
import com.quadevan.androidcontacts.contactgetter.main.contactsUpdater.ContactsUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.intent.UtilIntentPhoto;
import ru.tormevex.utils.task.BackgroundTask;
import ru.tormevex.utils.task.ITaskComplete;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.task.TaskManager;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.thread.UtilThreading;
import ru.telvolin.connect.R;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.dialogfragments.addfield.EditContactAddField;
import ru.telvolin.connect.dialogfragments.customfield.AddCustomFieldDialog;
import ru.telvolin.connect.helpers.HelperAvatar;
import ru.telvolin.connect.helpers.HelperPermissions;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;

public class ScreenEditContact extends AScreen implements IScreenContacts {

    private static final String TAG = "ScreenEditContact";
    private static final String ADD_FIELD_DIALOG_TAG = "ADD_FIELD_DIALOG_TAG";
    private static final String ADD_CUSTOM_FIELD_DIALOG_TAG = "ADD_CUSTOM_FIELD_DIALOG_TAG";
    /**
     * Argument keys written by newInstance and read back in onCreateView; both values travel as
     * Serializable.
     */
    public static final String ARGUMENTS_CONTACT = "Contact";
    public static final String ARGUMENTS_PHONE = "Phone";
    /**
     * Modes kept in currentMode. MODE_ADD_NUMBER is treated like MODE_EDIT wherever the code only
     * tests for MODE_CREATE_NEW (refreshContacts, save, initNavigationBar), but moveToScreen sends
     * it to the contacts start screen instead of going back.
     */
    private static int MODE_CREATE_NEW = 0;
    private static int MODE_EDIT = 1;
    private static int MODE_ADD_NUMBER = 2;
    /**
     * These names are both the entries shown in the add-field dialog and the case labels in
     * addField, so a dialog choice maps straight to a case; changing one text changes both uses.
     */
    private static final String FIELD_PHONE = "Телефон";
    private static final String FIELD_EMAIL = "Почта";
    private static final String FIELD_NOTE = "Примечание";
    private static final String FIELD_WEB_SITE = "Сайт";
    private static final String FIELD_ADDRESS = "Адрес";
    private static final String FIELD_POSITION = "Должность";
    private static final String FIELD_ORGANIZATION = "Компания";
    /**
     * Label-to-type-id maps for the three typed sections. Insertion order is the order shown in
     * the label picker, and the first key is the default label of a new empty row. An id of 0
     * marks a custom label, which the save code stores by name instead of by id.
     */
    private LinkedHashMap<String, Integer> phoneTypes = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> emailTypes = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> addressTypes = new LinkedHashMap<>();
    /**
     * All names the add-field dialog can ever offer, in display order; filled once in the static
     * block and never changed.
     */
    private static List<String> allTypeFieldsToAdd;
    /**
     * Names the user may still add. init fills it from allTypeFieldsToAdd, addField removes a
     * profile field or the note once it is shown, and that field's delete button adds it back.
     * Phone, address and email are never removed, so they stay on offer.
     */
    private List<String> unsortedTypeFieldsToAdd = new ArrayList<>();
    /**
     * Defaults to create mode; the mode setters and onCreateView change it before init reads it.
     */
    private int currentMode = MODE_CREATE_NEW;

    static {
        // The order of these adds is the order of the entries in the add-field dialog.
        List<String> typeFieldsToAdd = new ArrayList<String>();
        typeFieldsToAdd.add(FIELD_ORGANIZATION);
        typeFieldsToAdd.add(FIELD_POSITION);
        typeFieldsToAdd.add(FIELD_WEB_SITE);
        typeFieldsToAdd.add(FIELD_PHONE);
        typeFieldsToAdd.add(FIELD_ADDRESS);
        typeFieldsToAdd.add(FIELD_EMAIL);
        allTypeFieldsToAdd = Collections.unmodifiableList(typeFieldsToAdd);
    }

    private CircleImageView ivAvatar;
    private TextView tvAddNewField;
    private AppCompatEditText etName;
    private AppCompatEditText etPtName;
    private AppCompatEditText etSurname;
    private EditText etNote;
    private ImageView ivNoteDelete;
    private AppCompatEditText etOrganization;
    private AppCompatEditText etPosition;
    private AppCompatEditText etWebsite;
    private TextInputLayout tilName;
    private TextInputLayout tilPtName;
    private TextInputLayout tilSurname;
    private TextInputLayout tilPosition;
    private TextInputLayout tilOrganization;
    private TextInputLayout tilWebsite;
    private LinearLayout phoneMainContainer;
    private LinearLayout phoneContainer;
    private LinearLayout emailContainer;
    private LinearLayout addressContainer;
    private LinearLayout profileContainer;
    private LinearLayout profileFieldContainer;
    private LinearLayout organizationContainer;
    private LinearLayout positionContainer;
    private LinearLayout websiteContainer;
    private LinearLayout noteContainer;
    /**
     * Contact being edited, or in create mode the empty contact from createNewWithNumber.
     * refreshContacts replaces it with a freshly loaded copy, and updateContact compares the views
     * against it to decide which provider rows change.
     */
    private ContactData contactData;
    /**
     * Extra number shown as one more phone row and, in save, appended to contactData's phone list;
     * comes from the Phone argument or setNewPhone.
     */
    private PhoneNumber newPhone;

    private EditContactAddField addFieldDialog;

    /**
     * Packs both values into the arguments; onCreateView reads them back, and a non-null contact
     * there switches the screen to MODE_ADD_NUMBER.
     */
    public static ScreenEditContact newInstance(ContactData contact, PhoneNumber newPhone) {
        ScreenEditContact fragment = new ScreenEditContact();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_CONTACT, contact);
        bundle.putSerializable(ARGUMENTS_PHONE, newPhone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before init, since init and refreshContacts read contactData's id and fields.
     */
    public void setModeEdit(ContactData contactData) {
        currentMode = MODE_EDIT;
        this.contactData = contactData;
    }

    public void addNumberToContact(ContactData contactData) {
        currentMode = MODE_ADD_NUMBER;
        this.contactData = contactData;
    }

    /**
     * Only moveToScreen reads this flag: in create mode it makes a finished save go back two
     * screens instead of opening the contacts list.
     */
    public void setModeEditFromChat() {
        isEditFromChat = true;
    }

    private boolean isEditFromChat = false;

    /**
     * Prefills create mode with an empty contact holding just the given number, which
     * initContactEdit then shows as the first phone row.
     */
    public void createNewWithNumber(PhoneNumber number) {
        this.contactData = ContactDataFactory.createEmpty();
        ArrayList<PhoneNumber> phoneList = new ArrayList<>();
        phoneList.add(number);
        this.contactData.setPhoneList(phoneList);
        currentMode = MODE_CREATE_NEW;
    }

    public PhoneNumber getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(PhoneNumber newPhone) {
        this.newPhone = newPhone;
    }

    private BlockNavigationBar navBar;
    /**
     * Created in init; the row delete buttons, updateContact and savePhoto all call it, so none of
     * them can run before init.
     */
    private ContactsUpdater contactsUpdater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are applied before delegating to the base class. A screen set up with
        // setModeEdit and no arguments keeps its mode, while any Contact argument forces
        // MODE_ADD_NUMBER.
        if (getArguments() != null) {
            if (getArguments().getSerializable(ARGUMENTS_CONTACT) != null) {
                addNumberToContact((ContactData) getArguments().getSerializable(ARGUMENTS_CONTACT));
            }
            if (getArguments().getSerializable(ARGUMENTS_PHONE) != null) {
                setNewPhone((PhoneNumber) getArguments().getSerializable(ARGUMENTS_PHONE));
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_edit_contact;
    }

    @Override
    protected void init() {
        // Order matters: the views must be found before anything touches them, the label maps must
        // be filled before initContactEdit builds typed rows (createTypedField reads their first
        // key), and the removable-field list must be filled before addField removes entries from
        // it.
        unsortedTypeFieldsToAdd.addAll(allTypeFieldsToAdd);
        contactsUpdater = new ContactsUpdater(activity);

        initViews();
        initNavigationBar();
        initTypesData();
        initHeader();
        initProfile();
        initNote();
        initAddNewFieldButton();
        initContactEdit();
    }

    /**
     * The status bar colour is reapplied here, on activity resume and on return from the photo
     * picker.
     */
    @Override
    public void onStart() {
        super.onStart();
        (new HelperScreen(activity)).setStatusBarColor();
    }

    @Override
    public boolean onActivityResume() {
        (new HelperScreen(activity)).setStatusBarColor();
        return super.onActivityResume();
    }

    @Override
    public void onScreenShow() {
        // Runs on every screen show, so the contact is reloaded each time the user comes back to
        // this screen.
        refreshContacts();
    }

    @Override
    public boolean onActivityResultIntent(int requestCode, int resultCode, Intent data) {
        (new HelperScreen(activity)).setStatusBarColor();
        // The picked image is only kept in newUserAvatar and shown in the avatar view; it reaches
        // the contacts provider later, inside save. A null result shows the gallery error toast
        // and returns false.
        newUserAvatar = UtilIntentPhoto.getImageFromResultIntent(activity, requestCode, resultCode, data);
        if (newUserAvatar != null) {
            ((CustomAvatarImageView) ivAvatar).setState(CustomAvatarImageView.STATE_IMAGE);
            ivAvatar.setImageBitmap(newUserAvatar);
        } else {
            toast(R.string.intent_gallery_error);
        }
        return newUserAvatar != null;
    }

    private volatile Bitmap newUserAvatar = null;
    /**
     * Set while refreshContacts reloads the contacts and cleared when the reload finds the
     * contact, or at once in create mode; it stays set when the contact has vanished.
     */
    private volatile boolean isNavbarBlocked = false;

    @Override
    public void refreshContacts() {
        // In create mode there is nothing to reload. Otherwise contactData is replaced by the copy
        // loaded by id, so a later save compares against current provider data; if no contact with
        // that id remains, every screen is replaced by the contacts list.
        isNavbarBlocked = true;
        ContactManager.reinitContacts(() -> {
            if (currentMode == MODE_CREATE_NEW) {
                isNavbarBlocked = false;
                return;
            }

            if ((contactData = ContactManager.getContactById(contactData.getContactId())) == null) {
                Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
            } else {
                isNavbarBlocked = false;
            }
        });
    }

    /**
     * Each name and profile row is an included layout that reuses the same child ids, so its edit
     * text and TextInputLayout are looked up inside that row's container rather than in the whole
     * screen.
     */
    private void initViews() {
        ivAvatar = findView(R.id.user_avatar);
        View nameContainer = findView(R.id.item_name);
        etName = nameContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilName = nameContainer.findViewById(R.id.input_layout);

        View ptNameContainer = findView(R.id.item_ptname);
        etPtName = ptNameContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilPtName = ptNameContainer.findViewById(R.id.input_layout);

        View surnameContainer = findView(R.id.item_surname);
        etSurname = surnameContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilSurname = surnameContainer.findViewById(R.id.input_layout);

        profileContainer = findView(R.id.profile_container);
        profileFieldContainer = findView(R.id.profile_field_container);
        organizationContainer = findView(R.id.item_organization);
        etOrganization = organizationContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilOrganization = organizationContainer.findViewById(R.id.input_layout);

        positionContainer = findView(R.id.item_position);
        etPosition = positionContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilPosition = positionContainer.findViewById(R.id.input_layout);

        websiteContainer = findView(R.id.item_website);
        etWebsite = websiteContainer.findViewById(com.mts.talker.R.id.edit_field);
        tilWebsite = websiteContainer.findViewById(R.id.input_layout);

        phoneContainer = findView(R.id.phone_container);
        phoneMainContainer = findView(R.id.phones);

        emailContainer = findView(R.id.email_container);

        addressContainer = findView(R.id.address_container);
        addressContainer = findView(R.id.address_container);

        noteContainer = findView(R.id.note_container);
        etNote = findView(R.id.note);
        ivNoteDelete = findView(R.id.delete_note);

        tvAddNewField = findView(R.id.add_new_field);
    }

    private void initNavigationBar() {
        String navBarTitle;

        // A shorter new-contact title is used on small displays; every mode other than create,
        // add-number included, gets the edit title. Cancel leaves without saving, and save goes
        // through saveChanges.
        int newContactTitle = UtilDisplay.displayIsSmallThenMinimum(requireContext()) ? R.string.navbar_title_new_contact_short : R.string.navbar_title_new_contact;

        if (currentMode == MODE_CREATE_NEW) {
            navBarTitle = activity.getString(newContactTitle);
        } else {
            navBarTitle = activity.getString(R.string.navbar_title_edit_contact);
        }

        navBar = new BlockNavigationBar(findView(com.mts.talker.R.id.navbar), navBarTitle);
        navBar.setTitlesToCenter();
        navBar.activeLeftTextButton(getString(R.string.navbar_action_contact_cancel), view -> {
            backScreen();
        });
        navBar.activeRightTextButton(getString(R.string.navbar_action_contact_save), view -> saveChanges());
    }

    private void initTypesData() {
        // Only the phone map is passed, with the contact's current phones, to
        // ContactManager.getAdditionalTypes before being copied; the email and address maps start
        // from the static types and gain custom labels later through the label picker. contactData
        // must be non-null here.
        LinkedHashMap<String, Integer> navigationData = ContactManager.getStaticType(activity, TypedFields.PHONE);
        ContactManager.getAdditionalTypes(navigationData, contactData.getPhoneList());
        phoneTypes.putAll(navigationData);

        navigationData = ContactManager.getStaticType(activity, TypedFields.EMAIL);
        emailTypes.putAll(navigationData);

        navigationData = ContactManager.getStaticType(activity, TypedFields.ADDRESS);
        addressTypes.putAll(navigationData);
    }

    private void initHeader() {
        // Each name field's clear button is visible only while that field has focus. Tapping the
        // avatar opens the change-avatar dialog, whose result comes back through
        // onActivityResultIntent.
        ContactManager.displayAvatar(activity, contactData, ivAvatar);

        View etNameClear = findView(R.id.item_name).findViewById(com.mts.talker.R.id.delete_field);
        View etPtNameClear = findView(R.id.item_ptname).findViewById(com.mts.talker.R.id.delete_field);
        View etSurnameClear = findView(R.id.item_surname).findViewById(com.mts.talker.R.id.delete_field);

        etNameClear.setOnClickListener(v -> tilName.getEditText().setText(""));
        etPtNameClear.setOnClickListener(v -> tilPtName.getEditText().setText(""));
        etSurnameClear.setOnClickListener(v -> tilSurname.getEditText().setText(""));

        etNameClear.setVisibility(View.GONE);
        etPtNameClear.setVisibility(View.GONE);
        etSurnameClear.setVisibility(View.GONE);

        tilName.setHint(activity.getString(R.string.contact_profile_name));
        tilPtName.setHint(activity.getString(R.string.contact_profile_ptname));
        tilSurname.setHint(activity.getString(R.string.contact_profile_surname));

        tilName.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etNameClear.setVisibility(View.VISIBLE);
            } else {
                etNameClear.setVisibility(View.GONE);
            }
        });
        tilPtName.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etPtNameClear.setVisibility(View.VISIBLE);
            } else {
                etPtNameClear.setVisibility(View.GONE);
            }
        });
        tilSurname.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etSurnameClear.setVisibility(View.VISIBLE);
            } else {
                etSurnameClear.setVisibility(View.GONE);
            }
        });

        ivAvatar.setOnClickListener(view -> HelperAvatar.openChangeAvatarDialog(activity));
    }

    private void initProfile() {
        tilOrganization.setHint(activity.getString(R.string.contact_profile_organization));

        tilPosition.setHint(activity.getString(R.string.contact_profile_post));
        tilWebsite.setHint(activity.getString(R.string.contact_profile_web_site));

        // Each delete button collapses its row and, once the collapse ends, rechecks whether any
        // profile row is still visible and clears the text. The name goes back into
        // unsortedTypeFieldsToAdd at once, so the dialog can offer it again. A hidden row reads as
        // null in updateContact, which then deletes or rewrites the stored organization or website
        // row.
        organizationContainer.findViewById(com.mts.talker.R.id.delete_field).setOnClickListener(view -> {
            UtilAnimation.collapse(organizationContainer, () -> {
                checkProfileContainerVisibility(profileFieldContainer);
                etOrganization.setText("");
            });
            unsortedTypeFieldsToAdd.add(FIELD_ORGANIZATION);
        });

        positionContainer.findViewById(com.mts.talker.R.id.delete_field).setOnClickListener(view -> {
            UtilAnimation.collapse(positionContainer, () -> {
                checkProfileContainerVisibility(profileFieldContainer);
                etPosition.setText("");
            });
            unsortedTypeFieldsToAdd.add(FIELD_POSITION);
        });

        websiteContainer.findViewById(com.mts.talker.R.id.delete_field).setOnClickListener(view -> {
            UtilAnimation.collapse(websiteContainer, () -> {
                checkProfileContainerVisibility(profileFieldContainer);
                etWebsite.setText("");
            });
            unsortedTypeFieldsToAdd.add(FIELD_WEB_SITE);
        });
    }

    private void initNote() {
        // Same pattern as the profile rows: collapse, then clear the text. updateContact then sees
        // a hidden note and deletes a stored note row.
        ivNoteDelete.setOnClickListener(view -> {
            UtilAnimation.collapse(noteContainer, () -> etNote.setText(""));
            unsortedTypeFieldsToAdd.add(FIELD_NOTE);
        });
    }

    private void initContactEdit() {
        // Hint animation is turned off around each setText so a prefilled value shows its floating
        // label at once instead of animating it.
        tilName.setHintAnimationEnabled(false);
        etName.setText(contactData.getNameData().getFirstName());
        tilName.setHintAnimationEnabled(true);
        tilPtName.setHintAnimationEnabled(false);
        etPtName.setText(contactData.getNameData().getMiddleName());
        tilPtName.setHintAnimationEnabled(true);
        tilSurname.setHintAnimationEnabled(false);
        etSurname.setText(contactData.getNameData().getSurname());
        tilSurname.setHintAnimationEnabled(true);

        // Organization name and title come from one Organization record but appear as two separate
        // rows; each is shown only when its text is not blank.
        String organization = contactData.getOrganization().getName();
        if (UtilText.isNotBlank(organization)) {
            addField(FIELD_ORGANIZATION, organization, null, false, false);
        }
        String position = contactData.getOrganization().getTitle();
        if (UtilText.isNotBlank(position)) {
            addField(FIELD_POSITION, position, null, false, false);
        }

        // Only the first website is shown, which matches updateContact, which only inserts,
        // updates or deletes the first website row.
        if (contactData.getWebsitesList() != null && !contactData.getWebsitesList().isEmpty() &&
                !(contactData.getWebsitesList().get(0).getWebsite().isEmpty())) {
            addField(FIELD_WEB_SITE, contactData.getWebsitesList().get(0).getWebsite(), null, false, false);
        }

        // Every stored number gets a row, then newPhone may add one more. Example: two stored
        // numbers and a non-empty newPhone give three rows; no stored numbers and no newPhone give
        // one empty row, so the phone section always has at least one row.
        if (contactData.getPhoneList() != null && !contactData.getPhoneList().isEmpty()) {
            for (int i = 0; i < contactData.getPhoneList().size(); i++) {
                addField(FIELD_PHONE, null, contactData.getPhoneList().get(i), false, false);
            }
        }
        if (newPhone != null && !newPhone.getMainData().isEmpty()) {
            addField(FIELD_PHONE, null, newPhone, false, false);
        } else if (contactData.getPhoneList() == null || contactData.getPhoneList().isEmpty()) {
            addField(FIELD_PHONE, null, null, false, false);
        }

        if (contactData.getAddressesList() != null && !contactData.getAddressesList().isEmpty()) {
            for (int i = 0; i < contactData.getAddressesList().size(); i++) {
                addField(FIELD_ADDRESS, null, contactData.getAddressesList().get(i), false, false);
            }
        }

        if (contactData.getEmailList() != null && !contactData.getEmailList().isEmpty()) {
            for (int i = 0; i < contactData.getEmailList().size(); i++) {
                addField(FIELD_EMAIL, null, contactData.getEmailList().get(i), false, false);
            }
        }

        String note = contactData.getNoteData().getNote();
        if (UtilText.isNotBlank(note)) {
            addField(FIELD_NOTE, note, null, false, false);
        }
    }

    /**
     * Lists the given section's labels, in map order, in an EditContactAddField dialog. A list tap
     * and a custom label saved from the nested AddCustomFieldDialog both reach the same
     * clickListener, so the caller handles known and new labels in one place and must itself check
     * whether a label is already in the map.
     */
    private void initTypeDialog(TypedFields type, ITaskResult<String> clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(dialog -> dialog.dismiss());
        LinkedHashMap<String, Integer> types = new LinkedHashMap<>();
        switch (type) {
            case PHONE:
                types.putAll(phoneTypes);
                break;
            case EMAIL:
                types.putAll(emailTypes);
                break;
            case ADDRESS:
                types.putAll(addressTypes);
                break;
        }
        String[] typesItems = new String[types.size()];
        List<String> typeName = new ArrayList<>();
        List<String> typeNameFields = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : types.entrySet()) {
            typeNameFields.add(entry.getKey());
        }
        for (int i = 0; i < typeNameFields.size(); i++) {
            typesItems[i] = typeNameFields.get(i);
            typeName.add(typeNameFields.get(i));
        }
        addFieldDialog = new EditContactAddField();
        addFieldDialog = EditContactAddField.Companion.getInstance((ArrayList<String>) typeName);
        addFieldDialog.setOnItemClick(fieldType -> {
            clickListener.result(fieldType);
            return null;
        });
        addFieldDialog.setAddNewClick(() -> {
            AddCustomFieldDialog addCustomFieldDialog = new AddCustomFieldDialog();
            addCustomFieldDialog = AddCustomFieldDialog.Companion.getInstance();
            addCustomFieldDialog.setOnSave(new Function1<String, Unit>() {
                @Override
                public Unit invoke(String fieldType) {
                    clickListener.result(fieldType);
                    return null;
                }
            });
            addCustomFieldDialog.show(getFragmentManager(), ADD_CUSTOM_FIELD_DIALOG_TAG);
            return null;
        });
        addFieldDialog.show(getFragmentManager(), ADD_FIELD_DIALOG_TAG);
    }

    private void initAddNewFieldButton() {
        tvAddNewField.setOnClickListener(view -> showAddFieldsDialog());
    }

    /**
     * Shows the container's parent when at least one child is VISIBLE and hides it otherwise, so
     * the profile block disappears when its last row is removed. lastVisibleChildPosition ends as
     * the index of the last visible child, or -1 when there is none.
     */
    private void checkProfileContainerVisibility(ViewGroup container) {
        int lastVisibleChildPosition = -1;
        for (int i = 0; i < container.getChildCount(); i++) {
            for (int j = 0; j < container.getChildCount(); j++) {
                if (container.getChildAt(j).getVisibility() == View.VISIBLE) {
                    lastVisibleChildPosition = j;
                }
            }
        }
        if (lastVisibleChildPosition >= 0) {
            ((ViewGroup) container.getParent()).setVisibility(View.VISIBLE);
        } else ((ViewGroup) container.getParent()).setVisibility(View.GONE);
    }

    /**
     * Builds one editable row (label, text, delete) for a phone, email or address and appends it
     * to parent, whose own parent is the section shown and hidden with it. A field that has a
     * provider row id stores that id as the tag of tag_view; updateContact and the delete button
     * use the tag to tell stored rows from new ones.
     */
    private void createTypedField(WithLabel field, LinearLayout parent, TypedFields type, boolean withAnimation, boolean withScroll) {
        TextView fieldType;
        ImageView fieldDelete;
        EditText fieldText;
        View item = LayoutInflater.from(activity).inflate(R.layout.item_contact_typed_edit_field, null, false);

        if (field != null && field.hasRowId()) {
            item.findViewById(R.id.tag_view).setTag(field.getRowId());
        }

        // Starts GONE so it can be expanded with animation, or simply made visible, once it has
        // been added.
        item.setVisibility(View.GONE);
        View typeContainer = item.findViewById(R.id.type_container);
        fieldType = item.findViewById(R.id.type_text);
        fieldDelete = item.findViewById(com.mts.talker.R.id.delete_field);
        fieldText = item.findViewById(com.mts.talker.R.id.edit_field);
        // Moves the cursor to the end of the existing text whenever the row gains focus.
        fieldText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && fieldText.getText() != null) {
                fieldText.setSelection(fieldText.getText().length());
            }
        });

        // A null field, or one with empty main data, leaves the text blank, as for rows added from
        // the dialog.
        if (field != null && !field.getMainData().isEmpty()) {
            fieldText.setText(field.getMainData());
        }
        switch (type) {
            case PHONE:
                // Label choice: no field gives the map's first key, the default label; a label id
                // of 0 gives the field's own label name, a custom label; any other id gives the
                // standard name from ContactManager.getFieldType.
                fieldType.setText(field == null ? phoneTypes.entrySet().iterator().next().getKey() : field.getLabelId() == 0 ? field.getLabelName() : ContactManager.getFieldType(type, field.getLabelId()));
                fieldText.setInputType(InputType.TYPE_CLASS_PHONE);
                // the first phone field cannot be deleted
                if (parent.getChildCount() == 0) {
                    // The child count is read before addView below, so zero means this row will be
                    // the first one in the container.
                    fieldDelete.setVisibility(View.GONE);
                }
                break;
            case EMAIL:
                fieldType.setText(field == null ? emailTypes.entrySet().iterator().next().getKey() : field.getLabelId() == 0 ? field.getLabelName() : ContactManager.getFieldType(type, field.getLabelId()));
                break;
            case ADDRESS:
                fieldType.setText(field == null ? addressTypes.entrySet().iterator().next().getKey() : field.getLabelId() == 0 ? field.getLabelName() : ContactManager.getFieldType(type, field.getLabelId()));
                break;
        }

        // After a choice, a label missing from the section's map is added with id 0, so it is
        // listed next time and saved as a custom label.
        typeContainer.setOnClickListener(v -> {
            initTypeDialog(type, result -> {
                switch (type) {
                    case PHONE:
                        if (phoneTypes.get(result) == null) {
                            // insert the custom type right before the last entry
                            int max = phoneTypes.entrySet().size();
                            // Example: keys A, B, C give max 3; A and B are copied while max drops
                            // to 2 and then 1, so the new label is put before C, giving A, B, new,
                            // C. With an empty map the loop never runs and the label is not added.
                            LinkedHashMap<String, Integer> newPhoneTypes = new LinkedHashMap();
                            for (Map.Entry<String, Integer> entry : phoneTypes.entrySet()) {
                                if (max == 1) {
                                    newPhoneTypes.put(result, 0);
                                }
                                newPhoneTypes.put(entry.getKey(), entry.getValue());
                                max--;
                            }
                            phoneTypes = newPhoneTypes;
                        }
                        break;
                    case EMAIL:
                        if (emailTypes.get(result) == null) {
                            // Email and address labels are simply appended at the end of their
                            // maps.
                            emailTypes.put(result, 0);
                        }
                        break;
                    case ADDRESS:
                        if (addressTypes.get(result) == null) {
                            addressTypes.put(result, 0);
                        }
                        break;
                }
                // An empty or null choice falls back to the standard name for type id 1.
                if (result == null || result.isEmpty()) {
                    fieldType.setText(ContactManager.getFieldType(type, 1));
                } else {
                    fieldType.setText(result);
                }
                fieldText.requestFocus();
            });
        });
        // Runs when the collapse animation ends, while the row is still attached, so the child
        // counts here still include it. A stored row, one whose tag is set, is deleted from the
        // provider right away through contactsUpdater rather than on save; removing the last row
        // then hides the section.
        fieldDelete.setOnClickListener(v -> UtilAnimation.collapse(item, () -> {
            if (type == TypedFields.PHONE && parent.getChildCount() == 1) {
                UtilAnimation.alphaHide(parent.getChildAt(0).findViewById(com.mts.talker.R.id.delete_field));
            }
            if (parent.getChildCount() == 0) {
                ((LinearLayout) parent.getParent()).setVisibility(View.GONE);
            }
            if (item.findViewById(R.id.tag_view).getTag() != null) {
                switch (type) {
                    case PHONE:
                        contactsUpdater.deleteFieldRowId((Integer) item.findViewById(R.id.tag_view).getTag(), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        break;
                    case EMAIL:
                        contactsUpdater.deleteFieldRowId((Integer) item.findViewById(R.id.tag_view).getTag(), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        break;
                    case ADDRESS:
                        contactsUpdater.deleteFieldRowId((Integer) item.findViewById(R.id.tag_view).getTag(), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                        break;
                }
            }
            parent.removeView(item);
            if (parent.getChildCount() == 0) {
                ((ViewGroup) parent.getParent()).setVisibility(View.GONE);
            }
        }));
        // Adding any row makes the section visible again, undoing the hide done when its last row
        // was deleted.
        parent.addView(item);
        if (parent.getChildCount() > 0) {
            ((ViewGroup) parent.getParent()).setVisibility(View.VISIBLE);
        }
        if (withAnimation) {
            UtilAnimation.expand(item);
        } else item.setVisibility(View.VISIBLE);
        if (withScroll) {
            scrollToNewField(fieldText);
        }
    }

    /**
     * The offered names end up as the entries of allTypeFieldsToAdd still present in
     * unsortedTypeFieldsToAdd, kept in allTypeFieldsToAdd order. Example: once the organization
     * row is shown, allFields is just that name and newSetOfFields holds the other five. Phone,
     * address and email are always offered, since they never leave the list.
     */
    private void showAddFieldsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Новое поле");

        List<String> allFields = new ArrayList<>();
        allFields.addAll(allTypeFieldsToAdd);
        allFields.removeAll(unsortedTypeFieldsToAdd);
        List<String> oldSetOfFields = new ArrayList<>();
        oldSetOfFields.addAll(allFields);
        List<String> newSetOfFields = new ArrayList<>();
        newSetOfFields.addAll(allTypeFieldsToAdd);
        newSetOfFields.removeAll(oldSetOfFields);

        String[] fieldTypes = new String[newSetOfFields.size()];
        for (int i = 0; i < newSetOfFields.size(); i++) {
            fieldTypes[i] = newSetOfFields.get(i);
        }

        builder.setItems(fieldTypes, (dialog, which) -> {
            addField(fieldTypes[which], null, null, true, true);
        });
        addFieldDialog = new EditContactAddField();
        addFieldDialog = EditContactAddField.Companion.getInstance((ArrayList<String>) newSetOfFields);

        // Only the listed names can be picked here; the new-field callback returns without doing
        // anything.
        addFieldDialog.setOnItemClick(fieldType -> {
            addField(fieldType, null, null, true, true);
            return null;
        });
        addFieldDialog.setAddNewClick(() -> null);
        addFieldDialog.show(getFragmentManager(), ADD_FIELD_DIALOG_TAG);
    }

    /**
     * type must be one of the field names; any other string matches no case and adds nothing. For
     * organization, position, website and note, an empty text expands the row with animation,
     * while a given text shows it at once, and the name then leaves unsortedTypeFieldsToAdd.
     * Phone, email and address always add a new row through createTypedField.
     */
    private void addField(String type, String text, WithLabel field, boolean withAnimation, boolean withScroll) {
        switch (type) {
            case FIELD_ORGANIZATION:
                if (profileContainer.getVisibility() == View.GONE) {
                    profileContainer.setVisibility(View.VISIBLE);
                }
                if (text == null || text.isEmpty()) {
                    UtilAnimation.expand(organizationContainer);
                } else {
                    organizationContainer.setVisibility(View.VISIBLE);
                    if (!withAnimation) {
                        tilOrganization.setHintAnimationEnabled(false);
                    }
                    etOrganization.setText(text);
                    if (!withAnimation) {
                        tilOrganization.setHintAnimationEnabled(true);
                    }
                    if (withScroll) {
                        scrollToNewField(etOrganization);
                    }
                }
                // Removed so the dialog stops offering a field already on screen; the profile
                // block's visibility is then recomputed from its rows.
                unsortedTypeFieldsToAdd.remove(FIELD_ORGANIZATION);
                checkProfileContainerVisibility(profileFieldContainer);
                break;

            case FIELD_POSITION:
                if (profileContainer.getVisibility() == View.GONE) {
                    profileContainer.setVisibility(View.VISIBLE);
                }

                if (text == null || text.isEmpty()) {
                    UtilAnimation.expand(positionContainer);
                } else {
                    positionContainer.setVisibility(View.VISIBLE);
                    if (!withAnimation) {
                        tilPosition.setHintAnimationEnabled(false);
                    }
                    etPosition.setText(text);
                    if (!withAnimation) {
                        tilPosition.setHintAnimationEnabled(true);
                    }
                    if (withScroll) {
                        scrollToNewField(etPosition);
                    }
                }

                unsortedTypeFieldsToAdd.remove(FIELD_POSITION);
                checkProfileContainerVisibility(profileFieldContainer);
                break;

            case FIELD_WEB_SITE:
                if (profileContainer.getVisibility() == View.GONE) {
                    profileContainer.setVisibility(View.VISIBLE);
                }

                if (text == null || text.isEmpty()) {
                    UtilAnimation.expand(websiteContainer);
                } else {
                    websiteContainer.setVisibility(View.VISIBLE);
                    if (!withAnimation) {
                        tilWebsite.setHintAnimationEnabled(false);
                    }
                    etWebsite.setText(text);
                    if (!withAnimation) {
                        tilWebsite.setHintAnimationEnabled(true);
                    }
                    if (withScroll) {
                        scrollToNewField(etWebsite);
                    }
                }

                unsortedTypeFieldsToAdd.remove(FIELD_WEB_SITE);
                checkProfileContainerVisibility(profileFieldContainer);
                break;

            case FIELD_PHONE:
                // The phone section is made visible here, while the email and address sections are
                // shown by createTypedField once a row is added.
                phoneMainContainer.setVisibility(View.VISIBLE);
                createTypedField(field, phoneContainer, TypedFields.PHONE, withAnimation, withScroll);
                break;

            case FIELD_EMAIL:
                createTypedField(field, emailContainer, TypedFields.EMAIL, withAnimation, withScroll);
                break;

            case FIELD_NOTE:
                if (text == null || text.isEmpty()) {
                    UtilAnimation.expand(noteContainer);
                } else {
                    noteContainer.setVisibility(View.VISIBLE);
                    ((EditText) noteContainer.findViewById(R.id.note)).setText(text);
                    if (withScroll) {
                        scrollToNewField(noteContainer);
                    }
                }
                unsortedTypeFieldsToAdd.remove(FIELD_NOTE);
                break;

            case FIELD_ADDRESS:
                createTypedField(field, addressContainer, TypedFields.ADDRESS, withAnimation, withScroll);
                break;
        }
    }

    /**
     * Returns null rather than an empty string for an empty row or a null item, so callers test
     * the result with UtilText.isBlank.
     */
    private String getMainDataFromItem(View item) {
        if (item != null) {
            String text = ((EditText) item.findViewById(com.mts.talker.R.id.edit_field)).getText().toString();
            if (!text.isEmpty()) {
                return text;
            }
        }
        return null;
    }

    /**
     * The label text returned here is mapped back to a type id through the matching label map by
     * the save code.
     */
    private String getTypeFromItem(View item) {
        return ((TextView) item.findViewById(R.id.type_text)).getText().toString();
    }

    /**
     * Measures 500 ms after the call, then scrolls so the view's top sits 60 dp below the scroll
     * view's top edge. Nothing happens when the view or the scroll view is missing.
     */
    protected void scrollToNewField(final View view) {
        final ScrollView scrollView = getView().findViewById(com.mts.talker.R.id.scroll);
        if (view != null && scrollView != null) {
            scrollView.postDelayed(() -> {
                Point point = new Point();
                getDeepChildOffset(scrollView, view.getParent(), view, point);
                scrollView.smoothScrollTo(0, point.y - UtilDisplay.dpToPx(60));
            }, 500);
        }
    }

    /**
     * Adds the child's left and top, then those of each ancestor, walking up until the parent is
     * mainParent, so the point holds the child's position within mainParent's content. Example: an
     * edit text at top 12 in a row at top 200 in a column at top 0 directly inside the scroll view
     * gives y = 212. The child must be a descendant of mainParent.
     */
    private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset
    ) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Saving needs at least one section with content and no phone row with an error text.
     * validatePhones runs on every tap (the | does not short-circuit): it sets or clears the
     * per-row error texts that validateCommon reads, while their views collapse.
     */
    private boolean validate() {
        // The | is evaluated before the ||s. Example: a filled name and one empty phone row:
        // validateName is true and validatePhones is false but writes no error text, so
        // validateCommon passes and the save goes on. With phone text "12", validatePhones writes
        // an error text and validateCommon rejects the save.
        return (validateName() | validatePhones() || validateCompany() || validateEmail() || validateAddress() || validateNote()) &&
                validateCommon();
    }

    /**
     * Reads only the error texts left by validatePhones; a row counts as failing when its error
     * view holds any text at all.
     */
    private boolean validateCommon() {
        boolean hasErrors = false;
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            TextView error = phoneContainer.getChildAt(i).findViewById(R.id.error);
            if (error != null) {
                hasErrors = hasErrors | error.length() > 0;
            }
        }
        return !hasErrors;
    }

    /**
     * True when any of the three name fields (first, middle, surname) has non-blank text.
     */
    private boolean validateName() {
        Editable nname = etName.getText();
        Editable phone = etPtName.getText();
        Editable secondName = etSurname.getText();

        return UtilText.isNotBlank(nname) ||
                UtilText.isNotBlank(phone) ||
                UtilText.isNotBlank(secondName);
    }

    /**
     * A blank row makes the result false without writing an error text. A non-blank row shorter
     * than 3 characters gets the short-number error; one with no digit at all, such as "abc-d",
     * gets the invalid-number error. Rows that pass have their error cleared and collapsed, so old
     * messages disappear on the next tap.
     */
    private boolean validatePhones() {
        boolean hasErrors = false;
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            EditText phoneField = phoneContainer.getChildAt(i).findViewById(com.mts.talker.R.id.edit_field);
            TextView error = phoneContainer.getChildAt(i).findViewById(R.id.error);
            if (phoneField != null) {
                String phone = phoneField.getText().toString();
                Integer errorRes = null;
                if (UtilText.isNotBlank(phone)) {
                    if (phone.length() < 3) {
                        errorRes = R.string.contact_validation_phone_error;
                    } else if (TextUtils.isEmpty(phone.replaceAll("[^0-9]", ""))) {
                        errorRes = R.string.contact_validation_phone_invalid_error;
                    }
                } else {
                    hasErrors = true;
                }
                if (errorRes != null) {
                    error.setText(activity.getString(errorRes));
                    UtilAnimation.expand(error);
                    hasErrors = true;
                } else {
                    error.setText(null);
                    UtilAnimation.collapse(error);
                }
            }
        }
        return !hasErrors;
    }

    private boolean validateCompany() {
        boolean isDataEntered = false;
        //Если контейнер свойств не виден - выйти
        if (profileContainer.getVisibility() == View.GONE) {
            return isDataEntered;
        }
        //Проверка компании
        if (organizationContainer.getVisibility() == View.VISIBLE) {
            isDataEntered = isDataEntered | UtilText.isNotBlank(etOrganization.getText());
        }
        //Проверка должности
        if (positionContainer.getVisibility() == View.VISIBLE) {
            isDataEntered = isDataEntered | UtilText.isNotBlank(etPosition.getText());
        }
        //Проверка сайта
        if (websiteContainer.getVisibility() == View.VISIBLE) {
            isDataEntered = isDataEntered | UtilText.isNotBlank(etWebsite.getText());
        }

        return isDataEntered;
    }

    private boolean validateEmail() {
        // True when at least one email row has non-blank text; no rows at all gives false.
        if (emailContainer.getChildCount() == 0) {
            return false;
        }
        boolean isEmailNotEmpty = false;
        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            Editable email = ((EditText) emailContainer.getChildAt(i).findViewById(com.mts.talker.R.id.edit_field)).getText();
            isEmailNotEmpty = isEmailNotEmpty | UtilText.isNotBlank(email);
        }
        return isEmailNotEmpty;
    }

    private boolean validateAddress() {
        // True when at least one address row has non-blank text; no rows at all gives false.
        if (addressContainer.getChildCount() == 0) {
            return false;
        }
        boolean isAddressNotEmpty = false;
        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            Editable address = ((EditText) addressContainer.getChildAt(i).findViewById(com.mts.talker.R.id.edit_field)).getText();
            isAddressNotEmpty |= UtilText.isNotBlank(address);
        }
        return isAddressNotEmpty;
    }

    private boolean validateNote() {
        // A hidden note never counts as content, even if its text has not been cleared yet.
        if (noteContainer.getVisibility() == View.GONE) {
            return false;
        }

        return UtilText.isNotBlank(etNote.getText());
    }

    private void showToastValidateError() {
        Toast.makeText(activity, activity.getString(R.string.contact_validation_fields_error), Toast.LENGTH_LONG).show();
    }

    /**
     * newPhone is first appended to contactData. Create mode builds and stores a new contact; the
     * other modes write the view changes against contactData and reuse it. The result is reloaded
     * through ContactManager.updateContact and its default raw contact id looked up; a null
     * contact or raw id -1 shows the save error toast. completeCallback is called once on each
     * path: at the end, or from postExec of the photo task.
     */
    private void save(ITaskComplete completeCallback) {
        if (newPhone != null && contactData != null && newPhone.getMainData() != null) {
            contactData.addPhoneToList(newPhone);
        }
        ContactData savedContact = null;
        if (currentMode == MODE_CREATE_NEW) {
            savedContact = saveContact();
        } else {
            updateContact();
            savedContact = contactData;
        }
        if (savedContact != null) {
            savedContact = ContactManager.updateContact(savedContact);
        }
        if (savedContact != null) {
            int rawContactId = ContactManager.getDefaultRawContactId(activity, savedContact.getContactId());
            if (savedContact == null || rawContactId == -1) {
                toast(R.string.contact_save_error);
            } else {
                ContactData updatedContact = savedContact;
                if (newUserAvatar != null) {
                    // The photo is written on a background thread, which is why newUserAvatar is
                    // volatile. The loop then polls every 100 ms until a reloaded contact shows the
                    // photo, for at most 5 s, so a failed write still ends in the callback.
                    TaskManager.execTask(new BackgroundTask() {
                        @Override
                        protected Boolean exec() {
                            savePhoto(newUserAvatar, rawContactId);
                            // wait until the contacts provider reports the new photo (or 5 s pass)
                            for (int polls = 0; polls < 50; polls++) {
                                UtilThreading.sleep(100);
                                ContactData loading = ContactManager.updateContact(updatedContact);
                                if (updated(loading)) {
                                    break;
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void postExec(Boolean result) {
                            // Clearing the avatar here keeps a later save from writing the same
                            // photo again.
                            newUserAvatar = null;
                            completeCallback.complete();
                        }

                        private boolean updated(ContactData contactData) {
                            // Create mode has no earlier photo to compare, so any avatar on the
                            // reloaded contact counts; otherwise a photo URI different from the
                            // one held before the save counts as written.
                            if (currentMode == MODE_CREATE_NEW) {
                                return ContactManager.hasAvatar(activity, contactData);
                            } else {
                                return !contactData.getPhotoUri().equals(ScreenEditContact.this.contactData.getPhotoUri());
                            }
                        }
                    });
                    return;
                }
            }
        } else {
            toast(R.string.contact_save_error);
        }
        completeCallback.complete();
    }

    /**
     * Compares each view with contactData and calls contactsUpdater only for differences, then
     * applyOperation once at the end. Nothing is written when contactData is null or the contact
     * has no default raw contact (-1). New single-value rows and new phones go to that default raw
     * contact; existing rows are updated under the raw contact they already belong to.
     */
    private void updateContact() {
        if (contactData == null) return;

        int contactId = contactData.getContactId();
        int rawContactId = ContactManager.getDefaultRawContactId(getContext(), contactId);
        if (rawContactId == -1) return;

        String newFirstName = etName.getText().toString();
        String newMiddleName = etPtName.getText().toString();
        String newSurname = etSurname.getText().toString();

        int nameId = contactData.getNameData().getRowId();
        int nameRawId = contactData.getNameData().getRawContactId();
        NameData nameData = contactData.getNameData();

        // With both ids known, only changed parts are written; ObjectsCompat.equals treats two
        // nulls as equal. Otherwise a new name row is inserted under the name's raw contact if
        // known, else the default one.
        if (nameRawId != -1 && nameId != -1) {
            if (!ObjectsCompat.equals(newFirstName, nameData.getFirstName())) {
                contactsUpdater.updateFirstName(nameRawId, nameId, newFirstName);
            }
            if (!ObjectsCompat.equals(newMiddleName, nameData.getMiddleName())) {
                contactsUpdater.updateMiddleName(nameRawId, nameId, newMiddleName);
            }
            if (!ObjectsCompat.equals(newSurname, nameData.getSurname())) {
                contactsUpdater.updateSurname(nameRawId, nameId, newSurname);
            }
        } else {
            nameRawId = nameRawId == -1 ? rawContactId : nameRawId;
            if (nameRawId != -1) {
                contactsUpdater.insertNameData(nameRawId, newFirstName, newMiddleName, newSurname);
            }
        }


        Integer orgId = null;
        if (contactData.getOrganization() != null && contactData.getOrganization().hasRowId()) {
            orgId = contactData.getOrganization().getRowId();
        }

        // A hidden organization or position row reads as null here, which is how removing a row
        // from the form reaches the provider.
        String organization = null;
        String title = null;
        if (organizationContainer.getVisibility() == View.VISIBLE) {
            organization = etOrganization.getText().toString();
        }
        if (positionContainer.getVisibility() == View.VISIBLE) {
            title = etPosition.getText().toString();
        }

        // Organization is one provider row holding both name and title. Example: a stored row with
        // both rows now hidden gives two nulls, so the row is deleted; with only the position row
        // visible and filled, the row is updated when UtilText.isNewValue reports a change for
        // either value. Without a stored row, a new one is inserted only if some value is
        // non-empty.
        if (orgId == null) {
            if (!TextUtils.isEmpty(organization) || !TextUtils.isEmpty(title)) {
                contactsUpdater.insertOrganization(rawContactId, organization, title);
            }
        } else {
            if (TextUtils.isEmpty(organization) && TextUtils.isEmpty(title)) {
                contactsUpdater.deleteFieldRowId(orgId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            } else {
                int orgRawId = contactData.getOrganization().getRawContactId();
                //only one organization can exists
                if (UtilText.isNewValue(contactData.getOrganization().getName(), organization) ||
                        UtilText.isNewValue(contactData.getOrganization().getTitle(), title)) {
                    contactsUpdater.updateOrganization(orgRawId, orgId, organization, title);
                }
            }
        }


        String websiteUrl = null;
        Integer websiteId = null;
        if (websiteContainer.getVisibility() == View.VISIBLE) {
            websiteUrl = etWebsite.getText().toString();
        }
        if (contactData.getWebsitesList() != null && !contactData.getWebsitesList().isEmpty() &&
                contactData.getWebsitesList().get(0).hasRowId()) {
            websiteId = contactData.getWebsitesList().get(0).getRowId();
        }

        // Same insert, delete or update rule as the organization, applied to the first website
        // only; any further stored websites are left as they are.
        if (websiteId == null) {
            if (!TextUtils.isEmpty(websiteUrl)) {
                contactsUpdater.insertWebsite(rawContactId, websiteUrl);
            }
        } else {
            if (TextUtils.isEmpty(websiteUrl)) {
                contactsUpdater.deleteFieldRowId(websiteId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            } else {
                //only one WebSite can exists
                String websiteBefore = contactData.getWebsitesList().get(0).getWebsite();
                int websiteRawIdBefore = contactData.getWebsitesList().get(0).getRawContactId();
                if (UtilText.isNewValue(websiteBefore, websiteUrl)) {
                    contactsUpdater.updateWebsite(websiteRawIdBefore, websiteId, websiteUrl);
                }
            }
        }

        String noteValue = null;
        Integer noteId = null;
        if (noteContainer.getVisibility() == View.VISIBLE) {
            noteValue = etNote.getText().toString();
        }
        if (contactData.getNoteData() != null && contactData.getNoteData().hasRowId()) {
            noteId = contactData.getNoteData().getRowId();
        }

        // Same rule again for the single note row: insert when new and non-empty, delete when
        // emptied or hidden, update when changed.
        if (noteId == null) {
            if (!TextUtils.isEmpty(noteValue)) {
                contactsUpdater.insertNote(rawContactId, noteValue);
            }
        } else {
            if (TextUtils.isEmpty(noteValue)) {
                contactsUpdater.deleteFieldRowId(noteId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            } else {
                //only one note can exists
                String noteBefore = contactData.getNoteData().getNote();
                int noteRawIdBefore = contactData.getNoteData().getRawContactId();
                if (UtilText.isNewValue(noteBefore, noteValue)) {
                    contactsUpdater.updateNote(noteRawIdBefore, noteId, noteValue);
                }
            }
        }

        // Each row's label is mapped back to an id through phoneTypes, 0 for a custom or unknown
        // label. A tagged row is matched to the stored phone with the same row id: blank text
        // deletes it, otherwise number and label are written only when they differ. Untagged rows
        // with text are inserted. Rows removed with their delete button are already gone from the
        // container and from the provider.
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            View item = phoneContainer.getChildAt(i);
            EditText editText = ((EditText) item.findViewById(com.mts.talker.R.id.edit_field));
            String type = getTypeFromItem(item);
            int typeId = phoneTypes.get(type) != null ? phoneTypes.get(type) : 0;
            Integer rowId = (Integer) item.findViewById(R.id.tag_view).getTag();
            if (rowId != null) {
                for (int contactPhoneIndex = 0; contactPhoneIndex < contactData.getPhoneList().size(); contactPhoneIndex++) {
                    PhoneNumber contactPhone = contactData.getPhoneList().get(contactPhoneIndex);
                    if (contactPhone.getRowId() == rowId) {
                        int rawContactIdOfPhone = contactPhone.getRawContactId();
                        if (UtilText.isBlank(editText.getText())) {
                            contactsUpdater.deleteFieldRowId(rowId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        } else {
                            if (!editText.getText().toString().equals(contactPhone.getMainData())) {
                                contactsUpdater.updatePhone(rawContactIdOfPhone, rowId, editText.getText().toString());
                            }
                            // For a custom label (id 0) the stored label name must match; for a
                            // standard label the stored label id must match. The single |
                            // evaluates both sides, which have no side effects.
                            if ((typeId == 0 && !type.equals(contactPhone.getLabelName())) | (typeId != 0 && typeId != contactPhone.getLabelId())) {
                                contactsUpdater.updatePhoneType(rawContactIdOfPhone, rowId, typeId, type);
                            }
                        }
                    }
                }
            } else if (UtilText.isNotBlank(editText.getText())) {
                contactsUpdater.insertPhone(rawContactId, editText.getText().toString(), typeId, type);
            }
        }

        // New addresses go to the raw contact of the last stored address, or to the default raw
        // contact when there is none. Example: a contact whose addresses sit on raw contact 7 gets
        // new ones on 7 even when the default raw contact is another.
        int addressRawId = !contactData.getAddressesList().isEmpty() ? contactData.getAddressesList().get(contactData.getAddressesList().size() - 1).getRawContactId() : rawContactId;
        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            EditText addressText = ((EditText) addressContainer.getChildAt(i).findViewById(com.mts.talker.R.id.edit_field));
            String type = getTypeFromItem(addressContainer.getChildAt(i));
            int typeId = addressTypes.get(type) != null ? addressTypes.get(type) : 0;
            Integer rowId = (Integer) addressContainer.getChildAt(i).findViewById(R.id.tag_view).getTag();
            if (rowId != null) {
                for (int contactAddressIndex = 0; contactAddressIndex < contactData.getAddressesList().size(); contactAddressIndex++) {
                    Address contactAddress = contactData.getAddressesList().get(contactAddressIndex);
                    if (contactAddress.getRowId() == rowId) {
                        int rawContactIdOfAddress = contactAddress.getRawContactId();
                        String data = addressText.getText().toString();
                        if (!data.isEmpty()) {
                            if (!addressText.getText().toString().equals(contactAddress.getMainData())) {
                                contactsUpdater.updateAddress(rawContactIdOfAddress, rowId, addressText.getText().toString());
                            }
                            if ((typeId == 0 && !type.equals(contactAddress.getLabelName())) | (typeId != 0 && typeId != contactAddress.getLabelId())) {
                                contactsUpdater.updateAddressType(rawContactIdOfAddress, rowId, typeId, type);
                            }
                        }
                    }
                }
            } else {
                if (!addressText.getText().toString().isEmpty()) {
                    contactsUpdater.insertAddress(addressRawId, addressText.getText().toString(), typeId, type);
                }
            }
        }

        // New emails follow the same rule: the raw contact of the last stored email, else the
        // default raw contact.
        int emailRawId = !contactData.getEmailList().isEmpty() ? contactData.getEmailList().get(contactData.getEmailList().size() - 1).getRawContactId() : rawContactId;
        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            EditText emailText = ((EditText) emailContainer.getChildAt(i).findViewById(com.mts.talker.R.id.edit_field));
            String type = getTypeFromItem(emailContainer.getChildAt(i));
            int typeId = emailTypes.get(type) != null ? emailTypes.get(type) : 0;
            Integer rowId = (Integer) emailContainer.getChildAt(i).findViewById(R.id.tag_view).getTag();
            if (rowId != null) {
                for (int contactEmailIndex = 0; contactEmailIndex < contactData.getEmailList().size(); contactEmailIndex++) {
                    Email contactEmail = contactData.getEmailList().get(contactEmailIndex);
                    if (contactEmail.getRowId() == rowId) {
                        String data = emailText.getText().toString();
                        int rawContactIdOfEmail = contactEmail.getRawContactId();
                        if (!data.isEmpty()) {
                            if (!emailText.getText().toString().equals(contactEmail.getMainData())) {
                                contactsUpdater.updateEmail(rawContactIdOfEmail, rowId, emailText.getText().toString());
                            }
                            if ((typeId == 0 && !type.equals(contactEmail.getLabelName())) | (typeId != 0 && typeId != contactEmail.getLabelId())) {
                                contactsUpdater.updateEmailType(rawContactIdOfEmail, rowId, typeId, type);
                            }
                        }
                    }
                }
            } else {
                if (!emailText.getText().toString().isEmpty()) {
                    contactsUpdater.insertEmail(emailRawId, emailText.getText().toString(), typeId, type);
                }
            }
        }

        // Called once, after every update, insert and delete call above for this save.
        contactsUpdater.applyOperation();
    }

    /**
     * Builds a fresh ContactData from the visible views only and hands it to
     * ContactManager.saveNewContact, whose result becomes save's contact; returns null at once in
     * MODE_EDIT.
     */
    private ContactData saveContact() {
        if (currentMode == MODE_EDIT) return null;
        ContactData contactData = ContactDataFactory.createEmpty();

        NameData nameData = new NameData();
        nameData.setFirstName(etName.getText().toString());
        nameData.setMiddleName(etPtName.getText().toString());
        nameData.setSurname(etSurname.getText().toString());
        contactData.setNameData(nameData);

        Organization org = new Organization();
        if (organizationContainer.getVisibility() == View.VISIBLE) {
            if (UtilText.isNotBlank(etOrganization.getText())) {
                org.setName(etOrganization.getText().toString());
            }
        }
        if (positionContainer.getVisibility() == View.VISIBLE) {
            if (UtilText.isNotBlank(etPosition.getText())) {
                org.setTitle(etPosition.getText().toString());
            }
        }
        contactData.setOrganization(org);

        if (websiteContainer.getVisibility() == View.VISIBLE) {
            if (UtilText.isNotBlank(etWebsite.getText())) {
                ArrayList<ContactWebsite> list = new ArrayList<>();
                list.add(new ContactWebsite(etWebsite.getText().toString()));
                contactData.setWebsitesList(list);
            }
        }

        // A phone row is kept only when its label is a key of phoneTypes. A standard id uses the
        // typed constructor; id 0, as for a label added through the picker, stores the label text.
        // Example: a custom label saved with id 0 becomes new PhoneNumber(number, label).
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            String phoneType = getTypeFromItem(phoneContainer.getChildAt(i));
            String mainData = getMainDataFromItem(phoneContainer.getChildAt(i));
            Integer typeId = phoneTypes.get(phoneType);
            if (!UtilText.isBlank(mainData) && typeId != null) {
                phoneNumbers.add(phoneTypes.get(phoneType) != null && typeId != 0 ?
                        new PhoneNumber(activity, mainData, typeId) :
                        new PhoneNumber(mainData, phoneType)
                );
            }
        }
        contactData.setPhoneList(phoneNumbers);

        ArrayList<Address> addresses = new ArrayList<>();
        for (int i = 0; i < addressContainer.getChildCount(); i++) {
            String addressData = getMainDataFromItem(addressContainer.getChildAt(i));
            String addressType = getTypeFromItem(addressContainer.getChildAt(i));
            // Unlike phones, an address or email whose label is missing from its map is still
            // saved, as a custom label stored by name.
            if (!UtilText.isBlank(addressData)) {
                Integer typeId = addressTypes.get(addressType);
                addresses.add(typeId != null && typeId != 0 ?
                        new Address(activity, addressData, typeId) :
                        new Address(addressData, addressType));
            }
        }
        contactData.setAddressesList(addresses);

        ArrayList<Email> emails = new ArrayList<>();

        for (int i = 0; i < emailContainer.getChildCount(); i++) {
            String mainData = getMainDataFromItem(emailContainer.getChildAt(i));
            if (!UtilText.isBlank(mainData)) {
                String emailType = getTypeFromItem(emailContainer.getChildAt(i));
                Integer typeId = emailTypes.get(emailType);
                emails.add(typeId != null && typeId != 0 ?
                        new Email(activity, mainData, typeId) :
                        new Email(mainData, emailType));
            }
        }
        contactData.setEmailList(emails);

        if (noteContainer.getVisibility() == View.VISIBLE) {
            if (UtilText.isNotBlank(etNote.getText())) {
                contactData.setNoteData(new Note(etNote.getText().toString()));
            }
        }

        return ContactManager.saveNewContact(contactData);
    }

    /**
     * Ignores a null bitmap; save calls it from the background task with the default raw contact
     * id.
     */
    private void savePhoto(Bitmap bitmap, int rawId) {
        if (bitmap != null) {
            contactsUpdater.setDisplayPhoto(rawId, bitmap);
        }
    }


    /**
     * Set when a valid save starts, so a tap while it runs does not save again.
     */
    private boolean onSaveAlreadyClicked = false;

    /**
     * A failed validation shows the toast and leaves the button usable. After a successful save
     * the contacts are reloaded; without contacts permission a permission popup is shown instead
     * of leaving the screen.
     */
    private void saveChanges() {
        if (!onSaveAlreadyClicked) {
            if (validate()) {
                onSaveAlreadyClicked = true;
                navBar.hideFirstIcon(true);
                save(() -> {
                    ContactManager.reinitContacts(() -> {
                        if (!HelperPermissions.hasContactsPermissions(activity)) {
                            HelperPermissions.requestReadWriteContactsPermissionCustomPopup(activity);
                        } else {
                            moveToScreen();
                        }
                    });
                });
            } else {
                showToastValidateError();
            }
        }
    }

    /**
     * Edit mode goes back one screen; create mode opened from a chat goes back two; create mode
     * otherwise, and add-number mode, restart navigation at the contacts screen.
     */
    private void moveToScreen() {
        if (currentMode == MODE_EDIT) {
            backScreen();
        } else if (currentMode == MODE_CREATE_NEW && isEditFromChat) {
            backScreen(2);
        } else {
            Navigation.showStartScreen(NavigationChatDesignPicker.pickContactsScreen());
        }
    }
}
