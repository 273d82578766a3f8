/*
 * Shows one chat message in detail, together with the recipients who have read it and those who
 * have only received it. Callers configure the screen through the chained setters, and then init
 * runs in this order: it builds the toolbar, builds a one-item chat list for the message, sets up
 * speaker switching for voice playback, and starts a background load of delivery statuses. The
 * status rows are grouped under captions and handed to a second list on the UI thread. The voice
 * manager, wake lock, keyguard lock and proximity listener taken in init are all given back in
 * onDestroy.
 */
package ru.telvolin.connect.screens.message_detailed

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import java.util.Calendar
import kotlin.concurrent.thread
import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.io.UtilFile
import ru.tormevex.utils.resources.UtilResources
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.blocks.BlockNavigationBar
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.MessageDeliveryStatus
import ru.telvolin.connect.dialogfragments.UnsupportedFileDialog
import ru.telvolin.connect.helpers.HelperPermissions
import ru.telvolin.connect.helpers.chats.HelperChat
import ru.telvolin.connect.helpers.chats.MessagesViewModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.screens.ABaseScreen
import ru.telvolin.connect.screens.group_chats.ScreenPhotoPreview
import ru.telvolin.connect.screens.group_edit_member.adapter.EditGroupTypes
import ru.telvolin.connect.screens.groups_of_users.adapter.UserInGroupAdapter
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.map.ScreenUserMapPosition
import ru.telvolin.connect.screens.map.entity.PointOnMap
import ru.telvolin.connect.screens.sms_chat.rv.ChatsRV
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedAdapter
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentDuration
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ClickableContentType
import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.screens.sms_chat_detailed.recycler.ChatDetailedRV
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH
import ru.telvolin.connect.utils.isContentExists
import ru.telvolin.connect.utils.isSelected
import ru.telvolin.connect.utils.show

class ScreenMessageDetailed : ABaseScreen() {
    /**
     * Set through the chained setters. message and repository are dereferenced with !! in
     * loadData, so both must be set before init runs. chatInfo is read only when a photo preview
     * opens.
     */
    private var chatInfo: ChatInfo? = null
    private var message: AMessage? = null
    private var repository: MessagesViewModel? = null
    private lateinit var blockNavbar: BlockNavigationBar
    private lateinit var chatAdapter: ChatDetailedAdapter
    /**
     * Shared with chatAdapter, which receives it in its constructor, and with the proximity
     * listener. Its playingListener drives the wake lock.
     */
    private val voiceManager = VoiceManager()

    // Блокировка экрана
    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null

    // Блокировка WakeLock
    private var mPowerManager: PowerManager? = null
    /**
     * Created at most once per instance in initSpeakerSwitching. It is acquired whenever voice
     * playback starts and released when playback stops or the screen is destroyed.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * Backs the read and delivered recipients list. Both callbacks do nothing, so its rows only
     * display data.
     */
    private val adapterRv = UserInGroupAdapter(
        onItemClickAction = {},
        onSwipeOptionsClickAction = { _, _ -> },
    )

    override fun getScreenLayoutId() = R.layout.screen_message_detailed

    /**
     * loadData comes last and runs asynchronously, so the message and toolbar appear before the
     * status query finishes.
     */
    override fun init() {
        initToolbar()
        initMessageRv()
        initSpeakerSwitching()
        loadData()
    }

    private fun loadData() {
        showLoading(true)
        // The repository query runs on a worker thread. showLoading posts its own work to the UI
        // thread, which is why it can also be called from here.
        thread {
            val list = repository!!.getMessageStatusInfo(message!!.uid)

            // With no statuses the recipients adapter is never filled and users_rv never gets an
            // adapter. Only the loader is hidden.
            if (list.size > 0) {
                // Сначала получатели, прочитавшие сообщение, затем те, кому оно доставлено
                val finalList = ArrayList<EditGroupEntity>()
                // Statuses [DELIVERED a, DISPLAYED b, DISPLAYED c] become the rows: displayed
                // caption, b, c, delivered caption, a. Statuses of any other kind produce no row.
                val displayedList = list.filter { it.deliveryStatus == RcsDeliveryStatusEnum.DISPLAYED }.toMutableList() as ArrayList<MessageDeliveryStatus>
                if (displayedList.size > 0) {
                    finalList.add(EditGroupEntity(EditGroupTypes.CAPTION).setName(UtilResources.getString(R.string.message_status_displayed)))
                    displayedList.forEach { messageStatusInfo ->
                        val cal = Calendar.getInstance()
                        // The stored timestamp is in milliseconds. It is converted through
                        // Calendar and shown as day, short month, year and 24-hour time.
                        cal.timeInMillis = messageStatusInfo.timestamp
                        // Each row is built from the number the status came from, and its
                        // description carries the formatted time.
                        val newItem = EditGroupEntity.findContact(messageStatusInfo.fromMsisdn)
                        newItem.setDescription(UtilsFormatDate.parseDateToString(cal.time, "dd MMM yyyy, HH:mm"))
                        finalList.add(newItem)
                    }
                }

                // This builds the same caption-plus-rows block as the displayed group, for
                // recipients who have received the message but not read it.
                val deliveryList = list.filter { it.deliveryStatus == RcsDeliveryStatusEnum.DELIVERED }.toMutableList() as ArrayList<MessageDeliveryStatus>
                if (deliveryList.size > 0) {
                    finalList.add(EditGroupEntity(EditGroupTypes.CAPTION).setName(UtilResources.getString(R.string.message_status_delivery)))
                    deliveryList.forEach { messageStatusInfo ->
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = messageStatusInfo.timestamp
                        val newItem = EditGroupEntity.findContact(messageStatusInfo.fromMsisdn)
                        newItem.setDescription(UtilsFormatDate.parseDateToString(cal.time, "dd MMM yyyy, HH:mm"))
                        finalList.add(newItem)
                    }
                }
                // The items are set and the list attached on the UI thread, and only when there is
                // data to show.
                runOnUiThread {
                    adapterRv.setItems(finalList)
                    initReadDetailedRv()
                }
            }

            showLoading(false)
        }
    }

