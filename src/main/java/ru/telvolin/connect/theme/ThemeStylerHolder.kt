/*
 * Maps string tags to styling actions that switch views between light and dark resources. Several
 * typed lookups turn a tag into a new Styler instance, or null when nothing matches. getStyler
 * turns a tag into a View.() -> Unit lambda built by one of the factory functions below. Every
 * factory calls Utils.isDarkThemeEnable inside the lambda body, so the light/dark choice happens
 * when the lambda is invoked on a view, not when it is looked up. The object holds no state, so
 * callers may look up and apply stylers in any order and as often as they like.
 */
package ru.telvolin.connect.theme

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import ru.telvolin.connect.R
import ru.telvolin.connect.theme.stylers.AddFavouriteUserStyler
import ru.telvolin.connect.theme.stylers.SearchViewStyler
import ru.telvolin.connect.theme.stylers.SplashScreenStyler
import ru.telvolin.connect.theme.stylers.Styler
import ru.telvolin.connect.theme.stylers.SwitchCompatViewStyler
import ru.telvolin.connect.theme.stylers.ViewGroupDefaultStyler
import ru.telvolin.connect.theme.stylers.imageview.EmptySearchStyler
import ru.telvolin.connect.theme.stylers.imageview.ImageTinnedStyler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage1Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage2Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage3Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage4Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage5Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingBackgroundImage6Styler
import ru.telvolin.connect.theme.stylers.imageview.OnBoardingManStyler
import ru.telvolin.connect.theme.stylers.imageview.PermissionsIconBgStyler
import ru.telvolin.connect.theme.stylers.imageview.StoriesHeaderStyler
import ru.telvolin.connect.theme.stylers.imageview.StoriesCrossStyler
import ru.telvolin.connect.theme.stylers.linearleayaut.SwipeLeftCallStyler
import ru.telvolin.connect.theme.stylers.linearleayaut.SwipeLeftInfoStyler
import ru.telvolin.connect.theme.stylers.linearleayaut.SwipeRightAddFavStyler
import ru.telvolin.connect.theme.stylers.linearleayaut.SwipeRightDeleteFavStyler
import ru.telvolin.connect.theme.stylers.textview.CallRedButtonStyler
import ru.telvolin.connect.theme.stylers.textview.SortHeaderTextViewStyler
import ru.telvolin.connect.theme.stylers.textview.TextViewDefaultStyler
import ru.telvolin.connect.theme.stylers.textview.TextViewWithBgDefaultStyler
import ru.telvolin.connect.theme.stylers.view.BottomSheetHeaderStyler
import ru.telvolin.connect.theme.stylers.view.DividerStyler
import ru.telvolin.connect.theme.stylers.view.MarginStyler
import java.util.Locale

/**
 * Stateless holder: it has no fields, and every lookup allocates a fresh styler or lambda. Two
 * views given the same tag therefore never share a styler instance.
 */
object ThemeStylerHolder {

    /**
     * Compares the tag against each styler's `style` string resource, resolved through the given
     * context. The first match wins, so if two resources resolve to the same text, the earlier
     * branch shadows the later one. Returns null for any tag that no branch matches, and callers
     * must handle that null.
     */
    fun getImageStyler(context: Context, tag: String): Styler<AppCompatImageView>? {
        return when (tag) {
            // Each branch calls context.getString only when the earlier branches have not matched.
            // A tag near the bottom therefore resolves every string resource above it before it is
            // found.
            context.getString(OnBoardingBackgroundImage1Styler.style) -> OnBoardingBackgroundImage1Styler()
            context.getString(OnBoardingBackgroundImage2Styler.style) -> OnBoardingBackgroundImage2Styler()
            context.getString(OnBoardingBackgroundImage3Styler.style) -> OnBoardingBackgroundImage3Styler()
            context.getString(OnBoardingBackgroundImage4Styler.style) -> OnBoardingBackgroundImage4Styler()
            context.getString(OnBoardingBackgroundImage5Styler.style) -> OnBoardingBackgroundImage5Styler()
            context.getString(OnBoardingBackgroundImage6Styler.style) -> OnBoardingBackgroundImage6Styler()
            context.getString(OnBoardingManStyler.style) -> OnBoardingManStyler()
            context.getString(StoriesCrossStyler.style) -> StoriesCrossStyler()
            "theme_icon" -> ImageTinnedStyler()
            context.getString(PermissionsIconBgStyler.style) -> PermissionsIconBgStyler()
            context.getString(EmptySearchStyler.style) -> EmptySearchStyler()
            else -> null
        }
    }


    /**
     * Same lookup scheme as getImageStyler, for LinearLayout stylers. Unknown tags give null.
     * Because StoriesHeaderStyler is matched first, its style string wins over any swipe styler
     * that shares the same text.
     */
    fun getLinerStyler(context: Context, tag: String): Styler<LinearLayout>? = when (tag) {
        context.getString(StoriesHeaderStyler.style) -> StoriesHeaderStyler()
        context.getString(SwipeLeftCallStyler.style) -> SwipeLeftCallStyler()
        context.getString(SwipeRightAddFavStyler.style) -> SwipeRightAddFavStyler()
        context.getString(SwipeRightDeleteFavStyler.style) -> SwipeRightDeleteFavStyler()
        context.getString(SwipeLeftInfoStyler.style) -> SwipeLeftInfoStyler()
        else -> null
    }

    /**
     * Returns a ViewGroup styler or null. Two different tags can select ViewGroupDefaultStyler.
     */
    fun getViewGroupStyler(context: Context, tag: String): Styler<ViewGroup>? = when (tag) {
        // This resource-backed tag and the literal on the next line share one branch, so either
        // tag yields a new ViewGroupDefaultStyler.
        context.getString(ViewGroupDefaultStyler.style),
        "calls_empty_history" -> ViewGroupDefaultStyler()
        "themedFrameLayout" -> SplashScreenStyler()
        else -> null
    }

    /**
     * Returns a new TextView styler for the three resource tags listed below, and null for
     * anything else.
     */
    fun getTextViewStyler(context: Context, tag: String): Styler<TextView>? = when (tag) {
        context.getString(SortHeaderTextViewStyler.style) -> SortHeaderTextViewStyler()
        context.getString(TextViewWithBgDefaultStyler.style) -> TextViewWithBgDefaultStyler()
        context.getString(CallRedButtonStyler.style) -> CallRedButtonStyler()
        else -> null
    }

    /**
     * Returns a View styler. DividerStyler is reached from one string resource and three literal
     * tags.
     */
    fun getViewStyler(context: Context, tag: String): Styler<View>? = when (tag) {
        // The comma-separated conditions form a single branch. Any of the four tags, the resource
        // value or the three literals, produces DividerStyler.
        context.getString(DividerStyler.style),
        "calls_separator",
        "calls_item_contact_history",
        "bottom_navigation_divider" -> DividerStyler()
        // Checked only after all four divider tags have failed, so a style string equal to one of
        // them would never reach BottomSheetHeaderStyler.
        context.getString(BottomSheetHeaderStyler.style) -> BottomSheetHeaderStyler()
        "calls_margin432" -> MarginStyler()
        else -> null
    }

    /**
     * Single-entry lookup: only SearchViewStyler's style string matches, and every other tag gives
     * null.
     */
    fun getSearchViewStyler(context: Context, tag: String): Styler<SearchView>? = when (tag) {
        context.getString(SearchViewStyler.style) -> SearchViewStyler()
        else -> null
    }

    /**
     * Single-entry lookup for RelativeLayout, giving AddFavouriteUserStyler or null.
     */
    fun getRelativeStyler(context: Context, tag: String): Styler<RelativeLayout>? = when (tag) {
        context.getString(AddFavouriteUserStyler.style) -> AddFavouriteUserStyler()
        else -> null
    }

    /**
     * The default accessors take no tag and never return null. Each call builds a new instance.
     */
    fun getDefaultSwitchCompatStyler(): SwitchCompatViewStyler = SwitchCompatViewStyler()
    fun getDefaultViewGroupStyler(): ViewGroupDefaultStyler = ViewGroupDefaultStyler()
    /**
     * A property getter that constructs a new TextViewDefaultStyler on every read, so two reads
     * never return the same object.
     */
    val defaultTextViewStyler: TextViewDefaultStyler get() = TextViewDefaultStyler()

