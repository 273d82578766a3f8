/*
 * Drives the call-recordings screen: it loads recordings, deletes stale ones, filters the rest by
 * the user's and interlocutors' numbers and hands the sorted list to RecordsView. Tapping a record
 * opens a player backed by RecordsPlayer, whose state callbacks reach the view only if the view
 * implements StateListener. Rename and delete take two steps: a click stores the target in
 * editedItem or deletedItem and shows a dialog, and the matching accept method later acts on that
 * stored record. Database and file work runs on the IO scheduler, results come back on the main
 * thread, and every subscription is disposed when the presenter is destroyed.
 */
package ru.telvolin.connect.screens.records

import android.Manifest
import android.content.Intent
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.entity.CallRecord
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.BaseMvpPresenter
import ru.telvolin.connect.screens.ScreenCalls
import ru.telvolin.connect.utils.record.RecordInfoHelper
import ru.telvolin.connect.utils.recordplayer.RecordsPlayer
import ru.telvolin.connect.utils.recordplayer.StateListener

class RecordsPresenter(val view: RecordsView) : BaseMvpPresenter<RecordsProvider>() {

    /**
     * Record waiting for confirmation in the remove dialog; it is cleared only after a successful
     * delete.
     */
    var deletedItem: CallRecord? = null

    /**
     * Lets onItemClick open the player panel only once while the user switches between records.
     */
    var isPlayerVisible: Boolean = false

    // Номер пользователя, по которому фильтруются записи
    private val userMsisdn: String? by lazy {
        // Read once from the provider; null turns off the user-number filter in initItems.
        return@lazy provider.userMsisdn
    }

    // Номера собеседников, по которым фильтруются записи
    private val interlocutorMsisdn: List<String>? by lazy {
        // Normalized with clearFormatting(…, true), the same call initItems applies to each
        // record's msisdn, so contains compares like with like; null keeps every record.
        return@lazy provider.interlocutorMsisdn
            ?.map { UtilFormatMsisdn.clearFormatting(it, true) }
    }

    /**
     * Mirrors the rows in the view, so deletes can tell when the list becomes empty.
     */
    private var items = mutableListOf<CallRecord>()

    /**
     * Record loaded in the player; the More actions work on it.
     */
    private var selectedItem: CallRecord? = null
    private var editedItem: CallRecord? = null

    /**
     * Holds the speed the next onSpeedClick will apply, not the speed that is playing now.
     */
    private var speedValue = Speed.X2

    private val recordsPlayer: RecordsPlayer by lazy { RecordsPlayer().apply { stateListener = view as? StateListener } }

    override fun onViewReady() {
        super.onViewReady()
        // Both storage permissions are required; otherwise the view asks for them and
        // onPermissionGranted loads the list later.
        if (UtilPermission.hasPermission(App.context, Manifest.permission.READ_EXTERNAL_STORAGE)
            && UtilPermission.hasPermission(App.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            initItems()
        } else {
            view.showPermissionRequest()
        }
    }

    override fun onStop() {
        super.onStop()
        if (recordsPlayer.isPlaying()) {
            recordsPlayer.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        recordsPlayer.release()
    }

    private fun initItems() {
        // Emits every stored record on IO, filters and sorts them newest first by time, then
        // collects them into one list for the main thread.
        val disposable: Disposable = RecordInfoHelper
            .getAll()
            .filter {
                val exists = File(it.name).exists()
                // Side effect inside the filter: a record whose file is missing or whose duration
                // is 0 is deleted from the store as it is skipped.
                if (!exists or (it.duration == 0L)) {
                    RecordInfoHelper.deleteRecord(it.callRecordId)
                }
                return@filter exists && it.duration > 0L
            }
            // Только записи с номером пользователя
            .filter {
                // Both numbers pass through the same clearFormatting call; a null userMsisdn lets
                // every record through.
                userMsisdn?.run {
                    val callMsisdn = UtilFormatMsisdn.clearFormatting(it.ourMsisdn)
                    val ourMsisdn = UtilFormatMsisdn.clearFormatting(this)
                    callMsisdn == ourMsisdn
                } ?: true
            }
            // Только записи указанных контактов контрагентов
            .filter {
                interlocutorMsisdn
                    ?.contains(UtilFormatMsisdn.clearFormatting(it.msisdn, true))
                    ?: true
            }
            .sorted { o1, o2 -> if (o1.time > o2.time) -1 else if (o1.time < o2.time) 1 else 0 }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ records ->
                if (records.isEmpty()) {
                    // An empty result shows the empty state and leaves items unchanged.
                    view.showNoRecords()
                } else {
                    view.hideNoRecords()
                    items = records
                    view.showRecordsList(records)
                }
            }, {
                it.printStackTrace()
            })
        disposeWhenDestroy(disposable)
    }

    fun onRenameClick(item: CallRecord) {
        editedItem = item
        view.showRenameDialog()
    }

    fun onDeleteCLick(item: CallRecord) {
        deletedItem = item
        view.showRemoveDialog()
    }

