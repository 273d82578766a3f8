/*
 * Shows and edits the messaging settings kept in ControllerSettings: the RCS chat switch,
 * notifications, media compression and its ratio, media autoload, read reports, new-chat and
 * revoke choices, and auto-accepting group invites. Nearly every control follows one path: write
 * the new value to ControllerSettings, persist it with HelperSettings.saveSettings, then call
 * updateUI so every view is redrawn from the stored values. The chat switch is the exception: its
 * change goes to the server through loadSetting, and the stored value is updated or the switch
 * reverted depending on the reply. isRevertingChatSwitch is set around every guarded programmatic
 * change of that switch, so its listener does not send a new request.
 */
package ru.telvolin.connect.screens.settings_message

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import ru.tormevex.navigation.Navigation
import ru.tormevex.navigation.ScreenShowMode
import ru.tormevex.utils.format.UtilFormatLink
import ru.zenbeno.lib_utils.device.UtilsDeviceNetwork
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.dialogs.DialogMessageMediaAutoloadSettings
import ru.telvolin.connect.dialogs.DialogMessageRevokeSettings
import ru.telvolin.connect.dialogs.DialogMessageSecuritySettings
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.profile.ProfileFragment
import ru.telvolin.connect.screens.settings_memory.entity.SettingMemoryTypedEntity
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH.SettingsType
import ru.telvolin.connect.ui.customviews.CustomTextView
import ru.telvolin.connect.utils.play
import ru.telvolin.connect.utils.show
import ru.telvolin.connect.utils.showDrawableEnd
import ru.telvolin.connect.utils.ThemeSwitcherUtil

/**
 * Screen whose layout comes from getScreenLayoutId; init runs setup in order: toolbar, views from
 * stored settings, listeners, then the first RCS status request.
 */
class ScreenSettingsMessage : ABaseScreen() {

    // VIEWS
    private var blockNavbar: BlockNavigationBar? = null

    /**
     * True only while code sets the chat switch itself. The chat switch listener returns early
     * while it is set, so redraws and reverts do not start another server request.
     */
    private var isRevertingChatSwitch = false

    override fun getScreenLayoutId(): Int {
        return R.layout.screen_settings_message
    }

    /**
     * Listeners are attached after updateViews runs, so the stored switch states set there do
     * not reach the initBtn listeners.
     * loadSetting(null, null) only queries the current RCS status and never reverts the switch or
     * shows the offline toast.
     */
    override fun init() {
        initToolbar()
        updateViews()
        initBtn()
        loadSetting(null, null)
    }

    private fun updateViews() {
        updateUI()
    }