    /**
     * Resolves a tag to a lambda that restyles the receiver view. It never returns null: unmatched
     * tags fall through to defaultActionForStyle. Branches are tested top to bottom and the first
     * equal string wins. If a string resource's value equals a literal listed earlier, or an
     * earlier resource, the later branch can never be reached. Nothing touches the view until the
     * caller invokes the returned lambda on it.
     */
    fun getStyler(context: Context, tag: String): (View.() -> Unit) {
        // Literal tags come first, then resource-backed tags. Only equality decides the branch, so
        // tags must match exactly, including letter case.
        return when (tag) {
            "calls_layout" -> backgroundOnly(context)
            "calls_margin_bottom" -> backgroundOnly(context)
            "activity_main_screen" -> backgroundOnly(context)
            "block_recycler" -> backgroundOnly(context)
            "calls_history_background" -> backgroundOnly(context)
            "dialer_keyboard_container" -> dialerBackground(context)
            "dialer_add_new_contact" -> backgroundOnly(context)
            "enter_number_header" -> dialerBackground(context)
            "block_dialer_keyboard" -> dialerBackground(context)
            "dialer_button" -> dialerButton(context)
            "dialer_button_sub" -> dialerButtonSub(context)
            "dialer_button_layout" -> dialerBackground(context)
            "calls_tab_item" -> dialerTabTextColor(context)
            "bottom_navigation_menu" -> bottomNavigationMenu(context)
            "toolbar_title" -> toolbarTitleTextColor(context)
            "theme_name" -> toolbarTitleTextColor(context)
            "theme_check" -> backgroundOnly(context)
            "more_settings" -> toolbarTitleTextColor(context)
            "multiaccount_card" -> toolbarTitleTextColor(context)
            "card_layout" -> linearLayoutDrawable(context)
            "enter_by_pass" -> toolbarTitleTextColor(context)
            "welcome_layout" -> backgroundOnly(context)
            // Resource-backed branches compare against context.getString at lookup time. The tag
            // text therefore follows the app's resources, not the code.
            context.getString(R.string.tag_tinned_img_steel_slate) -> tinnedImg(R.color.grey_steel, R.color.grey_slate)
            context.getString(R.string.tag_tinned_img_slate_steel) -> tinnedImg(R.color.grey_slate, R.color.grey_steel)
            // Uses gradientBackground's default colour pairs. In light mode the gradient runs from
            // transparent at the bottom to grey_steel_gradient at the top.
            context.getString(R.string.tag_background_black_transparent) -> gradientBackground()
            // Swaps each pair relative to the defaults. After gradientBackground reverses the pair
            // into [grey_steel_gradient, transparent] for light mode, grey sits at the bottom and
            // fades to transparent at the top.
            context.getString(R.string.tag_background_transparent_black) -> gradientBackground(
                R.color.transparent to R.color.grey_steel_gradient,
                R.color.transparent to R.color.black_gradient
            )
            context.getString(R.string.tag_tinned_img_red_white) -> tinnedImg(R.color.red, R.color.white)
            // Uses the same colours as the tag_tinned_img_blue_normal_white branch below. Each tag
            // resolves independently, so changing one does not change the other.
            context.getString(R.string.tag_badge_bot_info) -> tinnedImg(R.color.blueberry_dark, R.color.white)
            context.getString(R.string.tag_bottom_sheet_lever) -> changeLeverBackground()
            context.getString(R.string.tag_bottom_sheet_header) -> changeRoundedDrawable()
            context.getString(R.string.tag_bottom_sheet_button_cancel) -> changeBottomSheetButtonCancel()
            context.getString(R.string.tag_bottom_sheet_button) -> changeBottomSheetButton()
            // Passes colour resources to changeBackground, which loads them with getDrawable. A
            // colour resource loaded that way becomes a plain colour drawable.
            context.getString(R.string.tag_sort_menu_dialog_bg) -> changeBackground(R.color.white_space, R.color.black_space)
            context.getString(R.string.tag_tinned_img_orange_normal_orange_light) -> tinnedImg(R.color.orange_normal, R.color.orange_light)
            context.getString(R.string.tag_tinned_img_blue_normal_white) -> tinnedImg(R.color.blueberry_dark, R.color.white)
            context.getString(R.string.tag_tinned_img_red_normal_orange_light) -> tinnedImg(R.color.red, R.color.orange_3)
            context.getString(R.string.tag_text_color_orange_normal_orange_light) -> changeTextColor(R.color.orange_normal, R.color.orange_light)
            context.getString(R.string.tag_popup_menu) -> changeBackground(R.drawable.shadow_bg, R.drawable.shadow_bg_dark)
            context.getString(R.string.tag_edit_text_default) -> changeEditTextColor(R.color.black, R.color.pure_white)
            context.getString(R.string.tag_text_input_layout_default) -> changeTextInputLayoutColor(R.color.black, R.color.pure_white)
            context.getString(R.string.tag_rounded_bg_white_black_smoke) -> changeBackground(R.drawable.add_field_bg, R.drawable.add_field_dark_bg)
            context.getString(R.string.tag_rounded_bg_white_black_space) -> changeBackground(R.drawable.add_field_bg, R.drawable.rounded_bg_12_black_space)
            context.getString(R.string.tag_divider_white_smoke_grey_stone) -> changeBackgroundColor(R.color.white_smoke, R.color.grey_stone)
            context.getString(R.string.tag_chat_dialog_compress_loader_bg_white_main_dark) -> changeBackgroundColor(R.color.pure_white, R.color.main_dark_bg)
            context.getString(R.string.tag_text_color_grey_slate_grey_slate) -> changeTextColor(R.color.grey_slate, R.color.grey_slate)
            // This tag and the next both run setDarkEditText: the edit-text colours plus an
            // upper-cased hint.
            context.getString(R.string.tag_dark_edit_text) -> setDarkEditText()
            context.getString(R.string.tag_dark_edit_standard_text) -> setDarkEditText()
            context.getString(R.string.tag_timer) -> setTimerStyle()
            context.getString(R.string.tag_sneakbar) -> changeBackground(R.drawable.snack_bar_bg_light, R.drawable.snack_bar_bg_dark)
            context.getString(R.string.tag_tinned_img) -> setTinnedImage()
            context.getString(R.string.tag_chat_new_contact_edit_text_wrapper) -> changeBackgroundColor(R.color.white_space, R.color.black_smoke)
            context.getString(R.string.tag_chat_users_search_recycler_bg_color) -> changeBackgroundColor(R.color.bg_white, R.color.main_dark_bg)
            // The four-argument form also sets hint colours. Both hint colours are given, which
            // changeEditTextColor requires before it applies any hint colour.
            context.getString(R.string.tag_chat_new_contact_edit_text) ->
                changeEditTextColor(R.color.black, R.color.pure_white, R.color.grey_steel, R.color.grey_slate)
            context.getString(R.string.tag_chat_main_edit_text) ->
                changeEditTextColor(R.color.black, R.color.pure_white, R.color.grey_steel, R.color.grey_slate)
            context.getString(R.string.tag_tinned_img_white_smoke_grey_stone) -> tinnedImg(R.color.white_smoke, R.color.grey_stone)
            context.getString(R.string.tag_tinned_img_grey_slate_pure_white) -> tinnedImg(R.color.grey_slate, R.color.pure_white)
            context.getString(R.string.tag_tinned_img_blue_blue_dark) -> tinnedImg(R.color.blueberry_dark, R.color.blueberry_normal)
            context.getString(R.string.tag_tinned_img_black_smoke_grey_stone) -> tinnedImg(R.color.black_smoke, R.color.grey_stone)
            context.getString(R.string.tag_tinned_img_black_smoke_black) -> tinnedImg(R.color.black_smoke, R.color.black)
            context.getString(R.string.tag_tinned_img_grey_steel_black) -> tinnedImg(R.color.grey_steel, R.color.black)
            context.getString(R.string.tag_out_message_bubble) ->
                changeBackground(R.drawable.bg_outcoming_message_square, R.drawable.bg_outcoming_message_square_dark)
            context.getString(R.string.tag_incoming_message_bubble) ->
                changeBackground(R.drawable.bg_incoming_message_square, R.drawable.bg_incoming_message_square_dark)
            context.getString(R.string.tag_out_message_text) -> changeTextColor(R.color.pure_white, R.color.pure_white)
            context.getString(R.string.tag_incoming_message_text) -> changeTextColor(R.color.black, R.color.pure_white)
            context.getString(R.string.tag_text_grey_slate_grey_steel) -> changeTextColor(R.color.grey_slate, R.color.grey_steel)
            context.getString(R.string.tag_tinned_img_grey_steel_grey_slate) -> tinnedImg(R.color.grey_steel, R.color.grey_slate)
            // Arguments are light-unchecked, dark-unchecked, light-checked, dark-checked. Here a
            // checked box in dark mode gets pure_white, and an unchecked one in light mode gets
            // grey_steel.
            context.getString(R.string.tag_chat_checkbox) -> tinnedCheckBox(R.color.grey_steel, R.color.grey_slate, R.color.grey_slate, R.color.pure_white)
            // Same four colours as the tag above, so both checkbox tags look identical.
            context.getString(R.string.tag_chat_checkbox_dark) -> tinnedCheckBox(R.color.grey_steel, R.color.grey_slate, R.color.grey_slate, R.color.pure_white)
            // The same transparent stub drawable is passed for both modes, so the background does
            // not change with the theme.
            context.getString(R.string.tag_message_checkbox) -> changeBackground(R.drawable.img_loader_stub_transparent, R.drawable.img_loader_stub_transparent)
            context.getString(R.string.tag_transporent_bg_checkbox) -> changeBackground(R.drawable.img_loader_stub_transparent, R.drawable.img_loader_stub_transparent)
            context.getString(R.string.tag_checkbox_grey_round_2) -> changeBackground(R.drawable.img_loader_stub_transparent, R.drawable.img_loader_stub_transparent)
            context.getString(R.string.tag_new_contact_button) ->
                changeBackground(R.drawable.new_contact_button_bg_light, R.drawable.new_contact_button_bg_dark)
            // Replaces only the indeterminate drawable of a ProgressBar. Other views are left
            // alone.
            context.getString(R.string.tag_chat_progress_bar) -> changeProgressBar(R.drawable.sending_progress_bar_light, R.drawable.sending_progress_bar)
            // Applies the same drawables as the branch above, unless a direct child has the id
            // R.id.tag_chat_progress_bar.
            context.getString(R.string.tag_chat_progress_bar_if_not_exist) ->
                changeProgressBarIfNotExist(R.drawable.sending_progress_bar_light, R.drawable.sending_progress_bar)
            context.getString(R.string.tag_big_progress_bar) -> changeProgressBar(R.drawable.big_progress_bar_light, R.drawable.big_progress_bar_dark)
            // Colours every layer of a Lottie animation through a colour filter instead of
            // swapping the animation file.
            context.getString(R.string.tag_lottie_progress) -> changeLottieColor(R.color.black_space, R.color.white)
            context.getString(R.string.tag_lottie_progress_red) -> changeLottieColor(R.color.red, R.color.red)
            context.getString(R.string.tag_unread_indicator_in_chat) -> backgroundOnly(context)
            context.getString(R.string.tag_chat_header) -> backgroundOnly(context)
            context.getString(R.string.tag_themed_background) -> backgroundOnly(context)
            context.getString(R.string.tag_sms_counter) -> smsCounter(context)
            context.getString(R.string.tag_permissions_icon_bg) ->
                changeBackground(R.drawable.circle_contact_permissions_icon_bg_light, R.drawable.circle_contact_permissions_icon_bg_dark)
            // Lottie views go through changeLottieAndBgColor's Lottie branch. Any other view
            // tagged this way gets a white_space/black_smoke background colour instead.
            context.getString(R.string.tag_lottie_image_empty_chat_list) -> changeLottieAndBgColor(R.raw.cl_chat_lightmode, R.raw.cl_chat_darkmode)
            // changeLottie also starts an endless playback, unlike the changeLottieAndBgColor
            // branches around it.
            context.getString(R.string.tag_lottie_dot_to_trash) -> changeLottie(R.raw.vm_dot_to_trash_lightmode, R.raw.vm_dot_to_trash_darkmode)
            context.getString(R.string.tag_lottie_image_chat_status_typing) -> changeLottie(R.raw.cl_typing_lightmode, R.raw.cl_typing_darkmode)
            context.getString(R.string.tag_lottie_image_search_sad_face) -> changeLottieAndBgColor(R.raw.cl_sad_search_lightmode, R.raw.cl_sad_search_darkmode)
            context.getString(R.string.tag_lottie_image_search_loading) -> changeLottieAndBgColor(R.raw.cl_loading_lightmode, R.raw.cl_loading_darkmode)
            context.getString(R.string.tag_lottie_image_delete_trash_icon) -> changeLottieAndBgColor(R.raw.vm_dot_to_trash_lightmode, R.raw.vm_dot_to_trash_darkmode)
            context.getString(R.string.tag_lottie_dot_timer) -> changeLottie(R.raw.vm_rec_dot_lightmode, R.raw.vm_rec_dot_darkmode)
            // TabLayout only: sets the tab text colours and the indicator colour.
            context.getString(R.string.tag_tabs) -> tabs(context)
            context.getString(R.string.tabs_media) -> backgroundOnly(context)
            context.getString(R.string.tag_calls_stub) -> callsStub(context)
            context.getString(R.string.tag_calls_edit_toolbar_ready) -> changeTextColor(R.color.black, R.color.white)
            context.getString(R.string.tag_calls_edit_toolbar_delete) -> changeTextColor(R.color.orange_normal, R.color.orange_light)
            context.getString(R.string.tag_calls_checkbox) -> tinnedCheckBox(R.color.grey_steel, R.color.grey_slate, R.color.grey_slate, R.color.pure_white)
            // Only the light colour is given, so the dark colour falls back to tinnedImg's default
            // of R.color.white.
            context.getString(R.string.tag_calls_info_icon) -> tinnedImg(R.color.red)
            context.getString(R.string.tag_calls_number_edit) -> phoneNumber(context)
            context.getString(R.string.tag_calls_add_number_from_keyboard_icon) -> tinnedImg(R.color.blueberry_dark, R.color.blueberry_light)
            context.getString(R.string.tag_calls_add_number_from_keyboard_text) -> changeTextColor(R.color.blueberry_dark, R.color.blueberry_light)
            context.getString(R.string.tag_calls_add_new) -> changeTextColor(R.color.black, R.color.white)
            context.getString(R.string.tag_tinned_img_bluberry_dark_normal) -> tinnedImg(R.color.blueberry_dark, R.color.blueberry_normal)
            context.getString(R.string.tag_text_color_bluberry_dark_normal) -> changeTextColor(R.color.blueberry_dark, R.color.blueberry_normal)
            context.getString(R.string.tag_recent_indicator) ->
                changeBackground(R.drawable.round_recent_indicator_bg_light, R.drawable.round_recent_indicator_bg_dark)
            context.getString(R.string.tag_contract_expand_head) -> changeBackgroundColor(R.color.pure_white, R.color.black_space)
            context.getString(R.string.tag_contract_expand_body) -> changeBackgroundColor(R.color.white_space, R.color.black_smoke)
            context.getString(R.string.tag_divider_for_smoke_dark) -> changeBackgroundColor(R.color.white_smoke, R.color.grey_stone)
            context.getString(R.string.tag_smile_lottie) -> changeLottieAndBgColor(R.raw.spinner_smile_light128, R.raw.spinner_smile_dark128)
            context.getString(R.string.tag_rounded_bg_text_view_white_black_smoke) ->
                changeBackground(R.drawable.add_field_bg, R.drawable.add_field_dark_bg)
            context.getString(R.string.tag_big_icon_with_circle_bg) -> backgroundOnly(context)
            context.getString(R.string.tag_edit_text_with_bg) -> changeEditTextColor(R.color.black, R.color.pure_white, R.color.grey_steel, R.color.grey_steel)
            context.getString(R.string.tag_call_red_button_disabled) -> changeBackground(R.drawable.red_button_disabled, R.drawable.red_button_disabled_dark)
            context.getString(R.string.tag_promo_white_text) -> changeTextColor(R.color.white, R.color.white)
            context.getString(R.string.tag_promo_black_white_text) -> changeTextColor(R.color.black, R.color.white)
            context.getString(R.string.tag_promo_card) -> promoCard(context)
            context.getString(R.string.tag_promo_card_text) -> changeTextColor(R.color.grey_slate, R.color.grey_steel)
            context.getString(R.string.tag_promo_button) -> promoButton(context)
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" -> virtNumbersKeyboardKey(context)
            context.getString(R.string.tag_black_white_text) -> changeTextColor(R.color.black, R.color.white)
            context.getString(R.string.tag_grey_text) -> changeTextColor(R.color.grey_slate, R.color.grey_steel)
            context.getString(R.string.tag_white_black_button) -> whiteBlackButton(context)
            context.getString(R.string.tag_circle_progress) ->
                changeProgressBar(R.drawable.sending_progress_bar_light, R.drawable.sending_progress_bar)
            context.getString(R.string.tag_notification_bg) -> changeBackground(R.drawable.bg_notif, R.drawable.bg_notif_dark)
            context.getString(R.string.tag_notif_second_image) ->
                changeBackground(R.drawable.bg_notif_second_img, R.drawable.bg_notif_second_img_dark)
            context.getString(R.string.tag_swipe_btn_parent_bg) -> backgroundOnly(context)
            context.getString(R.string.tag_top_shape_white_to_steel) ->
                changeBackground(R.drawable.shape_dialogs_circle_white, R.drawable.shape_dialogs_circle_black_smoke)
            context.getString(R.string.tag_full_shape_white_to_steel) ->
                changeBackground(R.drawable.shape_dialogs_full_circle_white, R.drawable.shape_dialogs_full_circle_black_smoke)
            context.getString(R.string.tag_grey_to_steel) -> changeBackground(R.color.white_space, R.color.black_smoke)
            context.getString(R.string.tag_grey_to_white_round_15) -> changeBackground(R.drawable.round_corner_15_white, R.drawable.round_corner_15_grey)
            context.getString(R.string.tag_white_to_main_dark_top_24) ->
                changeBackground(R.drawable.bottom_sheet_map_position_circle_light, R.drawable.bottom_sheet_map_position_circle_dark)
            context.getString(R.string.tag_grey_to_steel_round_8) -> backgroundOnly(context)
            context.getString(R.string.tag_black_to_white_round_8) -> backgroundOnly(context)
            context.getString(R.string.tag_grey_middle_to_stone) -> changeBackground(R.color.grey_middle, R.color.black_smoke)
            context.getString(R.string.tag_grey_steel_to_slate) -> changeBackground(R.color.grey_steel, R.color.grey_slate)
            context.getString(R.string.tag_new_contact_dialog_cancel_btn) -> backgroundOnly(context)
            context.getString(R.string.tag_chat_voice_message_bg_drawable) ->
                changeBackground(R.drawable.bg_outcoming_message_square_blue, R.drawable.bg_outcoming_message_square_blue_dark)
            context.getString(R.string.tag_chat_voice_message_incoming_bg_drawable) ->
                changeBackground(R.drawable.bg_incoming_message_square, R.drawable.bg_incoming_message_square_dark)
            context.getString(R.string.tag_chat_voice_message_bg_color) -> changeBackgroundColor(R.color.blueberry_2, R.color.blueberry_3)
            context.getString(R.string.tag_chat_voice_message_button_drawable) ->
                changeBackground(R.drawable.switcher_play_pause_blue, R.drawable.switcher_play_pause_blue_dark)
            context.getString(R.string.tag_chat_voice_message_time_color) -> changeTextColor(R.color.white, R.color.white)
            context.getString(R.string.tag_chat_voice_send_container_bg) ->
                changeBackground(R.drawable.bg_outcoming_message_square_blue, R.drawable.bg_outcoming_message_square_blue_dark)
            context.getString(R.string.tag_chat_voice_send_container_color) -> changeBackgroundColor(R.color.white, R.color.black_space)
            context.getString(R.string.tag_chat_voice_send_button_color) -> changeBackgroundColor(R.color.white, R.color.black_space)
            context.getString(R.string.tag_chat_voice_cancel_orange_light_orange) -> changeTextColor(R.color.orange_normal, R.color.orange_light)
            context.getString(R.string.tag_chat_voice_pop_up_hint_bg) ->
                changeBackground(R.drawable.bg_pop_up_chat_voice_hint_black, R.drawable.bg_pop_up_chat_voice_hint_white)
            context.getString(R.string.tag_chat_voice_pop_up_hint_text_color_white_black) -> changeTextColor(R.color.white, R.color.black)
            context.getString(R.string.tag_chat_error_message_text_normal_orange_light_orange) -> changeTextColor(R.color.orange_3, R.color.orange_4)
            context.getString(R.string.tag_chat_error_message_image_normal_orange_light_orange) -> changeBackground(R.drawable.ic_error, R.drawable.ic_error_dark)
            context.getString(R.string.tag_chat_media_content_text_color_white_white) -> changeTextColor(R.color.white, R.color.white)
            // The four attach-dialog tags each replace a TextView's left compound drawable with a
            // theme-specific icon.
            context.getString(R.string.tag_chat_attach_dialog_camera_black_white) -> changeTextViewLeftDrawableCamera()
            context.getString(R.string.tag_chat_attach_dialog_contact_black_white) -> changeTextViewLeftDrawableContact()
            context.getString(R.string.tag_chat_attach_dialog_geo_black_white) -> changeTextViewLeftDrawableGeo()
            context.getString(R.string.tag_chat_attach_dialog_file_black_white) -> changeTextViewLeftDrawableFile()
            context.getString(R.string.tag_chat_login_notification_bg) ->
                changeBackground(R.drawable.round_corner_pop_up, R.drawable.round_corner_pop_up_black_smoke)
            context.getString(R.string.tag_round_4_gray_smoke) ->
                changeBackground(R.drawable.round_corner_4_gray_light, R.drawable.round_corner_4_gray_dark)
            // Despite the tag's name, themeForCheckbox acts only on RadioButton views.
            context.getString(R.string.tag_checkbox) -> themeForCheckbox()
            context.getString(R.string.tag_tinned_img_blue_white) -> tinnedImg(R.color.blueberry_dark, R.color.pure_white)
            context.getString(R.string.tag_black_white_image) -> tinnedImg(R.color.black_space, R.color.white)
            context.getString(R.string.tag_circle_bg_white_black) ->
                changeBackground(R.drawable.circle_bg, R.drawable.circle_bg_dark)
            context.getString(R.string.tag_badge) -> changeBackground(R.drawable.badge, R.drawable.badge_dark)
            context.getString(R.string.tag_profile_button) -> backgroundOnly(context)
            context.getString(R.string.tag_dialer_call_disable) ->
                changeBackground(R.drawable.dialer_call_button_disable_bg_light, R.drawable.dialer_call_button_disable_bg_dark)
            context.getString(R.string.tag_dialer_call_enable) ->
                changeBackground(R.drawable.dialer_call_button_bg_light, R.drawable.dialer_call_button_bg_dark)
            context.getString(R.string.tag_dialer_call_ico_enable) -> tinnedImg(R.color.pure_white, R.color.pure_white)
            context.getString(R.string.tag_dialer_call_ico_disable) -> tinnedImg(R.color.grey_sky, R.color.grey_slate)
            context.getString(R.string.tag_dialer) -> changeBackground(R.drawable.dialer_rounded_bg, R.drawable.dialer_rounded_bg_dark)
            context.getString(R.string.tag_dialer_result_rv) -> changeBackgroundColor(R.color.pure_white, R.color.black_space)
            context.getString(R.string.tag_login_popup_background) ->
                changeBackground(R.drawable.login_round_corner_pop_up_light, R.drawable.login_round_corner_pop_up_dark)
            context.getString(R.string.tag_account_error_icon) -> backgroundOnly(context)
            context.getString(R.string.tag_chat_empty_messages_list_rcs) -> changeEmptyListRcsButton(context)
            context.getString(R.string.tag_chat_file_content_text_color_black_white) -> changeTextColor(R.color.black, R.color.white)
            context.getString(R.string.tag_chat_file_content_text_color_grey_slate_grey_steel) -> changeTextColor(R.color.grey_slate, R.color.grey_steel)
            context.getString(R.string.tag_chat_time_text_color_white_alpha6_grey_steel) -> changeTextColor(R.color.pure_white_60, R.color.grey_steel)
            context.getString(R.string.tag_chat_time_text_color_white_alpha6_white_alpha6) -> changeTextColor(R.color.pure_white_60, R.color.pure_white_60)
            context.getString(R.string.tag_incoming_message_text_link_divider) ->
                changeBackground(R.drawable.messenger_rounded_divider, R.drawable.messenger_rounded_divider_dark)
            context.getString(R.string.tag_location_search_place_marker) ->
                changeBackground(R.drawable.item_map_position_search_marker_light, R.drawable.item_map_position_search_marker_dark)
            context.getString(R.string.tag_dialog_main_number_checkbox) ->
                changeBackground(R.drawable.dialog_main_number_checkbox_light, R.drawable.dialog_main_number_checkbox_dark)
            context.getString(R.string.tag_player) -> changeBackground(R.drawable.dialer_rounded_bg, R.drawable.dialer_rounded_bg_dark)
            // Puts a check-mark drawable at the end of a TextView, not a background.
            context.getString(R.string.tag_checkbox_image) -> checkboxImage()
            context.getString(R.string.tag_black_white_button_text) -> changeButtonTextColor(R.color.white, R.color.black)
            context.getString(R.string.tag_onboarding_bg) -> changeBackground(R.color.white_space, R.color.black_space)
            // On a SwitchMaterial, checked versus unchecked is read once, when the lambda runs.
            context.getString(R.string.tag_swither_big) -> changeSwitherBg(R.color.grey_light, R.color.black_smoke)
            context.getString(R.string.tag_round_app_bg) -> changeBackground(R.drawable.round_white_bg, R.drawable.round_black_space_bg)
            context.getString(R.string.tag_chatbot_suggestion_big) -> backgroundOnly(context)
            context.getString(R.string.tag_chatbot_suggestion) -> backgroundOnly(context)
            context.getString(R.string.tag_dialogs_container_bg) -> changeBackground(R.color.dialog_bg, R.color.black_60)
            context.getString(R.string.tag_base_dialog_bg_black_transparent) ->
                changeBackground(R.drawable.bg_black_opacity_40, R.drawable.bg_black_opacity_60)
            context.getString(R.string.tag_popup_round_corner_12) ->
                changeBackground(R.drawable.round_corner_pop_up_corner_12, R.drawable.round_corner_pop_up_black_smoke_corner_12)
            // Only AppCompatSeekBar views are affected, and the branch taken depends on the view
            // id.
            context.getString(R.string.tag_record_seekbar) -> recordSeekbar()
            context.getString(R.string.tag_custom_toast_bg) -> changeBackground(R.drawable.custom_toast_light, R.drawable.custom_toast_dark)
            context.getString(R.string.tag_choose_account_bg) ->
                changeBackground(R.drawable.bg_choose_account_light, R.drawable.bg_choose_account_dark)
            context.getString(R.string.tag_unread_notifications_bg) ->
                changeBackground(R.drawable.unread_notifications_marker_light, R.drawable.unread_notifications_marker_dark)
            context.getString(R.string.tag_error_marker_bg) ->
                changeBackground(R.drawable.connection_error_marker_light, R.drawable.connection_error_marker_dark)
            // Same loading animation files as the search-loading tag, but played in an endless
            // loop by changeLottie.
            context.getString(R.string.tag_lottie_progress_bar) -> changeLottie(R.raw.cl_loading_lightmode, R.raw.cl_loading_darkmode)
            context.getString(R.string.bottom_navigation_badge) -> changeBackground(R.drawable.badge, R.drawable.badge_dark)
            context.getString(R.string.tag_chatbots_error_image) -> changeErrorImageWithTint()
            context.getString(R.string.tag_error_screen_text) -> errorScreenText()
            context.getString(R.string.tag_error_screen_label) -> changeTextColor(R.color.error_screen_label_light, R.color.error_screen_label_dark)
            context.getString(R.string.tag_error_screen_button) -> changeTextColor(R.color.error_screen_button_light, R.color.error_screen_button_dark)
            // Anything reaching the else branch gets defaultActionForStyle, which can only hide
            // one specific view.
            context.getString(R.string.tag_tinned_img_red) -> imageRed(context)
            else -> defaultActionForStyle()
        }
    }

