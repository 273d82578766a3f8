/*
 * Shows the list of call recordings with an embedded playback panel, sending every user action to
 * RecordsPresenter and drawing whatever the presenter and the record player report back. The
 * adapter and the "more" dialog come from the provider. onViewPrepare wires the list, the
 * long-press popup menu, the seek bar and the player buttons. After that, the RecordsView methods
 * (showRecordsList, removeItem, showNoRecords and others) and the StateListener callbacks
 * (onDurationChanged, onPositionChanged, onCompleted) update the screen. The isUserSeeking flag is
 * shared by the seek bar listener and onPositionChanged so that playback progress does not move
 * the thumb while it is being dragged. Every view lookup goes through requireView(), so these
 * methods must run only while the fragment's view exists.
 */
package ru.telvolin.connect.screens.records

import android.Manifest
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.abdularis.civ.CircleImageView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.blocks.BlockCustomPopupMenu
import ru.telvolin.connect.database.entity.CallRecord
import ru.telvolin.connect.dialogfragments.RecordMoreDialog
import ru.telvolin.connect.dialogfragments.alertbottomsheet.AlertBottomSheetDialog
import ru.telvolin.connect.dialogfragments.alertdialog.AlertDialog
import ru.telvolin.connect.dialogfragments.recordrename.RecordRenameFieldDialog
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.BaseMvpView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.recordplayer.State
import ru.telvolin.connect.utils.recordplayer.StateListener

class RecordsFragment : BaseMvpView<RecordsProvider>(), RecordsView, StateListener {

    companion object {

        val CALL_TIME = "CALL_TIME"
        /**
         * Keys under which getInstance stores its arguments and from which the userMsisdn and
         * interlocutorMsisdn getters read them back.
         */
        val USER_MSISDN = "USER_MSISDN"
        val INTERLOCUTOR_MSISDN = "INTERLOCUTOR_MSISDN"

        val SECONDS_IN_MINUTE = 60
        val MILLISECONDS_IN_SECOND = 1000
        /**
         * 60 000 ms, used with the two constants above to split a playback position in
         * milliseconds into minutes and seconds.
         */
        val MILLISECONDS_IN_MINUTE = MILLISECONDS_IN_SECOND * SECONDS_IN_MINUTE

        /**
         * Both parameters are optional. A null value is stored as a null entry, so the matching
         * getter then returns null.
         */
        fun getInstance(userMsisdn: String? = null, interlocutorContact: ArrayList<String>? = null): RecordsFragment {
            val fragment = RecordsFragment()
            val args = Bundle()
            args.putString(USER_MSISDN, userMsisdn)
            args.putStringArrayList(INTERLOCUTOR_MSISDN, interlocutorContact)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Read from the arguments on every access. It is null when there are no arguments or no entry
     * under USER_MSISDN.
     */
    val userMsisdn: String?
        get() {
            return if (arguments != null) {
                arguments?.getString(USER_MSISDN, null)
            } else
                null
        }

    /**
     * Read on every access. It is null when arguments are absent or the list was never stored.
     */
    val interlocutorMsisdn: ArrayList<String>?
        get() {
            return arguments?.getStringArrayList(INTERLOCUTOR_MSISDN)
        }

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, onPositionChanged
     * leaves the seek bar and time labels untouched.
     */
    private var isUserSeeking = false

    /**
     * Created on first use, which is in onViewPrepare. The same instance then backs the list, the
     * sticky header decoration and the click callbacks.
     */
    private val adapter: RecordsAdapter by lazy {
        provider.recordsAdapter
    }

    override val layout: Int
        get() = R.layout.screen_records

    /**
     * Built when the fragment is constructed, with this fragment as its view.
     */
    override val presenter: RecordsPresenter = RecordsPresenter(this)

    private val popupMenu by lazy { BlockCustomPopupMenu(R.layout.popup_records_menu, null)
        .setButtons(com.mts.talker.R.id.rename, com.mts.talker.R.id.delete, com.mts.talker.R.id.share)
        .setCallback { viewId, tag ->
            val record = tag as CallRecord
            // The tag is the record given to showInLocationCommon by the long-click handler in
            // onViewPrepare, so the cast holds for menus opened from there.
            when (viewId) {
                com.mts.talker.R.id.rename -> presenter.onRenameClick(record)
                com.mts.talker.R.id.delete -> presenter.onDeleteCLick(record)
                com.mts.talker.R.id.share -> presenter.onShare(record)
            } } }

    override fun onViewPrepare() {

        // Vertical, non-reversed list.
        requireView().findViewById<RecyclerView>(R.id.records_list).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.records_list).adapter = adapter
        // The sticky headers read their data from the same adapter instance that the list
        // displays.
        val stickyHeaderDecoration = StickyHeaderDecoration(adapter)
        requireView().findViewById<RecyclerView>(R.id.records_list).addItemDecoration(stickyHeaderDecoration)

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            presenter.onBack()
        }

        // A long press opens the popup at the touch location and carries the pressed record as the
        // menu tag.
        adapter.onItemLongClick = { view, event, record ->
            popupMenu.showInLocationCommon(view, event, record)
        }

        requireView().findViewById<TextView>(R.id.no_record_action).setOnClickListener {
            presenter.onNoRecordsActionClick()
        }

        adapter.onItemClick = {
            presenter.onItemClick(it)
        }

        requireView().findViewById<ImageView>(R.id.delete_all).setOnClickListener {
            presenter.onRemoveAllClick()
        }

        // The player controls are wired in the same pass as the list, so they respond as soon as
        // the view is prepared.
        initSeekBar()
        initPlayerButtons()
    }