    private fun updateUI() {
        // переключатель вкл/выкл RCS и пояснительный текст
        isRevertingChatSwitch = true
        // Guarded because updateUI also runs after listeners are attached, from server replies and
        // dialog choices. Without the guard, syncing the switch to the stored value would call
        // loadSetting again.
        requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked =
            ControllerSettings.isIncomingMessageEnable()
        isRevertingChatSwitch = false
        // переключатель вкл/выкл уведомлений, вкл/выкл сжатие медиа
        requireView().findViewById<SwitchCompat>(R.id.switch_notification_enable).isChecked =
            ControllerSettings.isNotificationsEnable()
        // The notification and compression switches are set without the guard. Their listeners
        // save the value and call updateUI, which assigns the value just saved; a CompoundButton
        // notifies only on a real change, so this does not repeat.
        requireView().findViewById<SwitchCompat>(R.id.switch_compress_media_enable).isChecked =
            ControllerSettings.isCompressMediaEnable()

        // The list of ratio options is visible only while compression is enabled.
        show(requireView().findViewById(R.id.ll_compress_media_variants), ControllerSettings.isCompressMediaEnable())
        updateCompressMediaCheckboxes()

        // The rest of the settings is visible only when the chat switch, already synced to the
        // stored value above, is on.
        requireView().findViewById<LinearLayout>(R.id.content_container).setVisible(requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked)
        requireView().findViewById<SwitchCompat>(R.id.switch_invite_group_chat_enable).isChecked = ControllerSettings.isAutoApplyGroupInvite()

        val view = requireView().findViewById<CustomTextView>(R.id.tv_setting_message_description)
        // The description view must have an htmlMask template, or the non-null assertion throws
        // here.
        val tpl = view.htmlMask!!
        val link =
            if (requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked) getActivity()?.getString(R.string.setting_rcs_mts_link)
            else ""
        val linkName =
            if (requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked) getActivity()?.getString(R.string.setting_rcs_mts_link_name)
            else ""
        // When chat is off, both arguments are empty strings, so the description is formatted
        // without the link.
        val res = String.format(tpl, link, linkName)
        view.setText(res)
        ThemeSwitcherUtil.changeCustomTextViewTextColor(view, R.color.grey_slate, R.color.grey_steel)

        // Each label shows the title of the currently stored choice; dialog handlers call updateUI
        // after saving, so the label follows the new choice.
        requireView().findViewById<TextView>(R.id.tv_photo_setting).setText(
            ControllerSettings.getAutoloadPhotoMessage().title)
        requireView().findViewById<TextView>(R.id.tv_video_setting).setText(
            ControllerSettings.getAutoloadVideoMessage().title)
        requireView().findViewById<TextView>(R.id.tv_file_setting).setText(
            ControllerSettings.getAutoloadFileMessage().title)
        requireView().findViewById<TextView>(R.id.tv_read_order).setText(
            ControllerSettings.getSendReadMessageReport().title)
        requireView().findViewById<TextView>(R.id.tv_new_chats_write_me).setText(
            ControllerSettings.getNewChatWhoWriteMe().title)
    }

    private fun initBtn() {
        // переключение включить/выключить RCS
        requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).setOnCheckedChangeListener { button, isChecked ->
            if (isRevertingChatSwitch) return@setOnCheckedChangeListener
            // Sends the user's new state with the app info. When online, loadSetting returns
            // before the server replies, so the check below still reads the user's value. When
            // offline, loadSetting first resets the switch to the stored value, so the check reads
            // that value.
            loadSetting(requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked, HelperSettings.getAppInfo())
            if (requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked) {
                // Turning chat on also turns group-invite auto-accept on. If the switch changes,
                // its own listener saves first; the explicit call then finds the switch and stored
                // value equal and does nothing.
                requireView().findViewById<SwitchCompat>(R.id.switch_invite_group_chat_enable).isChecked = true
                switchAutoApplyGroupInvite()
            }
        }
        // переключение включить/выключить пуш уведомления
        requireView().findViewById<SwitchCompat>(R.id.switch_notification_enable).setOnCheckedChangeListener { button, isChecked ->
            saveNotificationSetting(requireView().findViewById<SwitchCompat>(R.id.switch_notification_enable).isChecked)
        }

