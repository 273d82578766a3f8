/*
 * Shows the contract-signing step for a virtual number order and submits the user's choices to the
 * backend. The caller supplies the order and context through the setters before init runs. init
 * builds collapsible sections for the order groups, passport data and optional non-resident
 * document, plus a row of toggle boxes whose states are kept in a map by characteristic id. The
 * accept button sends that map to the backend. When the location alert is needed, the server reply
 * and the user's tap on the alert can arrive in either order. Shared, synchronized flags make sure
 * whichever comes second decides the next screen. Back navigation asks whether to keep or cancel
 * the reservation.
 */
package ru.telvolin.connect.screens.virt;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.tormevex.navigation.Navigation;
import ru.tormevex.navigation.ScreenShowMode;
import ru.tormevex.utils.intent.UtilIntentUrl;
import ru.tormevex.views.widgets.CustomTextViewFont;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.format.UtilsFormatDate;
import ru.telvolin.connect.R;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetOrdersListResponse;
import ru.telvolin.connect.backend.Data.virt.ApiDataVirtualGetTariffResponse;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualCategory;
import ru.telvolin.connect.backend.Data.virt.ApiVirtualRegion;
import ru.telvolin.connect.backend.Data.virt.ErrorCode;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualCancelOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualConfirmOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.ApiDataVirtualStartOrderResponse;
import ru.telvolin.connect.backend.Data.virt.contract.CharacteristicStartOrder;
import ru.telvolin.connect.backend.Data.virt.contract.Groups;
import ru.telvolin.connect.backend.Data.virt.contract.NonresidentField;
import ru.telvolin.connect.backend.Data.virt.contract.Passport;
import ru.telvolin.connect.backend.Data.virt.contract.Payment;
import ru.telvolin.connect.blocks.BlockNavigationBar;
import ru.telvolin.connect.blocks.BlockVirtualProgressLoader;
import ru.telvolin.connect.dialogfragments.deletereservsure.DeleteReserveSureDialog;
import ru.telvolin.connect.dialogfragments.newalert.NewAlertDialog;
import ru.telvolin.connect.extensions.AndroidExtensionsKt;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.helpers.CallLocationHelper;
import ru.telvolin.connect.helpers.HelperReserveNumberData;
import ru.telvolin.connect.helpers.chats.NavigationChatDesignPicker;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.virt.utils.PaspField;
import ru.telvolin.connect.screens.virt.utils.VirtErrorHandler;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.utils.ViewUtilKt;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

/**
 * Класс, описывающий экран заключения договора
 */
public class ScreenVirtContract extends ABaseScreen {
    /**
     * Compared with the passport's gender string in addPassportGenderField; any other value leaves
     * the gender row out.
     */
    private static final String GENDER_MALE = "male";
    private static final String GENDER_FEMALE = "female";
    /**
     * Error code from the confirm request that makes the screen re-read the orders list instead of
     * showing an error.
     */
    public static final String WRONG_ORDER_STATE = "WrongOrderState";

    /**
     * Taken from the order in setOrder and used as the key for both the confirm and the cancel
     * requests.
     */
    private String orderId;

    /**
     * region, category, msisdn and tariff are not read here except to be handed on to the signed
     * screen in showOrderSignedScreen.
     */
    private ApiVirtualRegion region = null;
    private ApiVirtualCategory category = null;
    private String msisdn = "";
    private ApiDataVirtualGetTariffResponse tariff = null;
    /**
     * Must be set through setOrder before init, because initData and initWarranty dereference it
     * and its parts without null checks.
     */
    private ApiDataVirtualStartOrderResponse order;
    /**
     * Iterated directly in inflateGroups, so the order must supply a non-null list.
     */
    private ArrayList<Groups> groups = null;
    /**
     * Read field by field in setPassportData; a null passport would fail there.
     */
    private Passport passport = null;
    private ArrayList<CharacteristicStartOrder> characteristic = null;
    /**
     * Null means the non-resident section is not shown at all.
     */
    private List<NonresidentField> nonResidentDocument = null;
    /**
     * Overlay loader shown while the confirm request and any follow-up orders request are running.
     */
    private BlockVirtualProgressLoader orderLoader;
    /**
     * True from the start of confirmOrder until the confirm reply (or the back callback) clears
     * it. The location alert handler reads false as "the reply has already been stored".
     */
    private volatile boolean wait = false;
    /**
     * Set once the location check passes, the feature is plainly enabled, or the user taps the
     * location alert. The confirm callbacks act on the reply only when this is already true.
     */
    private volatile boolean alertAccepted = false;
    /**
     * confirmResult and the three confirm* fields keep the reply of the confirm request so the
     * location alert handler can act on it if the user taps the alert after the reply arrived.
     */
    private ApiDataVirtualConfirmOrderResponse confirmResult = null;
    private boolean confirmIsError = false;
    private String confirmErrorCode = "";
    private String confirmErrorText = "";

