/*
 * Tab fragment that lists chat media in a RecyclerView, optionally as a grid, and opens each item
 * according to its media type. Adapter clicks go to onItemClick: audio plays in place through
 * VoiceManager, media and GIFs open a photo preview, and video, links and files open a player, a
 * web screen or an external viewer. A touch listener records where each press lands, so a long
 * click can hand screen coordinates to the itemLongClick callback. init disables the keyguard and
 * creates a proximity wake lock that follows playback, and onDestroy releases both.
 */
package ru.telvolin.connect.blocks.mediatabs

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import ru.tormevex.navigation.Navigation
import ru.tormevex.utils.format.UtilFormatLink
import ru.tormevex.utils.io.UtilFile
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.R
import ru.telvolin.connect.activities.ActivityVideoPlayer
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.entity.ChatMedia
import ru.telvolin.connect.dialogfragments.UnsupportedFileDialog
import ru.telvolin.connect.screens.ScreenChatWebView
import ru.telvolin.connect.screens.contacts_information.adapter.ChatContactInformationAdapter
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH
import ru.telvolin.connect.screens.contacts_information.view_holder.IBaseChatMaterialsModel
import ru.telvolin.connect.screens.group_chats.ScreenPhotoPreview
import ru.telvolin.connect.screens.sms_chat_detailed.ScreenChatDetailed
import ru.telvolin.connect.screens.sms_chat_detailed.manager.ProximityManager
import ru.telvolin.connect.screens.sms_chat_detailed.manager.VoiceManager
import ru.telvolin.connect.ui.customviews.PlayActionButton
import ru.telvolin.connect.utils.runOnUiThread

/**
 * itemLongClick receives this tab, the item, its adapter position and the x and y saved at the
 * last touch-down; gridLM selects the four-column grid during init.
 */