        // переключение включить/выключить сжатие медиа
        requireView().findViewById<SwitchCompat>(R.id.switch_compress_media_enable)
            .setOnCheckedChangeListener { button, isChecked ->
                requireView().findViewById<ScrollView>(R.id.scroll_view).post {
                    // Posted, so the scroll runs after this listener returns and after updateUI
                    // has shown or hidden the ratio options.
                    requireView().findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_DOWN)
                }
                // Only compression on/off is saved here; the ratio itself is chosen by the
                // listeners from initCompressMediaListeners.
                saveCompressMediaSetting(requireView().findViewById<SwitchCompat>(R.id.switch_compress_media_enable).isChecked)
            }

        // показать детальную информацию о подключении RCS
        requireView().findViewById<CustomTextView>(R.id.tv_setting_message_description)
            .setClickLinkCallback(object : CustomTextView.IValueListener<String> {
                // An empty link value is ignored. Otherwise a web screen opens with the value as
                // given and the value passed through UtilFormatLink.addHttpsPrefixIfNotExists.
                override fun value(value: String) {
                    if (value.isNotEmpty()) {
                        Navigation.showScreen(
                            ScreenChatWebView.Builder.createWebScreen(
                                value,
                                UtilFormatLink.addHttpsPrefixIfNotExists(value)
                            )
                        )
                    }
                }
            })
        // показать диалоговое окно выбора автозагрузки медиа
        requireView().findViewById<RelativeLayout>(R.id.photo_container).setOnClickListener {
            // The dialog opens on the current photo choice. The picked item is cast to
            // SettingMemoryTypedEntity; a different item type would throw ClassCastException. Its
            // type is stored and saved, and the labels are redrawn.
            DialogMessageMediaAutoloadSettings(
                activity,
                ControllerSettings.getAutoloadPhotoMessage()
            )
                .show(childFragmentManager)
                .onItemClick = {
                    ControllerSettings.setAutoloadPhotoMessage((it as SettingMemoryTypedEntity).type)
                    HelperSettings.saveSettings(App.getContext())
                    updateUI()
                }
        }
        // Same flow as photo, for the video autoload setting.
        requireView().findViewById<RelativeLayout>(R.id.video_container).setOnClickListener {
            DialogMessageMediaAutoloadSettings(
                activity,
                ControllerSettings.getAutoloadVideoMessage()
            )
                .show(childFragmentManager)
                .onItemClick = {
                    ControllerSettings.setAutoloadVideoMessage((it as SettingMemoryTypedEntity).type)
                    HelperSettings.saveSettings(App.getContext())
                    updateUI()
                }
        }
        // Same flow as photo, for the file autoload setting.
        requireView().findViewById<RelativeLayout>(R.id.file_container).setOnClickListener {
            DialogMessageMediaAutoloadSettings(
                activity,
                ControllerSettings.getAutoloadFileMessage()
            )
                .show(childFragmentManager)
                .onItemClick = {
                    ControllerSettings.setAutoloadFileMessage((it as SettingMemoryTypedEntity).type)
                    HelperSettings.saveSettings(App.getContext())
                    updateUI()
                }
        }
        // показать диалоговое окно выбора настроек отправки прочтения
        requireView().findViewById<RelativeLayout>(R.id.read_order_container).setOnClickListener {
            // Read-report choice uses the security dialog with the same store, save and redraw
            // sequence.
            DialogMessageSecuritySettings(activity, ControllerSettings.getSendReadMessageReport())
                .show(childFragmentManager)
                .onItemClick = {
                    ControllerSettings.setSendReadMessageReport((it as SettingMemoryTypedEntity).type)
                    HelperSettings.saveSettings(App.getContext())
                    updateUI()
                }
        }
        // показать диалоговое окно выбора новые чаты, написавшие мне
        requireView().findViewById<RelativeLayout>(R.id.new_chats_write_me_container)
            .setOnClickListener {
                // The new-chats choice uses the same security dialog and sequence as read reports.
                DialogMessageSecuritySettings(activity, ControllerSettings.getNewChatWhoWriteMe())
                    .show(childFragmentManager)
                    .onItemClick = {
                        ControllerSettings.setNewChatWhoWriteMe((it as SettingMemoryTypedEntity).type)
                        HelperSettings.saveSettings(App.getContext())
                        updateUI()
                    }
            }
        // показать диалоговое окно выбора отключения Отзыва
        show(requireView().findViewById<RelativeLayout>(R.id.revoke_disable_container), ControllerAuth.isVirtual())
        // Only the visibility of revoke_disable_container depends on isVirtual; this listener is
        // attached either way.
        requireView().findViewById<RelativeLayout>(R.id.revoke_send_container)
            .setOnClickListener {
                // Unlike the other dialogs, no label is redrawn here; the chosen item is also
                // passed to Event.switchSendSmsWhenRcsOff.
                DialogMessageRevokeSettings(activity, ControllerSettings.getSendSmsWhenRcsOff())
                    .show(childFragmentManager)
                    .onItemClick = {
                        ControllerSettings.setSendSmsWhenRcsOff((it as SettingMemoryTypedEntity).type)
                        HelperSettings.saveSettings(App.getContext())
                        Event.switchSendSmsWhenRcsOff(it)
                    }
            }
        //автоматически принимать приглашения в групповые чаты
        requireView().findViewById<SwitchCompat>(R.id.switch_invite_group_chat_enable)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                switchAutoApplyGroupInvite()
            }

        // Ratio listeners are attached last, after all switch and dialog listeners.
        initCompressMediaListeners()
    }

    /**
     * Writes and saves only when the switch differs from the stored value. For example, stored
     * true and switch true means no write, so repeated calls are harmless.
     */
    private fun switchAutoApplyGroupInvite() {
        if (requireView().findViewById<SwitchCompat>(R.id.switch_invite_group_chat_enable).isChecked != ControllerSettings.isAutoApplyGroupInvite()) {
            ControllerSettings.setAutoApplyGroupInvite(requireView().findViewById<SwitchCompat>(R.id.switch_invite_group_chat_enable).isChecked)
            HelperSettings.saveSettings(App.getContext())
        }
    }

    /**
     * Both save methods store the flag, persist it and redraw. For compression, the redraw also
     * toggles the ratio list and its checkmarks.
     */
    private fun saveNotificationSetting(isEnable: Boolean) {
        ControllerSettings.setNotificationsEnable(isEnable)
        HelperSettings.saveSettings(App.getContext())
        updateUI()
    }

    private fun saveCompressMediaSetting(isEnable: Boolean) {
        ControllerSettings.setCompressMediaEnable(isEnable)
        HelperSettings.saveSettings(App.getContext())
        updateUI()
    }

    /**
     * The animation is started only when showing; hiding just changes the group's visibility.
     */
    private fun showLoader(isShow: Boolean) {
        show(requireView().findViewById<Group>(R.id.loading), isShow)

        if (isShow) {
            val view = requireView().findViewById<LottieAnimationView>(R.id.loading_progress)
            view.play()
        }
    }

    /**
     * isChecked is the requested chat state, or null to only read the current status; appInfo is
     * passed along unchanged. The request is sent only when the engine is registered and the
     * device has internet; otherwise the switch is reset to the stored value.
     */
    private fun loadSetting(isChecked: Boolean?, appInfo: String?) {
        // ControllerAuth.getInstance() is asserted non-null, so this path throws if there is no
        // instance.
        if (Engine.isRegistered() && UtilsDeviceNetwork.checkInternet(activity)) {

            showLoader(true)

            ControllerSettings.sendEnableIncomingMessage(
                ControllerAuth.getInstance()!!, isChecked, appInfo
            ) { response ->
                if (response != null && response.rcs_status != null) {
                    // The server's rcs_status, not the requested value, becomes the stored state,
                    // so a reply of false after asking for true turns chat off. updateUI then
                    // syncs the switch under the guard.
                    ControllerSettings.setIncomingMessageEnable(response.rcs_status!!)
                    HelperSettings.saveSettings(App.getContext())
                    runOnUiThread { updateUI() }
                } else {
                    // показать сообщение об ошибке и переключить переключатель на предыдущее состояние
                    runOnUiThread {
                        // Restores the switch to its state before the user's toggle. The switch
                        // listener ignores this change.
                        isRevertingChatSwitch = true
                        // With isChecked null, as in the initial query, the switch is left alone,
                        // but the save-error toast below is still shown.
                        isChecked?.let { requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked = !it }
                        isRevertingChatSwitch = false
                        toast(App.getContext().resources.getString(R.string.setting_save_error))
                    }
                }
                // Queued after the success or error block, so the loader hides on both outcomes.
                runOnUiThread {
                    showLoader(false)
                }
            }
        } else {
            // Restores the stored chat state, undoing a toggle made while offline.
            requireView().findViewById<SwitchCompat>(R.id.switch_chat_enable).isChecked =
                ControllerSettings.isIncomingMessageEnable()
            // The unavailable-server toast appears only for a user toggle; a status-only query
            // with null stays silent.
            isChecked?.let { showServerUnavailableToast() }
        }
    }

    /**
     * blockNavbar is assigned here before any use, which the non-null assertions below rely on.
     */
    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(
            findView(com.mts.talker.R.id.navbar),
            getResString(R.string.navbar_title_sms)
        )
        blockNavbar!!.setBackgroundColor(R.color.bg_white)
        blockNavbar!!.setContentColor(R.color.immo_mts_black)
        blockNavbar!!.setTitleTextStyle(null, 1)
        // Back from the toolbar goes through exit.
        blockNavbar!!.setBackCallback { exit() }
        blockNavbar!!.setTitlesToCenterOnScreen()
    }

    /**
     * If Navigation.backScreen() returns false, the profile screen is shown with
     * ScreenShowMode.REPLACE_ALL instead.
     */
    private fun exit() {
        if (!Navigation.backScreen()) {
            Navigation.showScreen(
                ProfileFragment(),
                ScreenShowMode.REPLACE_ALL
            )
        }
    }

    /**
     * All four checkmarks are cleared first, then only the one matching the stored ratio is set. A
     * stored value outside these four leaves none checked.
     */
    private fun updateCompressMediaCheckboxes() {
        requireView().findViewById<TextView>(R.id.compress_ratio_none).showDrawableEnd(false)
        requireView().findViewById<TextView>(R.id.compress_ratio_max).showDrawableEnd(false)
        requireView().findViewById<TextView>(R.id.compress_ratio_medium).showDrawableEnd(false)
        requireView().findViewById<TextView>(R.id.compress_ratio_min).showDrawableEnd(false)

        when (ControllerSettings.getCompressMediaRatio()) {
            SettingsType.COMPRESS_RATIO_NONE -> requireView().findViewById<TextView>(R.id.compress_ratio_none).showDrawableEnd(true, R.drawable.checkmark)
            SettingsType.COMPRESS_RATIO_MIN -> requireView().findViewById<TextView>(R.id.compress_ratio_min).showDrawableEnd(true, R.drawable.checkmark)
            SettingsType.COMPRESS_RATIO_MEDIUM -> requireView().findViewById<TextView>(R.id.compress_ratio_medium).showDrawableEnd(true, R.drawable.checkmark)
            SettingsType.COMPRESS_RATIO_MAX -> requireView().findViewById<TextView>(R.id.compress_ratio_max).showDrawableEnd(true, R.drawable.checkmark)
            else -> {}
        }
    }

    /**
     * Each option stores its ratio, persists it, and calls updateUI, which moves the checkmark via
     * updateCompressMediaCheckboxes.
     */
    private fun initCompressMediaListeners() {
        requireView().findViewById<TextView>(R.id.compress_ratio_none).setOnClickListener {
            ControllerSettings.setCompressMediaRatio(SettingsType.COMPRESS_RATIO_NONE)
            HelperSettings.saveSettings(App.getContext())
            updateUI()
        }
        requireView().findViewById<TextView>(R.id.compress_ratio_max).setOnClickListener {
            ControllerSettings.setCompressMediaRatio(SettingsType.COMPRESS_RATIO_MAX)
            HelperSettings.saveSettings(App.getContext())
            updateUI()
        }
        requireView().findViewById<TextView>(R.id.compress_ratio_medium).setOnClickListener {
            ControllerSettings.setCompressMediaRatio(SettingsType.COMPRESS_RATIO_MEDIUM)
            HelperSettings.saveSettings(App.getContext())
            updateUI()
        }
        requireView().findViewById<TextView>(R.id.compress_ratio_min).setOnClickListener {
            ControllerSettings.setCompressMediaRatio(SettingsType.COMPRESS_RATIO_MIN)
            HelperSettings.saveSettings(App.getContext())
            updateUI()
        }
    }

    /**
     * Called from loadSetting's offline branch only when the user toggled the switch.
     */
    private fun showServerUnavailableToast() {
        toast(R.string.error_server_unavailable)
    }
}