    /**
     * The context parameter is not read. The colour comes from the view's own context and is red
     * in both modes, applied as a colour filter on AppCompatImageView only.
     */
    fun imageRed(context: Context): (View.() -> Unit) = {
        if (this is AppCompatImageView) {
            setColorFilter(this.context.getColor(R.color.red))
        }
    }

    /**
     * The context passed to the factory, not the view's own context, chooses the colour and loads
     * it. Any View type is accepted, and the colour resource becomes the whole background
     * drawable.
     */
    fun backgroundOnly(context: Context): (View.() -> Unit) = {
        background = context.getDrawable(if (Utils.isDarkThemeEnable(context)) R.color.black_space else R.color.white_space)
    }

    /**
     * Replaces the whole background with a rounded dialer drawable. Any padding or state list the
     * old background carried is lost.
     */
    fun dialerBackground(context: Context): (View.() -> Unit) = {
        background = context.getDrawable(
            if (Utils.isDarkThemeEnable(context)) {
                R.drawable.dialer_rounded_bg_dark
            } else {
                R.drawable.dialer_rounded_bg
            }
        )
    }

    /**
     * Same pattern as dialerBackground but with button drawables. It works on any View and is not
     * limited to buttons.
     */
    fun dialerButton(context: Context): (View.() -> Unit) = {
        background = context.getDrawable(
            if (Utils.isDarkThemeEnable(context)) {
                R.drawable.dialer_button_bg_dark
            } else {
                R.drawable.dialer_button_bg_light
            }
        )
    }