    private fun onOutItemErrorClick(view: View, event: MotionEvent, msgModel: AMessage) {
    }

    private fun onSendIndicatorClick(view: View, event: MotionEvent, msgModel: AMessage) {
    }

    private fun onMessageClick(msgModel: AMessage, positionInAdapter: Int) {
        // Opens the photo preview only outside selection mode and only when the message content
        // exists.
        if (!chatAdapter.mode.isSelected() && msgModel.isContentExists()) {
            val screen = ScreenPhotoPreview()
                .setDispatchType(ScreenChatDetailed.dispatchType)
                .setPhotoPath(msgModel.content, true)
                .setChatID(chatInfo!!.chat_id)
                .setMessageID(msgModel.messageId)
                .setPhotosDeleteCallback { _, _ -> backScreen() }

            showScreen(screen)
        }
    }

    private fun onMessageLongClick(view: View?, positionInAdapter: Int, msgModel: AMessage) {
    }

    private fun onClickableContentClick(
        text: String,
        type: ClickableContentType,
        duration: ClickableContentDuration
    ) {
    }

    private fun onPlayVideoClickListener(positionInAdapter: Int) {
        // Taps are ignored while messages are being multi-selected. A message with null content
        // opens nothing.
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) {
            return
        }
        chatAdapter.getItemByPosition(positionInAdapter)?.content?.let {
            ActivityVideoPlayer.open(context!!, it, true)
        }
    }

    private fun onGeoMapClickListener(positionInAdapter: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) {
            return
        }

        val msgModel = chatAdapter.getItemByPosition(positionInAdapter)

        // The branches are checked in order, so a blocked permission sends the user to the
        // settings dialog even before the granted check. If the permission is granted, the map
        // opens only when both coordinates are present. Otherwise the permission is requested.
        when {
            HelperPermissions.locationPermissionsBlocked(activity) -> {
                HelperPermissions.showMustAddPermsGoToAppPermsDialog(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }

            HelperPermissions.hasLocationPermissions(activity) -> {
                val lat = msgModel?.geoLat
                val lng = msgModel?.geoLng
                if (lat != null && lng != null)
                    openGeoMap(lat, lng)
            }

            else -> {
                HelperPermissions.requestLocationPermission(activity)
            }
        }
    }

    private fun openGeoMap(startLatitude: Double? = null, startLongitude: Double? = null) {
        val screen = ScreenUserMapPosition()
        // The start point is set only when both coordinates are given; otherwise the map opens
        // with no start point.
        if (startLatitude != null && startLongitude != null) {
            screen.setStartPoint(PointOnMap(startLatitude, startLongitude))
        }
        Navigation.showScreen(screen)
    }

    private fun onGeoMapSaveScreenCallback(positionInAdapter: Int, imgPath: String) {
    }

    private fun onFileClickListener(positionInAdapter: Int) {
        if (chatAdapter.mode == ChatDetailedMode.MULTI_SELECT) {
            return
        }
        val msgModel = chatAdapter.getItemByPosition(positionInAdapter)
        msgModel?.let {
            // If the file exists, it is opened with its detected MIME type, and the
            // unsupported-file dialog appears when openFile returns false. If the file is missing,
            // a toast reports that it was deleted.
            if (File(it.content).exists()) {
                if (!UtilFile.openFile(
                        context, it.content,
                        UtilFile.getFileMimeType(it.content)
                    )
                ) {
                    val unsupportedFragment = UnsupportedFileDialog.getInstance()
                    unsupportedFragment.show(childFragmentManager, "UnsupportedFileDialog")
                }
            } else toast(getString(R.string.error_file_deleted))
        }
    }

    private fun onContactClickListener(
        positionInAdapter: Int,
        actionType: ContactMessageVH.Companion.ContactActionType,
        event: MotionEvent?
    ) {
    }

    private fun onDownloadMediaContentClick(positionInAdapter: Int) {
    }


    private fun initToolbar() {
        blockNavbar = BlockNavigationBar(
            findView(com.mts.talker.R.id.navbar),
            UtilResources.getString(R.string.dialog_button_detailed_text)
        )
        blockNavbar.setBackgroundColor(R.color.bg_white)
        // The back button closes this screen.
        blockNavbar.setBackCallback { backScreen() }
        blockNavbar.setTitlesToCenterOnScreen()
    }

    private fun initMessageRv() {
        // chatAdapter is lateinit and is assigned only here, so it stays uninitialized when no
        // message was set.
        if (message != null) {
            val rv = view!!.findViewById<ChatDetailedRV>(R.id.chat_recycler_view)
            chatAdapter = ChatDetailedAdapter(
                ::onOutItemErrorClick,
                ::onSendIndicatorClick,
                ::onClickableContentClick,
                ::onMessageClick,
                ::onMessageLongClick,
                voiceManager,
                rv,
                ::onPlayVideoClickListener,
                ::onGeoMapClickListener,
                ::onGeoMapSaveScreenCallback,
                ::onFileClickListener,
                ::onContactClickListener,
                ::onDownloadMediaContentClick,
            ).apply {
                // Headers are turned off, and the page list holds only this single message.
                showHeaders = false
                setItems(HelperChat.buildSingleElementPageList(message!!))
            }

            rv.apply {
                itemAnimator = null
                adapter = chatAdapter
            }
        }
    }

    private fun initSpeakerSwitching() {
        // The keyguard is disabled for as long as the screen lives and is re-enabled in onDestroy.
        val km = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        mKeyguardLock = km.newKeyguardLock(getString(R.string.service_name))
        mKeyguardLock!!.disableKeyguard()

        // A PROXIMITY_SCREEN_OFF wake lock turns the display off while the proximity sensor is
        // covered, for as long as the lock is held.
        if (mWakeLock == null) {
            mPowerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = mPowerManager?.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                getString(R.string.service_name)
            )
        }

        // The lock is acquired with no timeout each time playback starts. It is released only if
        // it is currently held, so a stop without a prior acquire does nothing.
        voiceManager.playingListener = { isPlaying ->
            if (isPlaying) {
                if (mWakeLock != null) {
                    mWakeLock!!.acquire()
                }
            } else if (mWakeLock != null && mWakeLock!!.isHeld) {
                mWakeLock!!.release()
            }
        }

        ProximityManager.registerListener(object : ProximityManager.ProximityChangedListener {
            override fun onProximityChanged(isDeviceNearToEar: Boolean) {
                // While voice plays, bringing the device near the ear turns the speakerphone off,
                // and moving it away turns it back on. Outside playback the event is ignored.
                if (voiceManager.isPlaying)
                    voiceManager.disableSpeakerPhone(isDeviceNearToEar)
            }
        })
    }

    /**
     * Each setter returns this, so the calls can be chained before the screen is shown.
     */
    fun setChatInfo(chatInfo: ChatInfo?): ScreenMessageDetailed {
        this.chatInfo = chatInfo
        return this
    }

    fun setMessage(message: AMessage?): ScreenMessageDetailed {
        this.message = message
        return this
    }

    fun setMessageRepository(repository: MessagesViewModel): ScreenMessageDetailed {
        this.repository = repository
        return this
    }

    private fun showLoading(value: Boolean) {
        runOnUiThread {
            view!!.findViewById<ConstraintLayout>(R.id.loading_progress).show(value)
        }
    }

    private fun initReadDetailedRv() {
        // The list is attached only once recipient rows exist.
        val rv = view!!.findViewById<ChatsRV>(R.id.users_rv)
        rv.apply {
            removeTouchListener()
            itemAnimator = null
            adapter = adapterRv
        }
    }

    /**
     * Releases everything taken in init: the voice player, the wake lock if held, the proximity
     * listener and the keyguard lock. mWakeLock is nulled so that a later initSpeakerSwitching
     * would create a fresh one.
     */
    override fun onDestroy() {
        super.onDestroy()
        voiceManager.release()
        if (mWakeLock != null) {
            if (mWakeLock!!.isHeld)
                mWakeLock!!.release()
            mWakeLock = null
        }
        ProximityManager.unregisterListener()
        mKeyguardLock?.reenableKeyguard()
    }
}