    fun onDeleteAccept() {
        // Closes the player first when the record being deleted is the selected one, so playback
        // stops before its file is removed.
        if (deletedItem == selectedItem) {
            onPlayerClose()
        }
        // Deletes the database entry first, then the file; the view and items change only after
        // both succeed, and on failure deletedItem stays set.
        deletedItem?.let { item ->
            val disposable: Disposable = RecordInfoHelper
                .deleteRecordCompletable(item.callRecordId)
                .andThen(
                    Completable.fromAction {
                        val file: File = File(item.name)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.removeItem(item)
                    items.remove(item)
                    if (items.isEmpty()) {
                        view.showNoRecords()
                    } else {
                        view.hideNoRecords()
                    }
                    deletedItem = null
                }, {
                    it.printStackTrace()
                })
            disposeWhenDestroy(disposable)
        }
    }

    fun onNewNameSave(name: String) {
        // If editedItem is null, for example after onMoreRename with nothing selected, the save
        // does nothing.
        editedItem?.let {
            val disposable: Disposable = RecordInfoHelper
                .renameRecord(it.callRecordId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Reloads the whole list instead of patching one row, so all filters are
                    // applied again.
                    initItems()
                }, {
                    it.printStackTrace()
                })
            disposeWhenDestroy(disposable)
        }
    }

    fun onNoRecordsActionClick() {
        replaceScreen(ScreenCalls())
    }

    fun onPermissionGranted() {
        initItems()
    }

    fun onItemClick(record: CallRecord) {
        // Tapping the selected record again deselects it, hides the player and resets it; tapping
        // a different record switches playback to that one.
        if (record == selectedItem) {
            view.setSelectedItem(record = null)
            selectedItem = null
            showPlayer(false)
            isPlayerVisible = false
            recordsPlayer.reset()
        } else {
            view.setSelectedItem(record = record)
            selectedItem = record
            if (!isPlayerVisible) {
                view.showPlayer(true)
                isPlayerVisible = true
            }
            setContactData(record)
            startPlay(record)
        }
    }

    fun onSeekTo(position: Int) {
        recordsPlayer.seekTo(position)
    }

    fun onSpeedClick() {
        // Trace: speedValue starts at X2, so the first click applies 1.5, shows X2 and flips to
        // X1; the next click applies 1.0, shows X1 and flips back.
        recordsPlayer.setSpeed(if (speedValue == Speed.X1) 1.0f else 1.5f)
        view.updateSpeedButton(speedValue)

        speedValue = if (speedValue == Speed.X1) Speed.X2 else Speed.X1
    }

    fun onPlayClick() {
        if (recordsPlayer.isPlaying())
            recordsPlayer.pause()
        else
            recordsPlayer.play()

        view.updatePlayButton(recordsPlayer.isPlaying())
    }

    fun onForward() {
        recordsPlayer.forward()
    }

    fun onBackward() {
        recordsPlayer.backward()
    }

    fun onMore() {
        view.openMoreDialog()
    }

    fun onPlayerClose() {
        view.setSelectedItem(record = null)
        selectedItem = null
        showPlayer(false)
        recordsPlayer.stop()
    }

    fun onMoreRename() {
        editedItem = selectedItem
        view.showRenameDialog()
    }

    fun onMoreDelete() {
        deletedItem = selectedItem
        view.showRemoveDialog()
    }

    fun onMoreShare() {
        selectedItem?.let { onShare(it) }
    }

    fun onShare(item: CallRecord) {
        val file = File(item.name)
        // item.name is the file path; the content URI and the read-grant flag let the app picked
        // in the chooser read the recording.
        val uri = FileProvider.getUriForFile(provider.context, "com.mts.talker.fileprovider", file)
        val intent = ShareCompat.IntentBuilder.from(provider.context)
            .setType("audio/x-wav")
            .setStream(uri) // uri from FileProvider
            .createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        provider.context.startActivity(intent)
    }

    fun startPlay(record: CallRecord) {
        // Resets the player only while it is playing; the play button is then set to playing
        // without asking the player.
        if (recordsPlayer.isPlaying()) {
            recordsPlayer.reset()
        }
        recordsPlayer.run {
            loadMedia(record.name)
            play()
        }
        view.updatePlayButton(true)
    }

    fun setContactData(record: CallRecord) {
        // Looks up the contact without the extra clearFormatting flag; with no match the label
        // changes and the raw msisdn is shown.
        val data: ContactData? = ContactManager.findByMsisdn(UtilFormatMsisdn.clearFormatting(record.msisdn))
        view.setContactData(data)
        view.setLabel(label = if (data == null) "Номер" else "Контакт")
        view.setContactInfo(info = data?.compositeName ?: record.msisdn)
    }

    private fun showPlayer(visible: Boolean) {
        view.showPlayer(visible)
        isPlayerVisible = visible
    }

    fun onRemoveAllClick() {
        view.showRemoveAllDialog()
    }

    fun onRemoveAllAccepted() {
        // Deletes every record getAll returns, including those hidden by the filters, together
        // with its file, then reloads the list once all are done.
        onPlayerClose()
        val disposable: Disposable = RecordInfoHelper
            .getAll()
            .doOnNext { item ->
                RecordInfoHelper.deleteRecord(item.callRecordId)
                val file: File = File(item.name)
                if (file.exists()) {
                    file.delete()
                }
            }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                initItems()
            }, {
                it.printStackTrace()
            })
        disposeWhenDestroy(disposable)
    }
}