    /**
     * Acts only on TextView and its subclasses. Other views tagged dialer_button_sub are left
     * untouched.
     */
    fun dialerButtonSub(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            background = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.dialer_button_bg_sub_dark
                } else {
                    R.drawable.dialer_button_bg_sub_light
                }
            )
        }
    }

    /**
     * Sets the foreground tint list, not the text colour: black_space in dark mode, white in light
     * mode. Non-TextView views are skipped.
     */
    fun dialerTabTextColor(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            foregroundTintList = context.getColorStateList(
                if (Utils.isDarkThemeEnable(context)) {
                    R.color.black_space
                } else {
                    R.color.white
                }
            )
        }
    }

    /**
     * Only BottomNavigationItemView is handled. The colour resources are loaded as ColorStateList,
     * so they may be plain colours or selector resources.
     */
    fun bottomNavigationMenu(context: Context): (View.() -> Unit) = {
        if (this is BottomNavigationItemView) {
            foregroundTintList = context.getColorStateList(
                if (Utils.isDarkThemeEnable(context)) {
                    R.color.bottom_bar_menu_dark
                } else {
                    R.color.bottom_bar_menu_light
                }
            )
        }
    }

    /**
     * Shared by several literal tags. TextViews get pure_white in dark mode and grey_slate in
     * light mode.
     */
    fun toolbarTitleTextColor(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            setTextColor(
                context.getColor(if (Utils.isDarkThemeEnable(context)) R.color.pure_white else R.color.grey_slate)
            )
        }
    }

    /**
     * Only LinearLayout receives the card drawable. A view of another type tagged card_layout
     * keeps its current background.
     */
    fun linearLayoutDrawable(context: Context): (View.() -> Unit) = {
        if (this is LinearLayout) {
            background = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.card_layout_dark
                } else {
                    R.drawable.card_layout
                }
            )
        }
    }

    /**
     * Tints AppCompatImageView through setColorFilter with a single colour. With no arguments it
     * gives main_dark_bg in light mode and white in dark mode.
     */
    fun tinnedImg(
        @ColorRes lightColor: Int = R.color.main_dark_bg,
        @ColorRes darkColor: Int = R.color.white
    ): (View.() -> Unit) = {
        if (this is AppCompatImageView) {
            // The theme is read from the view's context, because tinnedImg takes no Context
            // parameter.
            val colorResId = if (Utils.isDarkThemeEnable(context)) {
                darkColor
            } else {
                lightColor
            }
            // setColorFilter with a plain int replaces any earlier filter on the image, so the
            // last styler applied wins.
            setColorFilter(context.getColor(colorResId))
        }
    }

    /**
     * Builds a two-state tint for AppCompatCheckBox buttons. The caller supplies both modes'
     * unchecked and checked colours.
     */
    fun tinnedCheckBox(
        @ColorRes lightUncheckedColor: Int,
        @ColorRes darkUncheckedColor: Int,
        @ColorRes lightCheckedColor: Int,
        @ColorRes darkCheckedColor: Int
    ): (View.() -> Unit) = {
        if (this is AppCompatCheckBox) {
            val checkedColor: Int
            val uncheckedColor: Int
            // Both colours are chosen together, so a checkbox never mixes a light checked colour
            // with a dark unchecked one.
            if (Utils.isDarkThemeEnable(context)) {
                checkedColor = darkCheckedColor
                uncheckedColor = darkUncheckedColor
            } else {
                checkedColor = lightCheckedColor
                uncheckedColor = lightUncheckedColor
            }
            // A negative attribute means the state must be absent. The first spec matches checked
            // boxes and the second matches every unchecked one.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
            // Colours follow the order of states, so the checked colour must come first. Swapping
            // them would invert the tint.
            val color = intArrayOf(context.getColor(checkedColor), context.getColor(uncheckedColor))
            // A new ColorStateList replaces the button tint. The box changes colour by itself when
            // it is checked, with no need to reapply the styler.
            buttonTintList = ColorStateList(states, color)
        }
    }

    /**
     * Pairs hold colour resources as (first, second). The defaults fade one grey or black into
     * transparent.
     */
    fun gradientBackground(
        lightColors: Pair<Int, Int> = R.color.grey_steel_gradient to R.color.transparent,
        darkColors: Pair<Int, Int> = R.color.black_gradient to R.color.transparent
    ): (View.() -> Unit) = {
        val colorPairRes = if (Utils.isDarkThemeEnable(context)) {
            // In dark mode the dark pair is used, black_gradient to transparent by default.
            darkColors
        } else {
            lightColors
        }
        background = GradientDrawable().apply {
            // The array is built second-then-first. With the default light pair
            // (grey_steel_gradient, transparent), the colours become [transparent,
            // grey_steel_gradient].
            setColors(intArrayOf(context.getColor(colorPairRes.second), context.getColor(colorPairRes.first)))
            // A 12 px radius on all corners, in raw pixels with no dp conversion.
            cornerRadius = 12f
            // Only linear gradients use the orientation set below.
            gradientType = GradientDrawable.LINEAR_GRADIENT
            // BOTTOM_TOP puts the first array colour at the bottom. In the default light example,
            // transparent sits at the bottom and grey_steel_gradient at the top.
            orientation = GradientDrawable.Orientation.BOTTOM_TOP
        }
    }

    /**
     * Chooses between two lever drawable sets by the view's current pixel size, then picks light
     * or dark.
     */
    fun changeLeverBackground(): (View.() -> Unit) = {
        val lightDrawable: Int
        val darkDrawable: Int
        if (width == 60.dpToPx() && height == 4.dpToPx()) {
            // Reached only when width is exactly 60 dp and height exactly 4 dp after truncation.
            // At density 2.625 that is 157 by 10 px. A view that has not been laid out reports 0
            // by 0 and gets the lever_background set.
            lightDrawable = R.drawable.tap_lever_light
            darkDrawable = R.drawable.tap_lever_dark
        } else {
            lightDrawable = R.drawable.lever_background_light
            darkDrawable = R.drawable.lever_background_dark
        }
        background = context.getDrawable(if (Utils.isDarkThemeEnable(context)) darkDrawable else lightDrawable)
    }

    /**
     * Only ConstraintLayout receives the 24-radius rounded drawable. Other layouts keep their
     * background.
     */
    fun changeRoundedDrawable(): (View.() -> Unit) = {
        if (this is ConstraintLayout) {
            background = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) R.drawable.rounded_dark_24 else R.drawable.rounded_white_24
            )
        }
    }

    /**
     * MaterialButton only. Its background follows the theme, but its text colour does not.
     */
    fun changeBottomSheetButtonCancel(): (View.() -> Unit) = {
        if (this is MaterialButton) {
            background = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) R.drawable.black_circle_12 else R.drawable.grey_circle_12
            )
            // grey_darker is used in both modes.
            setTextColor(context.getColor(R.color.grey_darker))
        }
    }

    /**
     * MaterialButton only. The background and the text colour both switch with the theme.
     */
    fun changeBottomSheetButton(): (View.() -> Unit) = {
        if (this is MaterialButton) {
            background = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) R.drawable.blue_circle_dark_12 else R.drawable.blue_circle_light_12
            )
            // Text is black_space in dark mode and white in light mode, which inverts the usual
            // light/dark text pairing.
            setTextColor(context.getColor(if (Utils.isDarkThemeEnable(context)) R.color.black_space else R.color.white))
        }
    }

    /**
     * General background swapper used by most resource tags. It accepts drawable or colour
     * resources, since getDrawable can load either, and it applies to any View.
     */
    fun changeBackground(
        @DrawableRes lightDrawable: Int, @DrawableRes darkDrawable: Int
    ): (View.() -> Unit) = {
        background = context.getDrawable(if (Utils.isDarkThemeEnable(context)) darkDrawable else lightDrawable)
    }

    /**
     * Tints a SwitchMaterial track according to its checked state at the moment the lambda runs.
     * Toggling afterwards does not retint unless the lambda is applied again.
     */
    fun changeSwitherBg(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        if (this is SwitchMaterial) {
            // Example with the tag_swither_big call (grey_light, black_smoke): checked light gives
            // blueberry_normal, checked dark black_smoke, unchecked light grey_light, unchecked
            // dark black_smoke.
            trackTintList = if (isChecked) {
                // In light mode a checked switch uses blueberry_normal, whatever lightColor was
                // passed.
                val colorResId = if (Utils.isDarkThemeEnable(context)) darkColor else R.color.blueberry_normal
                context.getColorStateList(colorResId)
            } else {
                // An unchecked track follows the usual light/dark pair.
                context.getColorStateList(if (Utils.isDarkThemeEnable(context)) darkColor else lightColor)
            }
        }
    }

    /**
     * For AppCompatCheckBox only: swaps the background drawable and fixes the padding.
     */
    fun changeCheckBoxBackground(
        @DrawableRes lightDrawable: Int,
        @DrawableRes darkDrawable: Int
    ): (View.() -> Unit) = {
        if (this is AppCompatCheckBox) {
            background = context.getDrawable(if (Utils.isDarkThemeEnable(context)) darkDrawable else lightDrawable)
            // The padding is set on all four sides to 5 dp at system density, replacing any
            // padding from the layout.
            setPadding(5.dpToPx(), 5.dpToPx(), 5.dpToPx(), 5.dpToPx())
        }
    }

    /**
     * Chooses between two asset names and hands the chosen one to
     * LottieAnimationView.setAnimation(String). Views of other types are ignored.
     */
    fun changeLottieBackground(light: String, dark: String): (View.() -> Unit) = {
        if (this is LottieAnimationView) {
            // Only loads the composition. It does not start playback or set a repeat count.
            setAnimation(if (Utils.isDarkThemeEnable(context)) dark else light)
        }
    }

    /**
     * Works on any View. setBackgroundColor replaces the background with a plain colour.
     */
    fun changeBackgroundColor(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        val colorResId = if (Utils.isDarkThemeEnable(context)) darkColor else lightColor
        setBackgroundColor(context.getColor(colorResId))
    }

    /**
     * Most common text styler. Non-TextView views, including image views tagged by mistake, are
     * left unchanged.
     */
    fun changeTextColor(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        if (this is TextView) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) darkColor else lightColor
            setTextColor(context.getColor(colorResId))
        }
    }

    /**
     * Tints the text of any TextView, with MaterialButton tested first.
     */
    fun changeButtonTextColor(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        if (this is MaterialButton) {
            // MaterialButton extends TextView, so this branch and the TextView branch below give
            // the same result.
            val colorResId = if (Utils.isDarkThemeEnable(context)) darkColor else lightColor
            setTextColor(context.getColor(colorResId))
        } else if (this is TextView) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) darkColor else lightColor
            setTextColor(context.getColor(colorResId))
        }
    }

    /**
     * Always swaps an EditText's background to the edit_text drawables and sets its text colour.
     * Hint colours are optional.
     */
    fun changeEditTextColor(
        @ColorRes lightColor: Int,
        @ColorRes darkColor: Int,
        @ColorRes hintLightColor: Int? = null,
        @ColorRes hintDarkColor: Int? = null
    ): (View.() -> Unit) = {
        val isDarkThemeActive = Utils.isDarkThemeEnable(context)
        if (this is EditText) {
            // The background is fixed to edit_text_dark_bg or edit_text_bg. Only the text colours
            // come from the arguments.
            background = context.getDrawable(if (isDarkThemeActive) R.drawable.edit_text_dark_bg else R.drawable.edit_text_bg)
            // The theme is read once into isDarkThemeActive, so the background, text and hint
            // choices agree.
            setTextColor(context.getColor(if (isDarkThemeActive) darkColor else lightColor))
            // The hint colour is applied only when both hint colours are non-null. With one
            // missing, the hint keeps its current colour.
            hintLightColor?.let { hint ->
                hintDarkColor?.let { darkHint ->
                    setHintTextColor(context.getColor(if (isDarkThemeActive) darkHint else hint))
                }
            }
        }
    }

    /**
     * TextInputLayout only: sets the end icon tint and the box stroke colour from a single colour
     * chosen by theme.
     */
    fun changeTextInputLayoutColor(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        val isDarkThemeActive = Utils.isDarkThemeEnable(context)
        if (this is TextInputLayout) {
            // The same resource serves both the end icon and the stroke.
            val colorResId = if (isDarkThemeActive) darkColor else lightColor
            // The colour resource is loaded as a ColorStateList, so a selector resource would also
            // work here.
            setEndIconTintList(context.getColorStateList(colorResId))
            boxStrokeColor = colorResId
            setBoxStrokeColorStateList(context.getColorStateList(colorResId))
        }
    }

    /**
     * Reuses changeEditTextColor with grey_steel hints for both modes, then upper-cases the hint.
     */
    fun setDarkEditText(): (View.() -> Unit) = {
        changeEditTextColor(R.color.black, R.color.pure_white, R.color.grey_steel, R.color.grey_steel).invoke(this)
        if (this is TextView) {
            // Upper-casing uses the default locale. A null hint stays null, and reapplying leaves
            // an already upper-cased hint as it is.
            hint = hint?.toString()?.toUpperCase(Locale.getDefault())
        }
    }

    /**
     * Hides the view whose id is named record_state_auth_title. Any other AppCompatTextView gets a
     * theme text colour.
     */
    fun setTimerStyle(): (View.() -> Unit) = {
        val recordStateAuthTitleId = resources.getIdentifier("record_state_auth_title", "id", context.packageName)
        if (recordStateAuthTitleId == id) {
            // GONE also removes the view from layout. A later styler will not make it visible
            // again.
            visibility = View.GONE
        } else if (this is AppCompatTextView) {
            setTextColor(context.getColor(if (Utils.isDarkThemeEnable(context)) R.color.pure_white else R.color.grey_slate))
        }
    }

    /**
     * Tints AppCompatImageView white in dark mode and black in light mode. Other views are
     * ignored.
     */
    fun setTinnedImage(): (View.() -> Unit) = {
        if (this is AppCompatImageView) {
            setColorFilter(context.getColor(if (Utils.isDarkThemeEnable(context)) R.color.white else R.color.black))
        }
    }

    /**
     * Swaps only the indeterminate drawable. A determinate progress drawable is left as it is.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun changeProgressBar(lightDrawable: Int, darkDrawable: Int): (View.() -> Unit) = {
        if (this is ProgressBar) {
            // The drawable is loaded through the view's context, so resources follow that
            // context's configuration.
            indeterminateDrawable = context.getDrawable(
                if (Utils.isDarkThemeEnable(context)) darkDrawable else lightDrawable
            )
        }
    }

    /**
     * Applies changeProgressBar unless a direct child has the chat progress bar id.
     */
    fun changeProgressBarIfNotExist(lightDrawable: Int, darkDrawable: Int): (View.() -> Unit) = {
        var hasTinnedImg = false
        if (this is ViewGroup) {
            // forEach walks direct children only. A matching id deeper in the tree is not found.
            forEach {
                // Any child with the id sets the flag. There is no early exit.
                if (it.id == R.id.tag_chat_progress_bar) hasTinnedImg = true
            }
        }
        if (!hasTinnedImg) changeProgressBar(lightDrawable, darkDrawable).invoke(this)
    }

    /**
     * For TextView only: sets the chip background, a text colour and a bold sans-serif typeface.
     */
    fun smsCounter(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            val isDarkThemeActive = Utils.isDarkThemeEnable(context)
            val colorResId = if (isDarkThemeActive) R.color.grey_steel else R.color.grey_slate
            background = context.getDrawable(if (isDarkThemeActive) R.drawable.bg_chip_sms_counter_dark else R.drawable.bg_chip_sms_counter)
            setTextColor(context.getColor(colorResId))
            // Typeface.create resolves the family name "sans-serif" with bold style, replacing any
            // typeface from the layout.
            setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
        }
    }

    /**
     * TabLayout only. The text colours come from one state list in both modes, and only the
     * indicator colour changes.
     */
    fun tabs(context: Context): (View.() -> Unit) = {
        if (this is TabLayout) {
            // tabs_text_color_filter is used in both modes, so any light/dark difference in the
            // text has to live inside that resource.
            tabTextColors = context.getColorStateList(R.color.tabs_text_color_filter)
            val colorResId = if (Utils.isDarkThemeEnable(context)) R.color.white else R.color.main_dark_bg
            // The indicator is white in dark mode and main_dark_bg in light mode.
            setSelectedTabIndicatorColor(context.getColor(colorResId))
        }
    }

    /**
     * Three-way dispatch: TextView text, AppCompatImageView tint, or a background colour for
     * anything else. The context parameter is not read, and the view's own context is used
     * instead.
     */
    fun callsStub(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            // TextView is tested first. AppCompatImageView is not a TextView, so the order of the
            // two checks does not hide either branch.
            val colorResId = if (Utils.isDarkThemeEnable(this.context)) R.color.grey_steel else R.color.grey_slate
            setTextColor(this.context.getColor(colorResId))
        } else if (this is AppCompatImageView) {
            val colorResId = if (Utils.isDarkThemeEnable(this.context)) R.color.grey_steel else R.color.grey_slate
            setColorFilter(this.context.getColor(colorResId))
        } else {
            // Fallback for containers and other views: white_space in light mode, black_smoke in
            // dark mode.
            changeBackgroundColor(R.color.white_space, R.color.black_smoke).invoke(this)
        }
    }

    /**
     * Loads the raw animation by theme, loops it forever and starts it immediately.
     */
    fun changeLottie(@RawRes lightAnimation: Int, @RawRes darkAnimation: Int): (View.() -> Unit) = {
        if (this is LottieAnimationView) {
            setAnimation(if (Utils.isDarkThemeEnable(context)) darkAnimation else lightAnimation)
            // INFINITE keeps the animation running until something stops it.
            repeatCount = ValueAnimator.INFINITE
            // Playback starts even if the view is not yet attached.
            playAnimation()
        }
    }

    /**
     * Lottie views take the animation path. Every other view gets a background colour.
     */
    fun changeLottieAndBgColor(@RawRes lightAnimation: Int, @RawRes darkAnimation: Int): (View.() -> Unit) = {
        if (this is LottieAnimationView) {
            changeLottieBackground(lightAnimation.toString(), darkAnimation.toString()).invoke(this)
        } else {
            // The same white_space/black_smoke pair used by callsStub and phoneNumber.
            changeBackgroundColor(R.color.white_space, R.color.black_smoke).invoke(this)
        }
    }

    /**
     * TextViews get pure_white or grey_slate text. Anything else gets the background colour pair.
     */
    fun phoneNumber(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) R.color.pure_white else R.color.grey_slate
            setTextColor(context.getColor(colorResId))
        } else {
            // An EditText is a TextView, so it never reaches this branch.
            changeBackgroundColor(R.color.white_space, R.color.black_smoke).invoke(this)
        }
    }

    /**
     * CardView only: grey_sky in dark mode and white_smoke in light mode, set as the card
     * background colour.
     */
    fun promoCard(context: Context): (View.() -> Unit) = {
        if (this is CardView) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) R.color.grey_sky else R.color.white_smoke
            setCardBackgroundColor(context.getColor(colorResId))
        }
    }

    /**
     * TextView only: a background colour and a text colour, both chosen by theme.
     */
    fun promoButton(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) R.color.grey_sky else R.color.white_smoke
            setBackgroundColor(context.getColor(colorResId))
            val textColorResId = if (Utils.isDarkThemeEnable(context)) R.color.blueberry_dark else R.color.blueberry_normal
            setTextColor(context.getColor(textColorResId))
        }
    }

    /**
     * Used for the digit tags "0" to "9". A RelativeLayout key gets only the key background, and a
     * TextView key also gets a text colour.
     */
    fun virtNumbersKeyboardKey(context: Context): (View.() -> Unit) = {
        val isDarkThemeActive = Utils.isDarkThemeEnable(context)
        if (this is RelativeLayout) {
            // The same drawable pair is used in both branches. Only the TextView branch also sets
            // text.
            val drawableResId = if (isDarkThemeActive) R.drawable.virt_numbers_key_bg_dark else R.drawable.virt_numbers_key_bg_light
            background = context.getDrawable(drawableResId)
        } else if (this is TextView) {
            // RelativeLayout is not a TextView, so the two checks are exclusive.
            val drawableResId = if (isDarkThemeActive) R.drawable.virt_numbers_key_bg_dark else R.drawable.virt_numbers_key_bg_light
            background = context.getDrawable(drawableResId)
            val colorResId = if (isDarkThemeActive) R.color.white else R.color.grey_slate
            setTextColor(context.getColor(colorResId))
        }
    }

    /**
     * MaterialButton only: a 20-radius circle drawable plus a text colour, both chosen by theme.
     */
    fun whiteBlackButton(context: Context): (View.() -> Unit) = {
        if (this is MaterialButton) {
            val colorResId = if (Utils.isDarkThemeEnable(context)) R.drawable.black_circle_20 else R.drawable.white_circle_20
            background = context.getDrawable(colorResId)
            setTextColor(
                context.getColor(
                    if (Utils.isDarkThemeEnable(context)) R.color.white else R.color.grey_slate
                )
            )
        }
    }

    /**
     * Tints RadioButton buttons: grey_slate in dark mode and grey_steel in light mode. Other views
     * are skipped.
     */
    fun themeForCheckbox(): (View.() -> Unit) = {
        if (this is RadioButton) {
            buttonTintList = context.getColorStateList(if (Utils.isDarkThemeEnable(context)) R.color.grey_slate else R.color.grey_steel)
        }
    }

    /**
     * TextView only. It sets a theme-specific camera icon at the start position.
     */
    fun changeTextViewLeftDrawableCamera(): (View.() -> Unit) = {
        if (this is TextView) {
            val drawable = ContextCompat.getDrawable(
                context,
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.ic_camera_attach_to_chat_dark
                } else {
                    R.drawable.ic_camera_attach_to_chat
                }
            )
            // Passing null clears any top, right or bottom compound drawable the TextView already
            // had. Intrinsic bounds size the icon.
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * Same pattern as the camera variant, with the file icons.
     */
    fun changeTextViewLeftDrawableFile(): (View.() -> Unit) = {
        if (this is TextView) {
            val drawable = ContextCompat.getDrawable(
                context,
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.ic_file_attach_to_chat_dark
                } else {
                    R.drawable.ic_file_attach_to_chat
                }
            )
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * Same pattern, with the contact icons.
     */
    fun changeTextViewLeftDrawableContact(): (View.() -> Unit) = {
        if (this is TextView) {
            val drawable = ContextCompat.getDrawable(
                context,
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.ic_blueberry_dark_contact_vector
                } else {
                    R.drawable.ic_blueberry_contact_vector
                }
            )
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * Same pattern, with the geo icons.
     */
    fun changeTextViewLeftDrawableGeo(): (View.() -> Unit) = {
        if (this is TextView) {
            val drawable = ContextCompat.getDrawable(
                context,
                if (Utils.isDarkThemeEnable(context)) {
                    R.drawable.ic_geo_vector_dark
                } else {
                    R.drawable.ic_geo_vector
                }
            )
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * TextView only: sets the text colour and background drawable from the view's own context, not
     * the parameter.
     */
    fun changeEmptyListRcsButton(context: Context): (View.() -> Unit) = {
        if (this is TextView) {
            val textColorResId = if (Utils.isDarkThemeEnable(this.context)) R.color.bg_white else R.color.main_dark_bg
            setTextColor(this.context.getColor(textColorResId))
            // The theme is read again rather than reused, so the text and background checks run
            // separately.
            val backgroundDrawableResId = if (Utils.isDarkThemeEnable(this.context)) {
                R.drawable.start_chat_btn_bg_dark
            } else {
                R.drawable.start_chat_btn_bg
            }
            background = this.context.getDrawable(backgroundDrawableResId)
        }
    }

    /**
     * TextView only: puts the mark icon at the end side and spaces it 24 dp from the text.
     */
    fun checkboxImage(): (View.() -> Unit) = {
        if (this is TextView) {
            val drawableResId = if (Utils.isDarkThemeEnable(context)) R.drawable.ic_mark_dark else R.drawable.ic_mark
            // The padding is converted with system density, so 24 dp becomes 63 px at density
            // 2.625.
            compoundDrawablePadding = 24.dpToPx()
            // Zero resource ids clear the start, top and bottom drawables, leaving only the end
            // mark.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0)
        }
    }

    /**
     * AppCompatSeekBar only. Its id decides between the text branch and the progress drawable
     * branch.
     */
    fun recordSeekbar(): (View.() -> Unit) = {
        if (this is AppCompatSeekBar) {
            // The id is compared directly against the view, with no lookup by name.
            val document = R.id.recordSeekbarTimerText
            if (document == id) {
                val textColorResId = if (Utils.isDarkThemeEnable(context)) R.color.white else R.color.grey_slate
                changeTextColor(R.color.white, textColorResId).invoke(this)
            } else {
                // AppCompatSeekBar extends ProgressBar, so changeProgressBar swaps its
                // indeterminate drawable.
                changeProgressBar(R.drawable.record_seek_bar_light, R.drawable.record_seek_bar_dark).invoke(this)
            }
        }
    }

    /**
     * Recolours every layer of a Lottie animation with one colour chosen by theme.
     */
    fun changeLottieColor(@ColorRes lightColor: Int, @ColorRes darkColor: Int): (View.() -> Unit) = {
        if (this is LottieAnimationView) {
            // KeyPath("**") matches every content path in the composition, so all layers receive
            // the filter.
            addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER
            ) {
                // The theme check sits inside the callback. It runs when Lottie asks for the
                // value, not once at application. SRC_ATOP keeps each layer's alpha and replaces
                // its colour.
                PorterDuffColorFilter(context.getColor(if (Utils.isDarkThemeEnable(context)) darkColor else lightColor), PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Resolves both ids up front. A TextView gets the text colour, and an AppCompatImageView gets
     * the background.
     */
    fun changeErrorImageWithTint(): (View.() -> Unit) = {
        val isDarkThemeActive = Utils.isDarkThemeEnable(context)
        val errorTextId = if (isDarkThemeActive) R.color.white_400 else R.color.grey_dark
        val errorBackgroundId = if (isDarkThemeActive) R.drawable.error_image_background_dark else R.drawable.error_image_background

        if (this is TextView) {
            // white_400 in dark mode and grey_dark in light mode.
            setTextColor(context.getColor(errorTextId))
        } else if (this is AppCompatImageView) {
            // Sets the background, not a tint. The image content itself keeps its colours.
            background = context.getDrawable(errorBackgroundId)
        }
    }

    /**
     * TextView only: pure_white in dark mode and grey_slate in light mode.
     */
    fun errorScreenText(): (View.() -> Unit) = {
        if (this is TextView) {
            val textColorResId = if (Utils.isDarkThemeEnable(context)) {
                R.color.pure_white
            } else {
                R.color.grey_slate
            }
            setTextColor(context.getColor(textColorResId))
        }
    }

    // Fallback for unknown tags: hides the record timer view, leaves any other view unchanged.
    private fun defaultActionForStyle(): (View.() -> Unit) = {
        resources.getIdentifier("record_timer", "id", context.packageName).let {
            // getIdentifier returns 0 when no id named record_timer exists. Views without an id
            // report View.NO_ID, which is -1, so they never match 0.
            if (id == it) {
                // The matching view is hidden. Every other view passes through unchanged.
                visibility = View.GONE
            }
        }
    }

    /**
     * Converts with the system display density, not the view's context, and truncates. At density
     * 2.625, 60 becomes 157 and 4 becomes 10.
     */
    private fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
}