class BlockChatMedia<T>(
        private val itemLongClick: (BaseMediaTabs<T>, IBaseChatMaterialsModel, Int, Int, Int) -> Unit,
        val gridLM: Boolean = false) : BaseMediaTabs<T>() {

    private var mediaAdapter: ChatContactInformationAdapter = ChatContactInformationAdapter(::onItemClick, ::onItemLongClick)
    private val TAG = BlockChatMedia::class.java.simpleName

    /**
     * Audio button that most recently started playback; it is reset to PLAY when a different audio
     * button is pressed.
     */
    private var previosPlayBtn: PlayActionButton? = null
    private val voiceManager = VoiceManager()

    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null
    private var mPowerManager: PowerManager? = null
    private var mWakeLock: PowerManager.WakeLock? = null

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Reused buffers for the touch listener: the RecyclerView's on-screen location and the
     * adjusted press point.
     */
    private val positionRvOnScreen = IntArray(2)
    private val lastClickPos = FloatArray(2)


    override fun init() {

        chatsRecycler = viewInflated?.findViewById(com.mts.talker.R.id.chats_recycler)

        // Must run before the layout manager is attached below; without gridLM the field stays
        // null and no layout manager is assigned here.
        if (gridLM) {
            setGridLayoutManager(4)
        }
        chatsRecycler?.apply {
            if (this@BlockChatMedia.layoutManager != null) {
                try {
                    layoutManager = this@BlockChatMedia.layoutManager!!
                } catch (e: IllegalArgumentException) {
                    UtilsLog.e(TAG, " layout manager already added")
                }
            }
        }
        chatsRecycler.apply {
            this?.itemAnimator = null
        }
        chatsRecycler?.apply {
            addOnItemTouchListener(OnItemTouchListener())
        }

        // Replays items that arrived before the view existed; setItems forwards them to the
        // adapter.
        if (listOfItems != null) {
            setItems(listOfItems)
        }

        chatsRecycler?.apply {
            adapter = mediaAdapter
        }
        initSpeakerSwitching()
    }

    private fun initSpeakerSwitching() {
        mKeyguardLock = (hostActivity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).newKeyguardLock(getString(R.string.service_name))
        mKeyguardLock!!.disableKeyguard()
        // This kind of wake lock turns the screen off while the proximity sensor is covered; it is
        // created once per fragment instance.
        if (mWakeLock == null) { // lazy loading: first call, create mWakeLock via PowerManager.
            mPowerManager = hostActivity?.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = mPowerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getString(R.string.service_name))
        }

        // Holds the wake lock only while audio plays; the isHeld check avoids releasing a lock
        // that is not held, which throws.
        voiceManager.playingListener = { isPlaying ->
            if (isPlaying) {
                mWakeLock?.acquire()
            } else {
                if (mWakeLock != null && mWakeLock!!.isHeld) {
                    mWakeLock!!.release()
                }
            }
        }
        // While audio plays, the near-ear flag goes to disableSpeakerPhone on every proximity
        // change.
        ProximityManager.registerListener(object : ProximityManager.ProximityChangedListener {
            override fun onProximityChanged(isDeviceNearToEar: Boolean) {
                if (voiceManager.isPlaying)
                    voiceManager.disableSpeakerPhone(isDeviceNearToEar)
            }
        })
    }

    /**
     * Example: with fullWidth 4, a CAPTION row takes all 4 spans and every other item takes 1,
     * giving four thumbnails per row under each caption. The manager is stored in layoutManager,
     * so init attaches it.
     */
    fun setGridLayoutManager(fullWidth: Int): GridLayoutManager {
        layoutManager = GridLayoutManager(hostActivity, fullWidth)
        (layoutManager as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when {
                    mediaAdapter.getItemViewType(position) == BaseChatMediaVH.MediaType.CAPTION.ordinal -> fullWidth
                    else -> 1
                }
            }
        })
        return layoutManager as GridLayoutManager
    }

    private fun onItemClick(item: IBaseChatMaterialsModel, position: Int, view: View) {
        if (item is ChatMedia) {
            UtilsLog.e(TAG, " Start media " + item.itemType.name + " " + item.path)
            // Audio is handled only when the click comes from the PlayActionButton itself; any
            // other view of an audio item falls through every branch and does nothing.
            if (item.itemType == BaseChatMediaVH.MediaType.AUDIO && view is PlayActionButton) {
                previosPlayBtn?.apply {
                    if (this != view) setAction(PlayActionButton.Action.PLAY)
                }
                val playActionBtn: PlayActionButton = view
                // An action of PLAY pauses the voice manager; any other action starts playback,
                // resuming instead when the button reports a pause.
                if (playActionBtn.action == PlayActionButton.Action.PLAY) {
                    voiceManager.pause()
                } else {
                    if (!playActionBtn.getIsPause()) {
                        voiceManager.play(item.path)
                    } else {
                        voiceManager.playAfterPause(item.path)
                    }
                    // At progress 100 this button goes back to PLAY; the listener is replaced on
                    // each play, so only the latest button is reset.
                    voiceManager.progressListener = {
                        if (it.toInt() == 100) {
                            view.setAction(PlayActionButton.Action.PLAY)
                        }
                    }
                    previosPlayBtn = playActionBtn
                }
            } else if (item.itemType == BaseChatMediaVH.MediaType.MEDIA || item.itemType == BaseChatMediaVH.MediaType.GIF) {
                Navigation.showScreen(ScreenPhotoPreview()
                        .setPhotoPath(item.path)
                        .setMessageID(item.messageId)
                        .setDispatchType(ScreenChatDetailed.dispatchType)
                        .setChatID(item.chat_id)
                        .setPhotosDeleteCallback ( ::deleteCallback ))
            } else if (item.itemType == BaseChatMediaVH.MediaType.VIDEO) {
                // A null path opens nothing; the same holds for links and files below.
                item.path?.apply {
                    ActivityVideoPlayer.open(context!!, this,true)
                }
            } else if (item.itemType == BaseChatMediaVH.MediaType.LINKS) {
                item.path?.apply {
                    // The title is the file name, or the raw link when the name is empty; the URL
                    // gets an https prefix if it lacks one.
                    Navigation.showScreen(
                            ScreenChatWebView.createWebScreen(
                                    if (item.fileName.isEmpty()) this else item.fileName,
                                    UtilFormatLink.addHttpsPrefixIfNotExists(this)))
                }
            } else if (item.itemType == BaseChatMediaVH.MediaType.FILES) {
                item.path?.apply {
                    val fileFull = File(item.path)
                    // An existing file opens in an external viewer chosen by MIME type, and the
                    // unsupported-file dialog appears if none accepts it; a missing file shows a
                    // toast instead.
                    if (fileFull.exists()) {
                        if (!UtilFile.openFile(App.getContext(), item.path, UtilFile.getFileMimeType(item.path))) {
                            UnsupportedFileDialog.getInstance().show(childFragmentManager, "UnsupportedFileDialog")
                        }
                    } else {
                        Toast.makeText(hostActivity, getString(R.string.error_file_deleted), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Keeps only the ChatMedia items whose messageId differs from the deleted one, then passes the
     * result to setItems, which stores it and refreshes the adapter.
     */
    private fun deleteCallback(path: String, messageId: Long) {
        listOfItems?.filter {
            it is ChatMedia && it.messageId != messageId
        }?.toMutableList()?.apply {
            setItems(this)
        }
    }

    private fun onItemLongClick(item: IBaseChatMaterialsModel, position: Int, viewHolder: BaseChatMediaVH) {
        // Skipped when the fragment has no host activity; the coordinates are the ones
        // OnItemTouchListener saved at the last ACTION_DOWN.
        if (hostActivity != null)
            itemLongClick.invoke(this@BlockChatMedia, item, position, lastClickPos[0].toInt(), lastClickPos[1].toInt())
    }

    /**
     * The adapter update runs through runOnUiThread; the list is cast unchecked to
     * IBaseChatMaterialsModel, so T must hold such items.
     */
    override fun setAdapterItem(list: List<T>?) {
        list?.let {
            runOnUiThread {
                mediaAdapter.setItems(it as List<IBaseChatMaterialsModel>)
            }
        }
    }

    /**
     * Pausing on stop keeps audio from playing while the tab is not visible.
     */
    override fun onStop() {
        super.onStop()
        if (voiceManager.isPlaying)
            voiceManager.pause()
    }

    /**
     * Undoes what initSpeakerSwitching set up: it releases the player, releases the wake lock if
     * held, unregisters the proximity listener and re-enables the keyguard.
     */
    override fun onDestroy() {
        super.onDestroy()
        voiceManager.release()
        if (mWakeLock != null) {
            if (mWakeLock!!.isHeld) {
                mWakeLock?.release()
            }
            mWakeLock = null
        }
        ProximityManager.unregisterListener()
        mKeyguardLock?.reenableKeyguard()
        mKeyguardLock = null
    }

    override fun getTabLayoutId(): Int = R.layout.block_chat_tabs_media

    /**
     * Records the press point only on ACTION_DOWN and returns the default result, so scrolling and
     * clicks go on as usual.
     */
    private inner class OnItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_DOWN) {
                rv.getLocationOnScreen(positionRvOnScreen)
                lastClickPos[0] = e.x
                // Example: with the RecyclerView at screen y 300, a touch at local y 50 and a
                // dialogHeight of 72 px, the stored y is 300 + 50 - 72 = 278; x stays relative to
                // the RecyclerView.
                lastClickPos[1] = positionRvOnScreen[1] + e.y - dialogHeight
            }
            return super.onInterceptTouchEvent(rv, e)
        }

    }
}
