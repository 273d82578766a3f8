/*
 * Builds the profile editing screen: it shows the current profile's name, email, read-only phone
 * number and phone type, lets the user change the avatar and pick a phone type from a bottom
 * sheet, and persists edits through HelperProfile when leaving. Field values come first from
 * HelperProfile's saved copy for the profile's msisdn, then from the AuthProfile itself. Back
 * navigation and logout both run validate() before saveData(), so invalid input blocks leaving and
 * is never saved. setAuthProfile must be called before init(), because every init step reads the
 * profile field. For a master profile, the screen can also start adding a slave profile and hide
 * that option once one exists.
 */
package ru.telvolin.connect.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.tormevex.navigation.AScreen;
import ru.tormevex.navigation.Navigation;
import ru.tormevex.utils.display.UtilAnimation;
import ru.tormevex.utils.display.UtilDisplay;
import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.tormevex.utils.images.UtilImgLoader;
import ru.tormevex.utils.intent.UtilIntentPhoto;
import ru.tormevex.utils.text.UtilText;
import ru.tormevex.utils.validation.UtilValidation;
import ru.zenbeno.lib_async.interfaces.ITaskComplete;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.AppConfig;
import ru.telvolin.connect.auth.AuthCallback;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.helpers.HelperAvatar;
import ru.telvolin.connect.helpers.HelperProfile;
import ru.telvolin.connect.helpers.HelperScreen;
import ru.telvolin.connect.helpers.HelperSettings;
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.ui.dialogs.BottomSheetButtonsDialog;

public class ScreenEditProfile extends AScreen {

    /**
     * Phone type that reveals the free-text type field; it is matched against the selected type
     * both when validating and when saving.
     */
    private static final String PHONE_TYPE_OTHER = "Другой";
    private AppCompatEditText etName;
    private AppCompatEditText etEmail;
    private AppCompatEditText etPhone;
    private AppCompatEditText etPhoneType;
    private TextView tvLogout;

    private TextInputLayout tilName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilPhone;
    private TextInputLayout tilPhoneType;

    private ImageView ivName;
    private ImageView ivEmail;
    private ImageView ivPhone;

    private CustomAvatarImageView userAvatar;
    private LinearLayout llAddContactCard;

    private ViewGroup phoneTypeContainer;
    private View phoneTypeSeparator;
    private ViewGroup customPhoneType;
    private TextView tvPhoneType;

    private BottomSheetDialog bottomDialog;
    private LayoutInflater inflater;

    /**
     * Phone type choices shown in the bottom sheet, built by populateNumberTypes; index 0 is the
     * fallback type.
     */
    private List<String> numberTypes;
    private BottomSheetBehavior mBehavior;

    private AuthProfile profile;

    /**
     * Must run before init(): every init step and the save path dereference profile without a null
     * check.
     */
    public void setAuthProfile(AuthProfile profile) {
        this.profile = profile;
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_profile_edit;
    }