    override fun showRecordsList(records: List<CallRecord>) {
        // The adapter gets a new mutable copy, so later removals through adapter.remove do not
        // touch the caller's list.
        adapter.items = records.toMutableList()
        // The delete-all button is only ever shown here. An empty list leaves its visibility
        // unchanged, and removeItem hides it again when the count reaches zero.
        if (records.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.delete_all).visibility = View.VISIBLE
        }
    }

    override fun showRenameDialog() {
        val dialog = RecordRenameFieldDialog.getInstance()
        dialog.onSave = {
            presenter.onNewNameSave(it)
        }
        // The dialog is shown only when the fragment manager is present, which is not the case
        // while the fragment is detached.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            dialog.show(fragmentManager, RecordRenameFieldDialog.KEY)
        }
    }

    override fun removeItem(item: CallRecord) {
        adapter.remove(item)
        // Hides delete-all once the last record has been removed, matching the show rule in
        // showRecordsList.
        if (adapter.itemCount == 0) {
            requireView().findViewById<ImageView>(R.id.delete_all).visibility = View.GONE
        }
    }

    /**
     * Swaps the list for the empty-state group. hideNoRecords performs the reverse swap.
     */
    override fun showNoRecords() {
        requireView().findViewById<Group>(R.id.no_records_group).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.records_list).visibility = View.GONE
    }

    override fun hideNoRecords() {
        requireView().findViewById<Group>(R.id.no_records_group).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.records_list).visibility = View.VISIBLE
    }

    /**
     * The dialog is shown on the activity's support fragment manager, which requires the host to
     * be an AppCompatActivity. The positive button requests WRITE_EXTERNAL_STORAGE and reports a
     * grant to the presenter. The negative button has no action.
     */
    override fun showPermissionRequest() {
        AlertDialog
                .initAndShow((activity as AppCompatActivity).supportFragmentManager,
                        App.getContext().getString(R.string.records_fragment_permission),
                        null,
                        App.getContext().getString(R.string.records_fragment_permission_positive),
                        App.getContext().getString(R.string.records_fragment_permission_negative),
                        { requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) { presenter.onPermissionGranted() } },
                        null)
                .forceBackground = true
    }

    /**
     * The record is passed straight to the adapter; null is forwarded as is.
     */
    override fun setSelectedItem(record: CallRecord?) {
        adapter.selectedItem = record
    }

    /** Player */

    private fun initSeekBar() {
        requireView().findViewById<AppCompatSeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the last position set by the user. It is used only when the listener receives
            // a null SeekBar on release.
            var userSelectedPosition = 0
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    userSelectedPosition = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
            }

            // The seek is sent to the presenter once, on release, not on every progress change
            // during the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                presenter.onSeekTo(seekBar?.progress ?: userSelectedPosition)
            }
        })
    }

    private fun initPlayerButtons() {
        requireView().findViewById<ImageView>(R.id.speed).setOnClickListener { presenter.onSpeedClick() }
        requireView().findViewById<ImageView>(R.id.play).setOnClickListener { presenter.onPlayClick() }
        requireView().findViewById<ImageView>(R.id.forward).setOnClickListener { presenter.onForward() }
        requireView().findViewById<ImageView>(R.id.backward).setOnClickListener { presenter.onBackward() }
        requireView().findViewById<ImageView>(R.id.more).setOnClickListener { presenter.onMore() }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { presenter.onPlayerClose() }
    }


    override fun onStateChanged(state: State) {
    }

    /**
     * Switches the button back to the play icon and shows position 0. That update still goes
     * through the isUserSeeking and isAdded checks in onPositionChanged.
     */
    override fun onCompleted() {
        updatePlayButton(false)
        onPositionChanged(0)
    }

    override fun onDurationChanged(duration: Int) {
        // The seek bar range becomes the track duration, in the same units as the positions passed
        // to onPositionChanged.
        requireView().findViewById<AppCompatSeekBar>(R.id.seekbar).max = duration
    }

    override fun onPositionChanged(position: Int) {
        // Skipped while the user drags the thumb or when the fragment is not added. Integer
        // division truncates. For example, with max 185000 and position 65500: elapsed is
        // 65500/60000 = 1 minute and 65 % 60 = 5 seconds; remaining is 119500, giving 1 minute and
        // 119 % 60 = 59 seconds.
        if (!isUserSeeking && isAdded) {
            requireView().findViewById<AppCompatSeekBar>(R.id.seekbar).progress = position
            val minutes = position / MILLISECONDS_IN_MINUTE
            val seconds = position / MILLISECONDS_IN_SECOND % SECONDS_IN_MINUTE
            // The remaining time is measured from the seek bar's max, so it depends on
            // onDurationChanged having already set that max to the track duration.
            val minutesToFinish = (requireView().findViewById<AppCompatSeekBar>(R.id.seekbar).max - position) / MILLISECONDS_IN_MINUTE
            val secondsToFinish = (requireView().findViewById<AppCompatSeekBar>(R.id.seekbar).max - position) / MILLISECONDS_IN_SECOND % SECONDS_IN_MINUTE
            requireView().findViewById<TextView>(R.id.time_from_start).text = getString(R.string.player_time_placeholder, minutes, seconds)
            requireView().findViewById<TextView>(R.id.time_to_finish).text = getString(R.string.player_time_to_finish_placeholder, minutesToFinish, secondsToFinish)
        }
    }

    override fun showPlayer(visible: Boolean) {
        // The included layout holds the whole player panel and is shown or hidden as one view.
        setVisible(requireView().findViewById<View>(R.id.include), visible)
    }

    override fun getAvatarContainer(): CircleImageView? {
        return requireView().findViewById<CustomAvatarImageView?>(R.id.avatar)
    }

    override fun setContactData(contactData: ContactData?) {
        // The ghost icon and the no-avatar background are passed as the fallbacks that
        // ContactManager may display in place of a photo.
        ContactManager.displayAvatarOrInitialOrDefault(App.getContext(), contactData, R.drawable.ghost_ic, R.drawable.no_avatar_bg, requireView().findViewById<CustomAvatarImageView?>(R.id.avatar))
    }

    override fun setContactInfo(info: String) {
        requireView().findViewById<TextView>(R.id.title).text = info
    }

    override fun setLabel(label: String) {
        requireView().findViewById<TextView>(R.id.description).text = label
    }

    override fun updateSpeedButton(speedValue: Speed) {
        // At speed X1 the speed icon is tinted black in the light theme and white otherwise. Any
        // other speed uses the blueberry shade that matches the theme, so the icon shows that a
        // non-default speed is active.
        if (speedValue == Speed.X1) {
            if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                ImageViewCompat.setImageTintList(
                    requireView().findViewById<ImageView?>(R.id.speed),
                    ColorStateList.valueOf(ContextCompat.getColor(App.getContext(), R.color.black))
                )
            } else {
                ImageViewCompat.setImageTintList(
                    requireView().findViewById<ImageView?>(R.id.speed),
                    ColorStateList.valueOf(ContextCompat.getColor(App.getContext(), R.color.white))
                )
            }
        } else {
            if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                ImageViewCompat.setImageTintList(
                    requireView().findViewById<ImageView?>(R.id.speed),
                    ColorStateList.valueOf(ContextCompat.getColor(App.getContext(), R.color.blueberry_normal))
                )
            } else {
                ImageViewCompat.setImageTintList(
                    requireView().findViewById<ImageView?>(R.id.speed),
                    ColorStateList.valueOf(ContextCompat.getColor(App.getContext(), R.color.blueberry_dark))
                )
            }
        }
    }

    override fun updatePlayButton(playing: Boolean) {
        // Shows the pause icon while playing and the play icon otherwise.
        requireView().findViewById<ImageView>(R.id.play).setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
    }

    override fun showRemoveAllDialog() {
        // The bottom sheet is hosted by the child fragment manager. Only the confirm button calls
        // back to the presenter; cancel has no action.
        AlertBottomSheetDialog.initAndShow(getChildFragmentManager(),
                null,
                "Удалить все",
                "Отмена",
                { presenter.onRemoveAllAccepted() },
                null)
    }

    override fun showRemoveDialog() {
        // The confirmation for a single record. Accepting it calls onDeleteAccept.
        AlertBottomSheetDialog.initAndShow(getChildFragmentManager(),
                null,
                "Удалить",
                "Отмена",
                { presenter.onDeleteAccept() },
                null)
    }

    override fun openMoreDialog() {
        // The dialog instance comes from the provider, and its three listeners are reassigned on
        // every call.
        val dialog: RecordMoreDialog = provider.recordMoreDialog
        dialog.renameListener = { presenter.onMoreRename() }
        dialog.deleteListener = { presenter.onMoreDelete() }
        dialog.shareListener = { presenter.onMoreShare() }
        val prevFragment: Fragment? = getChildFragmentManager().findFragmentByTag(RecordMoreDialog.KEY)
        // The dialog is shown only if this instance is not already added and no fragment with its
        // tag exists, so repeated taps do not stack copies.
        if (!dialog.isAdded && prevFragment == null) {
            dialog.show(getChildFragmentManager(), RecordMoreDialog.KEY)
        }
    }

}