    private View screenContainer;
    private View navbarView;
    private ScrollView scroll;
    private LinearLayout containerGroups;
    private LinearLayout contactInfoHeader;
    private LinearLayout contactInfoExtras;
    private LinearLayout containerCheckboxes;
    private CardView cvContractAccept;
    private TextView tvNumberPhoneFax;
    private TextView tvEmail;
    private ViewGroup rlLoader;

    /**
     * Maps characteristic id to its checked state; filled from the order in setCheckboxData,
     * changed by setCheckbox and sent as-is with the confirm request.
     */
    private HashMap<String, Boolean> characteristicSet;
    /**
     * Rows for the passport section, built by setPassportData before inflatePasport reads them.
     */
    private ArrayList<PaspField> passportFields;

    private ImageView imgContactHeader;

    private CustomTextViewFont tvWarranty;

    public void setRegion(ApiVirtualRegion region) {
        this.region = region;
    }

    public void setCategory(ApiVirtualCategory category) {
        this.category = category;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setTariff(ApiDataVirtualGetTariffResponse tariff) {
        this.tariff = tariff;
    }

    /**
     * Copies the order's id and sub-lists into fields. The order must be non-null, and this must
     * run before the screen is initialised.
     */
    public void setOrder(ApiDataVirtualStartOrderResponse order) {
        this.order = order;
        this.orderId = order.getOrder_id();
        this.groups = this.order.getGroups();
        this.passport = this.order.getPassport();
        this.characteristic = this.order.getCharacteristic();
        this.nonResidentDocument = this.order.getNonresident_document();
    }

    /**
     * findViews must come first because the later steps use the found views. initData must precede
     * initViews, because inflatePasport and inflateCheckboxes read passportFields and
     * characteristicSet, which only initData creates.
     */
    @Override
    protected void init() {
        findViews();
        findLoadingBlock();
        initData();
        initViews();
    }

    private void initData() {
        resetReserveNumberData();
        setPassportData();
        setCheckboxData();
    }

    /**
     * Marks the shared reserve-number helper data as not current, so it is not reused as-is after
     * this step.
     */
    private void resetReserveNumberData() {
        HelperReserveNumberData.INSTANCE.setDataActual(false);
    }

    private void findViews() {
        screenContainer = findView(R.id.screen_container);
        navbarView = findView(R.id.block_navigation_bar);
        scroll = findView(com.mts.talker.R.id.scroll);
        containerGroups = findView(R.id.containerGroups);
        contactInfoHeader =  findView(R.id.contactInfoHeader);
        imgContactHeader = findView(R.id.imgContactHeader);
        contactInfoExtras = findView(R.id.contactInfoExtras);
        tvNumberPhoneFax =  findView(R.id.tvNumberPhoneFax);
        tvEmail = findView(R.id.tvEmail);
        containerCheckboxes = findView(R.id.containerCheckboxes);
        cvContractAccept = findView(R.id.cvContractAccept);
        rlLoader = findView(R.id.rlLoader);
        tvWarranty = findView(R.id.tvWarranty);
    }

    /**
     * Looks up the loader container on the root view directly rather than through findView, and
     * sets the long waiting text shown during confirmation.
     */
    private void findLoadingBlock() {
        orderLoader = new BlockVirtualProgressLoader(view.findViewById(R.id.virtual_legal_person_loading_view));
        orderLoader.setWaitText(getString(R.string.virt_legal_person_loading_info_long));
    }

    /**
     * The three inflate steps each append to containerGroups, so this call order fixes the section
     * order: order groups, then passport, then non-resident info.
     */
    private void initViews() {
        initNavBar();
        initContactInfo();
        initWarranty();
        initAcceptButton();
        inflateGroups();
        inflatePasport();
        inflateAdditionalResidenceInfo();
        inflateCheckboxes();
    }

    /**
     * Back from the bar goes through onActivityBack, which opens the keep-or-cancel dialog and
     * reports the back press as handled.
     */
    private void initNavBar() {
        BlockNavigationBar blockNavigationBar = new BlockNavigationBar(navbarView, getString(R.string.contract));
        blockNavigationBar.setBackCallback(v -> {
            if (!onActivityBack()) {
                Event.Companion.vnClickBack(requireContext());
                wait = false;
            }
        });
        blockNavigationBar.setContentColor(R.color.navbar_content);
        blockNavigationBar.setBackgroundColor(Color.TRANSPARENT);
        blockNavigationBar.setTitlesToCenter();
    }

    /**
     * The extra contact rows start hidden and the header toggles them with the same expand
     * animation as the other sections. The master profile decides whether real contact data or
     * empty text is shown.
     */
    private void initContactInfo() {
        contactInfoHeader.setOnClickListener(v -> setVisibilityListing(imgContactHeader, contactInfoExtras));
        contactInfoExtras.setVisibility(View.GONE);
        if (ControllerAuth.INSTANCE.getMasterProfile() != null) {
            tvNumberPhoneFax.setText(ControllerAuth.INSTANCE.getMasterProfile().getMsisdnFormatted());
            tvEmail.setText(ControllerAuth.INSTANCE.getMasterEmail());
        } else {
            tvNumberPhoneFax.setText("");
            tvEmail.setText("");
        }
    }

    /**
     * Link colour follows the active theme. Both spans read the URL from the order only at click
     * time and do nothing when it is null or empty.
     */
    private void initWarranty() {
        final int warrantyColor = (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME)
                ? R.color.blueberry_normal
                : R.color.blueberry_dark;

        String warranty1 = getString(R.string.warning_link1);
        String warranty2 = getString(R.string.warning_link2);

        tvWarranty.makeLink(warrantyColor, warranty1,
                new CustomTextViewFont.CustomClickableSpan(false, warrantyColor) {
                    @Override
                    public void onClick(View view) {
                        if (order.getUrl_eula() != null && !order.getUrl_eula().isEmpty()) {
                            UtilIntentUrl.openUrl(order.getUrl_eula());
                        }
                    }
                });
        tvWarranty.makeLink(warrantyColor, warranty2,
                new CustomTextViewFont.CustomClickableSpan(false, warrantyColor) {
                    @Override
                    public void onClick(View view) {
                        if (order.getUrl_agreement() != null && !order.getUrl_agreement().isEmpty()) {
                            UtilIntentUrl.openUrl(order.getUrl_agreement());
                        }
                    }
                });
    }

    /**
     * A tap starts the whole confirmation flow in confirmOrder and logs the signing event right
     * after starting it.
     */
    private void initAcceptButton() {
        cvContractAccept.setOnClickListener(v -> {
            confirmOrder();
            Event.Companion.signVirtualNumberAgreement(getContext());
        });
    }

    /**
     * Each group gets a header and a hidden container. The header tap toggles the container, and
     * the arrow icon changes on each toggle. A block with non-empty text shows as one plain line;
     * otherwise it shows its field title above its field value. The divider is hidden on the last
     * row only, so three blocks give dividers under rows 0 and 1. Groups with null or empty block
     * lists still get a header and an empty container.
     */
    private void inflateGroups() {

        for (final Groups data : groups) {
            final LinearLayout header = (LinearLayout) inflater.inflate(R.layout.block_virt_contract_header, null);
            final TextView heading = header.findViewById(R.id.tvFareMtsViaMtsConnect);
            final ImageView img = header.findViewById(R.id.imgContract);
            heading.setText(data.getTitle());
            containerGroups.addView(header);
            final LinearLayout container = (LinearLayout) inflater.inflate(R.layout.block_virt_order_details_container, null);
            container.setVisibility(View.GONE);
            containerGroups.addView(container);

            if (data.getBlocks() != null && !data.getBlocks().isEmpty()) {
                for (int i = 0; i < data.getBlocks().size(); i++) {
                    ViewGroup rowItem = (ViewGroup) inflater.inflate(R.layout.block_virt_contract_blocs_items, null);
                    TextView tvSimple = rowItem.findViewById(R.id.textSimple);
                    TextView tvHeaderItem = rowItem.findViewById(R.id.textHeaderItem);
                    TextView tvBelowHeader = rowItem.findViewById(R.id.textBelowHeader);
                    View divider = rowItem.findViewById(R.id.dividerLine);

                    if (data.getBlocks().get(i).getText() != null && !data.getBlocks().get(i).getText().equals("")) {
                        setTextFieldsVisibilityIfTextWithHeader(tvSimple, tvHeaderItem, tvBelowHeader, false);
                        tvSimple.setText(data.getBlocks().get(i).getText());
                    } else {
                        setTextFieldsVisibilityIfTextWithHeader(tvSimple, tvHeaderItem, tvBelowHeader, true);
                        tvHeaderItem.setText(data.getBlocks().get(i).getField_title());
                        tvBelowHeader.setText(data.getBlocks().get(i).getField_value());
                    }

                    container.addView(rowItem);

                    if (i == data.getBlocks().size() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
            }

            header.setOnClickListener(v -> setVisibilityListing(img, container));
        }
    }

    /**
     * Same header-plus-hidden-container layout as the groups, filled from passportFields. Every
     * row uses the title/value form.
     */
    private void inflatePasport() {

        final LinearLayout header = (LinearLayout) inflater.inflate(R.layout.block_virt_contract_header, null);
        final TextView heading = header.findViewById(R.id.tvFareMtsViaMtsConnect);
        final ImageView img = header.findViewById(R.id.imgContract);
        heading.setText(getString(R.string.passport_title));
        containerGroups.addView(header);

        final LinearLayout container = (LinearLayout) inflater.inflate(R.layout.block_virt_order_details_container, null);
        container.setVisibility(View.GONE);
        containerGroups.addView(container);

        for (int i = 0; i < passportFields.size(); i++) {
            final ViewGroup rowItem = (ViewGroup) inflater.inflate(R.layout.block_virt_contract_blocs_items, null);
            final TextView tvSimple = rowItem.findViewById(R.id.textSimple);
            final TextView tvHeaderItem = rowItem.findViewById(R.id.textHeaderItem);
            final TextView tvBelowHeader = rowItem.findViewById(R.id.textBelowHeader);
            final View divider = rowItem.findViewById(R.id.dividerLine);

            setTextFieldsVisibilityIfTextWithHeader(tvSimple, tvHeaderItem, tvBelowHeader, true);
            tvHeaderItem.setText(passportFields.get(i).getHeader());
            tvBelowHeader.setText(passportFields.get(i).getText());

            container.addView(rowItem);

            if (i == passportFields.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        header.setOnClickListener(v -> setVisibilityListing(img, container));
    }

    /**
     * Unlike the other sections, this header also shows a description line. An empty list still
     * adds the header and an empty container.
     */
    private void inflateAdditionalResidenceInfo() {

        if (nonResidentDocument == null) {
            return;
        }

        final LinearLayout header = (LinearLayout) inflater.inflate(R.layout.block_virt_contract_header, null);
        final TextView heading = header.findViewById(R.id.tvFareMtsViaMtsConnect);
        final ImageView img = header.findViewById(R.id.imgContract);
        final TextView description = header.findViewById(R.id.category_description_tv);
        heading.setText(R.string.additional_info_not_russian_residence_title);
        description.setText(R.string.additional_info_not_russian_residence_description);
        ViewUtilKt.setVisible(description);
        containerGroups.addView(header);

        final LinearLayout container = (LinearLayout) inflater.inflate(R.layout.block_virt_order_details_container, null);
        container.setVisibility(View.GONE);
        containerGroups.addView(container);

        for (int i = 0; i < nonResidentDocument.size(); i++) {
            final ViewGroup rowItem = (ViewGroup) inflater.inflate(R.layout.block_virt_contract_blocs_items, null);
            final TextView tvSimple = rowItem.findViewById(R.id.textSimple);
            final TextView tvHeaderItem = rowItem.findViewById(R.id.textHeaderItem);
            final TextView tvBelowHeader = rowItem.findViewById(R.id.textBelowHeader);
            final View divider = rowItem.findViewById(R.id.dividerLine);

            setTextFieldsVisibilityIfTextWithHeader(tvSimple, tvHeaderItem, tvBelowHeader, true);
            tvHeaderItem.setText(nonResidentDocument.get(i).getTitle());
            String text = nonResidentDocument.get(i).getValue();
            // A missing value is shown as "-" so the row never renders a blank value under its
            // title.
            if (text == null || text.isEmpty()) {
                text = "-";
            }
            tvBelowHeader.setText(text);

            container.addView(rowItem);

            if (i == nonResidentDocument.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        header.setOnClickListener(v -> setVisibilityListing(img, container));
    }

    /**
     * The image tag stores the toggle state: 0 is unchecked, 1 is checked. Each box starts
     * unchecked and is then flipped once through setCheckbox when the map says true, so the image,
     * tag and map stay in step. The index is copied into a final local so the click lambda keeps
     * this row's position.
     */
    private void inflateCheckboxes() {

        for (int i = 0; i < characteristic.size(); i++) {
            final LinearLayout header = (LinearLayout) inflater
                    .inflate(R.layout.block_virt_contract_checkboxes, null);
            final TextView providingAccess = header.findViewById(R.id.tvProvidingAccess);
            final ImageView checkBox = header.findViewById(R.id.imgCheckBox);
            providingAccess.setText(characteristic.get(i).getName());

            if (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME) {
                checkBox.setImageResource(R.drawable.checkbox_unchecked_dark);
            } else {
                checkBox.setImageResource(R.drawable.checkbox_unchecked_light);
            }

            // Must be set before the setCheckbox call below, because setCheckbox casts the tag to
            // int and branches on it.
            checkBox.setTag(0);
            final int index = i;
            checkBox.setOnClickListener(v -> setCheckbox(checkBox, index));
            if (Boolean.TRUE.equals(characteristicSet.get(characteristic.get(i).getId()))) {
                setCheckbox(checkBox, i);
            }

            containerCheckboxes.addView(header);
        }
    }

    /**
     * The view is made visible before the grow animation starts, so the animation has something to
     * draw.
     */
    private void showContent(ViewGroup v) {
        v.setVisibility(View.VISIBLE);
        final Animation a = AnimationUtils.loadAnimation(activity, R.anim.anim_maximize_view);
        startAnimation(v, a, View.VISIBLE);
    }

    /**
     * The view stays visible during the shrink animation and only becomes GONE in the
     * animation-end callback.
     */
    private void hideContent(ViewGroup v) {
        final Animation a = AnimationUtils.loadAnimation(activity, R.anim.anim_minimize_view);
        startAnimation(v, a, View.GONE);
    }

    /**
     * Visibility is applied only in onAnimationEnd, so it takes effect after the animation has
     * played.
     */
    private void startAnimation(ViewGroup v, Animation a, int visibility) {
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }

    /**
     * true shows the title and value views and hides the single-text view; false does the
     * opposite. Only one layout of a row is visible at a time.
     */
    private void setTextFieldsVisibilityIfTextWithHeader(TextView tvSimple, TextView tvHeaderItem,
                                                         TextView tvBelowHeader, boolean isTextWithHeader) {
        if (isTextWithHeader) {
            tvHeaderItem.setVisibility(View.VISIBLE);
            tvBelowHeader.setVisibility(View.VISIBLE);
            tvSimple.setVisibility(View.GONE);
        } else {
            tvHeaderItem.setVisibility(View.GONE);
            tvBelowHeader.setVisibility(View.GONE);
            tvSimple.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only GONE counts as collapsed. While a hide animation is still running the container is
     * still VISIBLE, so a tap during that time runs the hide branch again.
     */
    private void setVisibilityListing(ImageView img, ViewGroup container) {

        if (container.getVisibility() == View.GONE) {
            img.setImageResource(R.drawable.ic_expand_down);
            showContent(container);
        } else {
            img.setImageResource(R.drawable.ic_expand_right);
            hideContent(container);
        }
    }

    /**
     * Swaps the scroll content and the loader view: true hides the content and shows the loader.
     */
    private void showProgress(boolean show) {
        scroll.setVisibility(!show ? View.VISIBLE : View.GONE);
        rlLoader.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    /**
     * Flips the box using its tag, picks the checked or unchecked image for the current theme, and
     * writes the new state into characteristicSet under this row's characteristic id. An unchecked
     * box (tag 0) becomes checked and true; tag 1 becomes unchecked and false.
     */
    private void setCheckbox(ImageView checkBox, int position) {
        if ((int) checkBox.getTag() == 0) {
            checkBox.setImageResource((ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME)
                    ? R.drawable.checkbox_checked_dark
                    : R.drawable.checkbox_checked_light);
            checkBox.setTag(1);
            characteristicSet.put(characteristic.get(position).getId(), true);
        } else {
            final int id = (ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME)
                    ? R.drawable.checkbox_unchecked_dark
                    : R.drawable.checkbox_unchecked_light;
            checkBox.setTag(0);
            checkBox.setImageResource(id);
            characteristicSet.put(characteristic.get(position).getId(), false);
        }
    }

    /**
     * Builds the passport rows in display order. Blank source values are skipped by the add
     * helpers, so the list can have fewer rows than calls here. The document-type and citizenship
     * rows always use fixed resource strings.
     */
    private void setPassportData() {
        passportFields = new ArrayList<>();

        addPassportTextField(passportFields,
                getString(R.string.passport_full_name),
                passport.getFull_name());
        addPassportDateField(passportFields,
                getString(R.string.passport_user_born),
                passport.getBirth_date());
        addPassportGenderField(passportFields,
                getString(R.string.passport_user_gender),
                passport.getGender());
        addPassportTextField(passportFields,
                getString(R.string.passport_born_place),
                passport.getPlace_of_birth());
        addPassportTextField(passportFields,
                getString(R.string.passport_user_document),
                getString(R.string.passport_user_document_passport));
        addPassportTextField(passportFields,
                getString(R.string.passport_user_citizen),
                getString(R.string.passport_user_citizen_russia));
        // The document number joins prefix and identification id with "-", or uses whichever one
        // is present.
        addPassportTextField(passportFields,
                getString(R.string.passport_user_document_number),
                passport.getPrefix(),
                "-",
                passport.getIdentification_id());
        addPassportTextField(passportFields,
                getString(R.string.passport_user_document_number_gave),
                passport.getIssuing_authority());
        addPassportDateField(passportFields,
                getString(R.string.passport_user_document_number_gave_date),
                passport.getIssuing_date());
        addPassportTextField(passportFields,
                getString(R.string.passport_user_document_adress),
                passport.getFull_address());
    }

    /**
     * Seeds each box's state from the order's characteristics. Null entries are skipped, and for a
     * repeated id the later entry wins.
     */
    private void setCheckboxData() {
        characteristicSet = new HashMap<>();
        if (order.getCharacteristic() != null) {
            for (CharacteristicStartOrder ch : order.getCharacteristic()) {
                if (ch != null) {
                    characteristicSet.put(ch.getId(), ch.getValue());
                }
            }
        }
    }

    /**
     * Adds a row only when the value has non-whitespace content.
     */
    private void addPassportTextField(ArrayList<PaspField> fields, String head, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }

        fields.add(new PaspField(head, value));
    }

    /**
     * Builds value + separator + suffix from whichever parts are non-blank. For example, "45 06"
     * and "123456" give "45 06-123456"; a blank value gives "123456"; a blank suffix gives "45
     * 06". When both are blank, no row is added.
     */
    private void addPassportTextField(ArrayList<PaspField> fields, String head,
                                      String value, String separator, String suffix) {
        String value2Show = null;
        if (value != null && !value.trim().isEmpty()) {
            value2Show = value;
        }
        if (suffix != null && !suffix.trim().isEmpty()) {
            value2Show = (value2Show != null ? value2Show + separator : "") + suffix;
        }
        if (value2Show == null) {
            return;
        }

        fields.add(new PaspField(head, value2Show));
    }

    /**
     * Parses the server's date-time text and shows only the day part, so "1990-05-17T00:00:00"
     * becomes "17.05.1990".
     */
    private void addPassportDateField(ArrayList<PaspField> fields, String head, String strDate) {
        if (strDate == null || strDate.trim().isEmpty()) {
            return;
        }

        Date date = UtilsFormatDate.INSTANCE.parseStringToDate(strDate, "yyyy-MM-dd'T'HH:mm:ss");
        String value = UtilsFormatDate.INSTANCE.parseDateToString(date, "dd.MM.yyyy");

        fields.add(new PaspField(head, value));
    }

    /**
     * Maps the server's gender string to a localized label. A value that is neither constant adds
     * no row.
     */
    private void addPassportGenderField(ArrayList<PaspField> fields, String head, String gender) {
        if (gender == null || gender.trim().isEmpty()) {
            return;
        }

        if (gender.equals(GENDER_MALE)) {
            fields.add(new PaspField(head, getString(R.string.passport_user_gender_male)));
        } else if (gender.equals(GENDER_FEMALE)) {
            fields.add(new PaspField(head, getString(R.string.passport_user_gender_female)));
        }
    }

    /**
     * Passes all context on to the signed screen and replaces this screen with it, so back from
     * there does not return here.
     */
    private void showOrderSignedScreen(Payment paymentInfo) {

        Event.Companion.offerSignSuccess(requireContext());

        final ScreenVirtContractSigned next = new ScreenVirtContractSigned();
        next.setRegion(region);
        next.setCategory(category);
        next.setMsisdn(msisdn);
        next.setTariff(tariff);
        next.setOrder(order);
        next.setPaymentInfo(paymentInfo);
        Navigation.showScreen(next, ScreenShowMode.REPLACE);
    }

    @Override
    protected int getScreenLayoutId() {
        return R.layout.screen_virt_contract;
    }

    /**
     * Always consumes the back press and shows the keep-or-cancel dialog instead of leaving
     * directly.
     */
    @Override
    public boolean onActivityBack() {
        openOnBackDialog();
        return true;
    }

    /**
     * Deleting cancels the order on the server, and navigation happens in apiCancelOrder's
     * callbacks. Saving keeps the reservation and goes straight to the contacts screen, clearing
     * the back stack.
     */
    private void openOnBackDialog() {
        final DeleteReserveSureDialog deleteReserveSureDialogFragment = new DeleteReserveSureDialog();
        final DeleteReserveSureDialog reserveSureDialogFragment = DeleteReserveSureDialog.Companion.getInstance();
        reserveSureDialogFragment.setOnDelete(() -> {
            apiCancelOrder(orderId);
            return null;
        });
        reserveSureDialogFragment.setOnSave(() -> {
            Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
            return null;
        });
        reserveSureDialogFragment.show(getChildFragmentManager(), DeleteReserveSureDialog.Companion.getKEY());
    }

    /**
     * Clears wait and returns to the contacts screen, replacing the whole stack.
     */
    private void onBackAction() {
        wait = false;
        Navigation.showScreen(NavigationChatDesignPicker.pickContactsScreen(), ScreenShowMode.REPLACE_ALL);
    }

    /**
     * The user leaves the screen whether the cancel succeeds or fails; a failure only adds a toast
     * first. Both callbacks switch to the UI thread before touching views.
     */
    private void apiCancelOrder(String orderId) {
        ControllerApi.INSTANCE.virtualCancelOrder(orderId, new ITaskResultEx<ApiDataVirtualCancelOrderResponse>() {
            @Override
            public void result(ApiDataVirtualCancelOrderResponse apiData) {
                runOnUiThread(ScreenVirtContract.this::onBackAction);
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                    onBackAction();
                });
            }
        });
    }

    /**
     * Shows the loader, disables the screen and sets wait. It then works out alertAccepted from
     * the feature toggle and sends the confirm request without waiting for the location check. The
     * reply callbacks and the location alert handler both run under this screen's lock. Whichever
     * happens second shows the outcome: the callback acts at once if alertAccepted is already
     * true; otherwise it stores the reply and clears wait for the alert handler to use.
     */
    private void confirmOrder() {
        AndroidExtensionsKt.setVisible(orderLoader, true);
        AndroidExtensionsKt.enableContainer(screenContainer, false);
        // Starts the loader's progress animation with the arguments 0, 80 and 1000 * 96 (96000).
        orderLoader.startAnimation(0, 80, 1000 * 96);
        wait = true;

        // The second argument true is passed as the default to getStatus.
        FeatureToggle.Status status = FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.USE_VIRTUAL_NUMBER, true);
        switch (status) {
            // With the geo variant, the location check decides the flow. If location is
            // unavailable, the alert opens after a 1000 ms delay through a Handler on the current
            // thread's looper, and only the alert's button sets alertAccepted.
            case ENABLED_WITH_GEO:
                CallLocationHelper.INSTANCE.isLocationAvailability(activity, isAvailability -> {
                    if (!isAvailability) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> NewAlertDialog.Companion
                                .initAndShow(((AppCompatActivity) activity).getSupportFragmentManager(), R.string.warning_about_location_title,
                                        R.string.warning_about_location_body, R.drawable.icon_location_big,
                                        () -> {
                                            // Runs when the user taps the alert button. If wait is
                                            // still true, the reply has not arrived yet and the
                                            // reply callback will handle it, because alertAccepted
                                            // is now true. If wait is false, the stored reply is
                                            // replayed here.
                                            synchronized (ScreenVirtContract.this) {
                                            alertAccepted = true;
                                            if (!wait) {
                                                if (!confirmIsError) {
                                                    if (confirmResult != null && confirmResult.getPayment() != null) {
                                                        runOnUiThread(() -> {
                                                            AndroidExtensionsKt.setVisible(orderLoader, false);
                                                            showOrderSignedScreen(confirmResult.getPayment());
                                                        });
                                                    } else {
                                                        runOnUiThread(() -> {
                                                            AndroidExtensionsKt.setVisible(orderLoader, false);
                                                            toast(getString(R.string.error_unavailable));
                                                            Event.Companion.offerSignError(requireContext());
                                                            backScreen();
                                                        });
                                                    }
                                                } else {
                                                    runOnUiThread(() -> {
                                                        // Same handling as the direct error path: a
                                                        // wrong-order-state code checks the orders list to
                                                        // see whether the order was in fact signed.
                                                        if (confirmErrorCode != null && confirmErrorCode.equals(WRONG_ORDER_STATE)) {
                                                            getOrders();
                                                            return;
                                                        }
                                                        AndroidExtensionsKt.setVisible(orderLoader, false);
                                                        final ABaseScreen errorScreen = VirtErrorHandler.getErrorScreen(confirmErrorCode, confirmErrorText);
                                                        if (errorScreen != null) {
                                                            showScreen(errorScreen, ScreenShowMode.REPLACE);
                                                        } else {
                                                            toast(getString(R.string.error_unavailable));
                                                            backScreen();
                                                        }
                                                        Event.Companion.offerSignError(requireContext());
                                                    });
                                                }
                                            }
                                            }
                                            return null;
                                        }, R.string.warning_about_location_confirm_button, null, null), 1000);
                    } else {
                        alertAccepted = true;
                    }
                    return null;
                });
                break;
            // No alert is needed, so the reply is handled as soon as it arrives. Any other status
            // leaves alertAccepted unchanged.
            case ENABLED:
                alertAccepted = true;
                break;
            default:
                break;
        }

        // Sends the current checkbox map, so any toggles the user made are included.
        ControllerApi.INSTANCE.virtualConfirmOrder(orderId, characteristicSet, new ITaskResultEx<ApiDataVirtualConfirmOrderResponse>() {
            @Override
            public void result(ApiDataVirtualConfirmOrderResponse data) {

                // Acts only if the reply is still awaited and the alert step is done. In every
                // case the reply is stored and wait is cleared, so a later alert tap can replay
                // it. A reply without payment data counts as a failure.
                synchronized (ScreenVirtContract.this) {
                if (wait && alertAccepted) {
                    if (data != null && data.getPayment() != null) {
                        runOnUiThread(() -> {
                            AndroidExtensionsKt.setVisible(orderLoader, false);
                            showOrderSignedScreen(data.getPayment());
                        });
                    } else {
                        runOnUiThread(() -> {
                            AndroidExtensionsKt.setVisible(orderLoader, false);
                            toast(getString(R.string.error_unavailable));
                            backScreen();
                        });
                    }
                }

                // Stored after the branch above so the alert handler can use it once wait is
                // false.
                confirmResult = data;
                wait = false;
                }
            }

            @Override
            public void error(String errorCode, String errorMessage) {

                synchronized (ScreenVirtContract.this) {
                // A wrong-order-state code keeps the loader visible and checks the orders list.
                // Other codes go to the error screen VirtErrorHandler returns, or to a toast and
                // the previous screen when it returns null.
                if (wait && alertAccepted) {
                    runOnUiThread(() -> {
                        if (errorCode != null && errorCode.equals(WRONG_ORDER_STATE)) {
                            getOrders();
                            return;
                        }
                        AndroidExtensionsKt.setVisible(orderLoader, false);
                        final ABaseScreen errorScreen = VirtErrorHandler.getErrorScreen(errorCode, errorMessage);
                        if (errorScreen != null) {
                            showScreen(errorScreen, ScreenShowMode.REPLACE);
                        } else {
                            toast(getString(R.string.error_unavailable));
                            backScreen();
                        }
                    });
                }

                // The error details are stored for the location alert handler, which replays the
                // same decision if the user taps the alert later.
                confirmIsError = true;
                confirmErrorCode = errorCode;
                confirmErrorText = errorMessage;
                wait = false;
                }
            }
        });
    }

    /**
     * Used after a wrong-order-state error. It hides the loader, re-enables the screen and opens
     * the signed screen only if the list reports the SIGNED state, using the payment from that
     * list reply. Any other state, a null reply or a request error shows a toast and leaves the
     * user on this screen.
     */
    private void getOrders() {
        ControllerApi.INSTANCE.virtualGetOrdersList(new ITaskResultEx<ApiDataVirtualGetOrdersListResponse>() {
            @Override
            public void result(ApiDataVirtualGetOrdersListResponse data) {
                runOnUiThread(() -> {
                    AndroidExtensionsKt.setVisible(orderLoader, false);
                    AndroidExtensionsKt.enableContainer(screenContainer, true);
                    if (data != null) {
                        ErrorCode state = ErrorCode.fromState(data.getState());
                        if (state == ErrorCode.SIGNED) {
                            AndroidExtensionsKt.setVisible(orderLoader, false);
                            showOrderSignedScreen(data.getPayment());
                        } else {
                            Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void error(String errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    AndroidExtensionsKt.setVisible(orderLoader, false);
                    AndroidExtensionsKt.enableContainer(screenContainer, true);
                    Toast.makeText(activity, R.string.error_unavailable, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