    @Override
    public boolean onActivityBack() {
        // Returns false after a successful save so the caller goes on with navigation, as the nav
        // bar callback does; returns true to keep the user here with the field errors shown.
        if (validate()) {
            saveData();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onActivityResultIntent(int requestCode, int resultCode, Intent data) {
        // Yields a bitmap only for a photo result the helper recognises; any other result falls
        // through to the error toast.
        Bitmap bitmap = UtilIntentPhoto.getImageFromResultIntent(activity, requestCode, resultCode, data);

        if (bitmap != null) {
            // The avatar is stored per msisdn and then reloaded from that storage, so the view
            // shows exactly what was saved; true is returned only on that path.
            if (HelperSettings.saveProfileAvatar(activity, bitmap, profile.getMsisdn())) {
                userAvatar.setState(CustomAvatarImageView.STATE_IMAGE);
                userAvatar.setImageBitmap(HelperSettings.getProfileAvatar(activity, profile.getMsisdn()));
                return true;
            }
        }

        toast(R.string.intent_gallery_error);
        return false;
    }

    @Override
    public boolean onActivityResume() {
        // Reapplies the status bar colour on every resume, since another screen may have changed
        // it.
        final HelperScreen helper = new HelperScreen(activity);
        helper.setStatusBarColor();
        return super.onActivityResume();
    }

    @Override
    protected void init() {
        // initViews must come first because every later step uses the views it looks up;
        // populateNumberTypes, called inside initPhoneType, must run before the dialog items are
        // built.
        initViews();
        initNavBar();
        initAvatarImage();
        initNameField();
        initEmailField();
        initPhoneField();
        initPhoneType();
        initCustomPhoneType();
        initAddContact();
        initButtons();
    }

    /**
     * Each row layout reuses the same child ids, so each field is found inside its own row
     * container.
     */
    private void initViews() {
        inflater = LayoutInflater.from(activity);

        etName = findView(R.id.item_name).findViewById(com.mts.talker.R.id.edit_field);
        etEmail = findView(R.id.item_email).findViewById(com.mts.talker.R.id.edit_field);
        etPhone = findView(R.id.item_phone).findViewById(com.mts.talker.R.id.edit_field);
        etPhoneType = findView(R.id.item_phone_type_custom).findViewById(com.mts.talker.R.id.edit_field);

        tilName = findView(R.id.item_name).findViewById(R.id.input_layout);
        tilEmail = findView(R.id.item_email).findViewById(R.id.input_layout);
        tilPhone = findView(R.id.item_phone).findViewById(R.id.input_layout);
        tilPhoneType = findView(R.id.item_phone_type_custom).findViewById(R.id.input_layout);

        ivName = findView(R.id.item_name).findViewById(ru.tormevex.ui.R.id.image);
        ivEmail = findView(R.id.item_email).findViewById(ru.tormevex.ui.R.id.image);
        ivPhone = findView(R.id.item_phone).findViewById(ru.tormevex.ui.R.id.image);

        phoneTypeContainer = findView(R.id.item_phone_type);
        tvPhoneType = phoneTypeContainer.findViewById(R.id.phone_type);
        phoneTypeSeparator = phoneTypeContainer.findViewById(com.mts.talker.R.id.separator);

        customPhoneType = findView(R.id.item_phone_type_custom);
        llAddContactCard = findView(R.id.add_contact_card);
        tvLogout = findView(R.id.tvlogout);

        // Reference identity, not equals, decides whether this is the master profile; it picks
        // both the logout label and its alignment.
        if(profile == ControllerAuth.INSTANCE.getMasterProfile()){
            tvLogout.setText(getResources().getString(R.string.log_out_master));
            tvLogout.setGravity(Gravity.CENTER);
        } else {
            tvLogout.setText(getResources().getString(R.string.log_out_slave));
            tvLogout.setGravity(Gravity.START);
        }
    }

    private void initNavBar() {
        BlockNavigationBar navigationBar = new BlockNavigationBar(findView(com.mts.talker.R.id.navbar), getString(R.string.edit_profile_navbar_title));
        // Reuses onActivityBack so the toolbar arrow validates and saves just like the system
        // back, and only pops the screen when that returns false.
        navigationBar.setBackCallback(v -> {
            if (!onActivityBack()) {
                backScreen();
            }
        });

        navigationBar.setContentColor(R.color.navbar_content);
        navigationBar.setBackgroundColor(Color.TRANSPARENT);
        navigationBar.setTitlesToCenter();
    }

    private void initAvatarImage() {
        userAvatar = findView(R.id.user_avatar);
        // Shows the avatar saved for this msisdn, or the empty-avatar drawable in its place.
        UtilImgLoader.displayImage(HelperSettings.getProfileAvatar(activity, profile.getMsisdn()), R.drawable.avatar_empty, userAvatar);

        userAvatar.setOnClickListener(v -> HelperAvatar.openChangeAvatarDialog(activity));
    }

    private void initNameField() {
        tilName.setHint(getString(R.string.edit_profile_field_name));
        etName.addTextChangedListener(getTextWather(tilName, ivName));
        UtilImgLoader.displayImage(R.drawable.ic_clear_round, ivName);
        // The clear icon empties the field; the text watcher then hides the icon and clears any
        // error.
        ivName.setOnClickListener(v -> etName.setText(""));

        //устанавливаем сохранённое имя, иначе имя из профиля
        tilName.setHintAnimationEnabled(false);
        // A saved name wins only when the msisdn is present and a name was stored for it;
        // otherwise the profile's own name is used.
        if (profile.getMsisdn() != null && HelperProfile.INSTANCE.loadName(profile.getMsisdn()) != null) {
            String name = HelperProfile.INSTANCE.loadName(profile.getMsisdn());
            etName.setText(name);
        } else {
            etName.setText(profile.getName());
        }
        tilName.setHintAnimationEnabled(true);
    }

    private void initEmailField() {
        tilEmail.setHint(getString(R.string.edit_profile_field_email));
        etEmail.addTextChangedListener(getTextWather(tilEmail, ivEmail));
        UtilImgLoader.displayImage(R.drawable.ic_clear_round, ivEmail);
        ivEmail.setOnClickListener(v -> etEmail.setText(""));
        //устанавливаем сохранённый емейл, иначе емейл из профиля
        tilEmail.setHintAnimationEnabled(false);
        // Same priority as the name: the stored email for the msisdn, otherwise the profile's
        // email.
        if (profile.getMsisdn() != null && HelperProfile.INSTANCE.loadEmail(profile.getMsisdn()) != null) {
            String email = HelperProfile.INSTANCE.loadEmail(profile.getMsisdn());
            etEmail.setText(email);
        } else {
            etEmail.setText(profile.getEmail());
        }
        tilEmail.setHintAnimationEnabled(true);
    }

    private void initPhoneField() {
        tilPhone.setHint(getString(R.string.edit_profile_field_phone));
        tilPhone.setHintAnimationEnabled(false);
        // The number cannot be edited here: the field is disabled, shows a lock icon, and no text
        // watcher is attached, so the icon stays visible.
        etPhone.setText(UtilFormatMsisdn.formatFullMsisdn(profile.getMsisdn()));
        tilPhone.setHintAnimationEnabled(true);
        etPhone.setEnabled(false);

        UtilImgLoader.displayImage(R.drawable.ic_lock, ivPhone);
        ivPhone.setVisibility(View.VISIBLE);
    }

    private void initPhoneType() {
        populateNumberTypes();

        View bottomSheetDialogLayout = createChooseNumberTypeDialog();

        // Start from the first type; a stored type for the msisdn overrides it, and otherwise a
        // non-null type from the profile.
        String phoneType = numberTypes.get(0);
        if (profile.getMsisdn() != null && HelperProfile.INSTANCE.loadPhoneType(profile.getMsisdn()) != null) {
            phoneType = HelperProfile.INSTANCE.loadPhoneType(profile.getMsisdn());
        } else {
            if (profile.getMsisdnType() != null){
                phoneType = profile.getMsisdnType();
            }
        }

        tvPhoneType.setText(phoneType);

        // The layout must be set on the dialog before its parent is read, because the dialog
        // supplies the parent container here.
        bottomDialog.setContentView(bottomSheetDialogLayout);

        // init the bottom sheet behavior
        mBehavior = BottomSheetBehavior.from((View) bottomSheetDialogLayout.getParent());
        // A peek height equal to the display height makes the sheet open at full content height
        // instead of half-collapsed.
        mBehavior.setPeekHeight(UtilDisplay.getDisplayHeight(activity));

        phoneTypeContainer.setOnClickListener(view -> {
            bottomDialog.show();
        });
    }

    private View createChooseNumberTypeDialog() {
        // Assigns bottomDialog as a side effect; initPhoneType relies on it right after this
        // returns.
        bottomDialog = new BottomSheetDialog(activity);

        View bottomSheetDialogLayout = inflater.inflate(R.layout.bottom_sheet_dialog_number_type, null);
        ViewGroup container = bottomSheetDialogLayout.findViewById(R.id.main_container);

        for (int i = 0; i < numberTypes.size(); i++) {
            String type = numberTypes.get(i);
            // Only the last item gets the last flag, so it alone loses its bottom separator.
            View itemView = createDialogItem(type, i == numberTypes.size() - 1);
            container.addView(itemView);
        }

        // The separator under the type row starts hidden; the item click listener shows it only
        // when the custom type field appears.
        phoneTypeSeparator.setVisibility(View.GONE);
        return bottomSheetDialogLayout;
    }

    private void initCustomPhoneType() {
        tilPhoneType.setHint(getString(R.string.edit_profile_field_number_type));

        customPhoneType.findViewById(com.mts.talker.R.id.separator).setVisibility(View.GONE);
    }

    private void initAddContact(){
        // The add-contact card is offered only when the virtual number feature is on and this
        // profile is a master; every other case hides it.
        if (AppConfig.Featuers.isCanUseVirtualNumber()){
            if (profile.getMaster()) {
                llAddContactCard.setOnClickListener(view -> {
                    // Both outcomes pop one screen; only success rechecks slaves, so the card
                    // disappears once a slave exists.
                    ControllerAuth.INSTANCE.addSlave(new AuthCallback() {

                        @Override
                        public void cancel() {
                            Navigation.backScreen();
                        }

                        @Override
                        public void complete() {
                            Navigation.backScreen();
                            checkSlavesAndShowAddSlaveIfNeed();
                        }
                    });
                });

                checkSlavesAndShowAddSlaveIfNeed();

            } else {
                llAddContactCard.setVisibility(View.GONE);
            }
        } else {
            llAddContactCard.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the card once the master profile has at least one slave, and shows it while there are
     * none.
     */
    private void checkSlavesAndShowAddSlaveIfNeed(){
        if (isSlaves()) {
            llAddContactCard.setVisibility(View.GONE);
        } else {
            llAddContactCard.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSlaves(){
        // Checks the master profile's slaves, not the edited profile's; a null or empty list
        // counts as none.
        ArrayList<AuthProfile> listSlaves = ControllerAuth.INSTANCE.getMasterProfile().getSlaves();
        return listSlaves != null && listSlaves.size() > 0;
    }

    private void initButtons() {
        tvLogout.setOnClickListener(v -> {
            // Taps are ignored while the profile is pending.
            if(profile.isPendign()) return;
            showLogoutConfirmDialog(() -> {

                // Valid edits are saved before logging out; invalid ones are dropped, and logout
                // goes ahead either way.
                if (validate()) {
                    saveData();
                }

                ControllerAuth.INSTANCE.logout(profile.getInstance_id(), new AuthCallback() {

                    @Override
                    public void cancel() {
                        Navigation.backScreen();
                    }

                    @Override
                    public void complete() {
                        // Success pops two screens, while cancel pops only one.
                        Navigation.backScreen();
                        Navigation.backScreen();
                    }
                });
            });
        });
    }

    private void showLogoutConfirmDialog(ITaskComplete complete) {
        BottomSheetButtonsDialog.Builder builder = new BottomSheetButtonsDialog.Builder(activity, buttonIndex -> {
            // Index 0 is the first button added, the logout action; the cancel button at index 1
            // just closes the dialog.
            if (buttonIndex == 0) {
                complete.complete();
            }
        });
        if(profile == ControllerAuth.INSTANCE.getMasterProfile()){
            builder.addButton(R.string.log_out_master, R.style.RegularTextStyle_NormalOrange_17);

        }  else {
            builder.addButton(R.string.log_out_slave, R.style.RegularTextStyle_NormalOrange_17);
        }
        builder.addButton(R.string.cancel, R.style.MediumTextStyle_Black_17)
                .build()
                .show();
    }


    // Validate
    private boolean validate() {
        // All three checks run before their results are combined, so each field shows its own
        // error at once; a short-circuit && would stop at the first failure.
        boolean validateName = validateName();
        boolean validateEmail = validateEmail();
        boolean validatePhoneType = validatePhoneType();


        return validateName && validateEmail && validatePhoneType;
    }

    private boolean validateName() {
        // A blank name, for example only spaces, fails; the error text is set only after the error
        // state is enabled.
        if (UtilText.isBlank(etName.getText())) {
            tilName.setErrorEnabled(true);
            tilName.setError(activity.getString(R.string.contact_validation_void_error));
            return false;
        } else {
            tilName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        // Email is optional: an empty field passes, and only non-empty text must match the email
        // format.
        if (etEmail.getText() != null && etEmail.getText().length() > 0) {
            if (!UtilValidation.isValidEmail(etEmail.getText())) {
                tilEmail.setErrorEnabled(true);
                tilEmail.setError(activity.getString(R.string.contact_validation_email_error));
                return false;
            } else {
                tilEmail.setErrorEnabled(false);
            }
        } else {
            tilEmail.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePhoneType() {
        // Custom type text is required only when the PHONE_TYPE_OTHER entry is selected; any other
        // selection passes and clears a stale error.
        if (tvPhoneType.getText().toString().equals(PHONE_TYPE_OTHER)) { // Другой
            if (etPhoneType.getText() == null || UtilText.isBlank(etPhoneType.getText().toString())) {
                tilPhoneType.setErrorEnabled(true);
                tilPhoneType.setError(activity.getString(R.string.contact_validation_phone_type_error));
                return false;
            }
        }
        tilPhoneType.setErrorEnabled(false);
        return true;
    }

    private void saveData() {
        // The name is trimmed before saving; the email below is saved as typed.
        String name = etName.getText() != null ? etName.getText().toString().trim() : "";
        HelperProfile.INSTANCE.saveName(name, profile);

        String email = etEmail.getText() != null ? etEmail.getText().toString() : "";
        HelperProfile.INSTANCE.saveEmail(email, profile);

        String phoneType = "";
        // For the PHONE_TYPE_OTHER entry the custom text is saved in its place, falling back to
        // the first type when the field has no text object.
        if (tvPhoneType.getText().equals(PHONE_TYPE_OTHER)) { // Другой
            phoneType = etPhoneType.getText() != null ? etPhoneType.getText().toString() : numberTypes.get(0);
        } else {
            phoneType = tvPhoneType.getText().toString();
        }
        HelperProfile.INSTANCE.savePhoneType(phoneType, profile);
    }

    private void populateNumberTypes() {
        // Copies the resource array into an ArrayList because Arrays.asList has a fixed size and
        // add below would fail on it.
        numberTypes = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.phone_types)));

        // A profile type missing from the resource list is inserted before the last entry: with
        // three entries, size is 3, it goes in at index 2 and the former last entry moves to index
        // 3.
        if(profile.getMsisdnType() != null && !numberTypes.contains(profile.getMsisdnType())) {
            numberTypes.add(numberTypes.size() - 1, profile.getMsisdnType());
        }
    }

    private View createDialogItem(String phoneType, boolean last) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog_number_type_item, null, false);
        ((TextView) view.findViewById(R.id.type_number)).setText(phoneType);

        if (last) {
            // Hides the separator under the final item so the list has no trailing divider.
            view.findViewById(com.mts.talker.R.id.separator).setVisibility(View.GONE);
        }

        view.setOnClickListener(getDialogItemClickListener(phoneType));
        return view;
    }

    private View.OnClickListener getDialogItemClickListener(String phoneType) {
        return view -> {
            // Selecting an item closes the sheet, shows the chosen type, and shows the custom type
            // field and its separator only for the PHONE_TYPE_OTHER entry.
            bottomDialog.dismiss();
            tvPhoneType.setText(phoneType);
            if (phoneType.equals(PHONE_TYPE_OTHER)) {
                phoneTypeSeparator.setVisibility(View.VISIBLE);
                customPhoneType.setVisibility(View.VISIBLE);
            } else {
                phoneTypeSeparator.setVisibility(View.GONE);
                customPhoneType.setVisibility(View.GONE);
            }
        };
    }

    private TextWatcher getTextWather(final TextInputLayout editText, ImageView ic) {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit fades the clear icon in for non-blank text and out for blank text, and
                // removes any validation error shown on that field.
                setImageVisibility(s.toString(), ic);
                editText.setErrorEnabled(false);
            }

        };
    }

    private void setImageVisibility(String text, ImageView view) {
        if (UtilText.isNotBlank(text)) {
            UtilAnimation.alphaShow(view);
        } else {
            UtilAnimation.alphaHide(view);
        }
    }

    private void showToastValidateError() {
        // Shows the general validation error message as a long toast.
        Toast.makeText(activity, activity.getString(R.string.contact_validation_fields_error), Toast.LENGTH_LONG).show();
    }

}
