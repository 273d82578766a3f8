/*
 * Records the current call to a WAV file and counts its length. Progress is kept in the
 * "mts_connect" preferences rather than in fields. newCall must come first: it stamps the start
 * time and stores the target folder and file name. startRecord then creates the folder, starts the
 * call's recording, adds a database row on the first start and begins a one-second timer that
 * counts seconds while audio flows. stopRecord pauses; callEnd stops, reports a positive duration
 * to analytics and clears the count so that the next start adds a new row.
 */
package ru.telvolin.connect.utils.record

import android.Manifest
import android.os.Build
import android.os.Environment
import android.os.Handler

import java.io.File
import java.util.Calendar

import org.linphone.core.Call

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.permission.UtilPermission
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.appsflyer.AfEventsDispatcher
import ru.telvolin.connect.engine.Engine
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.structs.StructCall
import ru.telvolin.connect.utils.SpController
import ru.telvolin.connect.utils.concatString

object RecordHelper {

    val RECORDS_ROOT_DIR = "MTSConnect"

    private val RECORD_FILE_TYPE = "wav"

    /**
     * This is the app-specific external Downloads folder; the !! throws when the object is first
     * loaded if that folder is unavailable.
     */
    private val rootDir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath

    private val SP_KEY = "mts_connect"

    private var sp = SpController(App.getContext(), SP_KEY)

    private val SP_DIR_KEY = "record_target_dir"

    private val SP_FILENAME_KEY = "record_filename"

    private val SP_DURATION_KEY = "record_duration"

    private val SP_RECORD_IS_STARTED = "record_is_started"

    private val SP_RECORD_ID = "record_id"

    private val SP_CALL_START_DATE = "record_call_start_date"

    /**
     * Handler() binds to the looper of the thread that first uses this object, and all timer ticks
     * run there.
     */
    private val handler = Handler()

    private var recordListener: ((duration: Int, state: Call.State?) -> Unit)? = null

    private var onErrorListener: ((Exception) -> Unit)? = null

    private var callStruct: StructCall? = null

    private var call: Call? = null

    /**
     * Set at newCall, so the file name and folder use the call's start time, not the time
     * recording starts.
     */
    private var calendar = Calendar.getInstance()

    private var recordName: String? = sp.getString(SP_FILENAME_KEY)

    private var targetDir = ""

    private var recordId: Long = -1L

    /**
     * Without a stored struct, one is built from the current call's remote username on each call,
     * and RecordException is thrown when no call is active.
     */
    private fun getCallStruct(): StructCall? {
        return if (callStruct == null) {
            val call = getCall() ?: throw RecordException("StructCall not found!")
            StructCall.Builder.fromFullMsisdn(call.remoteAddress.username)
        } else {
            callStruct
        }
    }

    private fun getCall(): Call? {
        return Engine.getCurrentCall()
    }

    fun newCall(callStruct: StructCall? = null) {
        calendar = Calendar.getInstance()
        this.callStruct = callStruct
        // Clearing the flag here lets the next startRecord schedule a fresh timer.
        sp.put(SP_RECORD_IS_STARTED, false)
        sp.put(SP_CALL_START_DATE, Calendar.getInstance().timeInMillis)
        prepareRecordPath()
    }

    fun callEnd() {
        stopRecord()
        // Duration is in seconds counted by the timer, so 42 ticks are reported as 42000f, in
        // milliseconds; incoming is false if the call is already gone.
        val recordDuration = getDuration()
        if (recordDuration > 0){
            val duration = (recordDuration * 1000).toFloat()
            val context = App.getContext()
            AfEventsDispatcher.dispatchEventCallRecorded(context, duration)
            Event.stopCallRecording(context,
                                    incoming = getCall()?.dir == Call.Dir.Incoming,
                                    duration = duration)
        }
        // Removing the count makes the next startRecord treat the recording as new and add a new
        // row.
        sp.remove(SP_DURATION_KEY)
    }

    fun startRecord(recordListener: ((duration: Int, state: Call.State?) -> Unit),
                    onError: ((Exception) -> Unit)? = null) {

        onErrorListener = onError

        prepareRecordFile()

        getCall()?.startRecording()
        // This runs before the flag is set to true, so setRecordListener schedules the timer, and
        // its first tick one second later sees the flag set. A repeated startRecord while
        // recording starts no second timer.
        setRecordListener(recordListener)
        sp.put(SP_RECORD_IS_STARTED, true)

        // -1 means no count exists since the last callEnd; a restart after stopRecord keeps the
        // old count and row.
        if (sp.getInt(SP_DURATION_KEY, -1) == -1) {
            sp.remove(SP_RECORD_ID)
            sp.put(SP_DURATION_KEY, 0)
            writeInDB()
        }
    }

    fun stopRecord() {
        getCall()?.stopRecording()
        // Dropping pending ticks ends the timer loop.
        handler.removeCallbacksAndMessages(null)
        sp.put(SP_RECORD_IS_STARTED, false)
    }

    private fun getRecordName(): String {
        return sp.getString(SP_FILENAME_KEY)
    }

    private fun getTargetDir(): String {
        return sp.getString(SP_DIR_KEY)
    }

    private fun prepareRecordFile() {
        // From KitKat on, the folder is created with no permission check. On older versions both
        // storage permissions are needed; otherwise only the error listener is called and no
        // folder is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || (UtilPermission.hasPermission(App.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && UtilPermission.hasPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            val dir = File(rootDir, getTargetDir())
            if (!dir.exists()) {
                dir.mkdirs()
            }
        } else {
            onErrorListener?.invoke(RecordException("STORAGE_READ or STORAGE_WRITE permission not granted!"))
        }
    }

    private fun prepareRecordPath() {

        // Uses the contact's name when the number matches a contact, otherwise the number with its
        // formatting cleared.
        val contactName = ContactManager.findByMsisdn(UtilFormatMsisdn.clearFormatting(getCallStruct()?.msisdn))?.compositeName
                ?: UtilFormatMsisdn.clearFormatting(getCallStruct()?.msisdn, true)

        // Hour, minute and second are unpadded Calendar values, so 14:05:09 supplies 14, 5 and 9.
        val fileName = concatString(contactName, " ",
                                    calendar.get(Calendar.HOUR_OF_DAY), "_",
                                    calendar.get(Calendar.MINUTE), "_",
                                    calendar.get(Calendar.SECOND), ".", RECORD_FILE_TYPE)

        // The folder is built from RECORDS_ROOT_DIR, the own number and the date. Calendar months
        // start at 0, so January becomes 1 after the +1. When ourMsisdn is null, nothing is stored
        // and the user is logged out.
        getCallStruct()?.ourMsisdn?.let {msisdn ->
            val dir = concatString(RECORDS_ROOT_DIR,
                                   UtilFormatMsisdn.clearFormatting(msisdn, true),
                                   concatString(calendar.get(Calendar.DAY_OF_MONTH),
                                                calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.YEAR), divider = "_"), divider = "/")
            sp.put(SP_DIR_KEY, dir)
            sp.put(SP_FILENAME_KEY, fileName)
        } ?: ControllerAuth.logout()
    }

    private fun writeInDB() {
        // Without a call log id no row is added and no record id is stored, so duration updates go
        // to id -1.
        val callId = getCall()?.callLog?.callId ?: return
        val isIncome = getCall()?.dir == Call.Dir.Incoming
        val ownMsisdn = UtilFormatMsisdn.clearFormatting(getCallStruct()?.ourMsisdn, true)
        val msisdn = UtilFormatMsisdn.clearFormatting(getCallStruct()?.msisdn, true)

        RecordInfoHelper.addRecordInfo(callId = callId,
                                       ourMsisdn = ownMsisdn,
                                       msisdn = msisdn,
                                       incoming = isIncome,
                                       duration = 0,
                                       fileName = "",
                                       name = recordFullPath(),
                                       time = sp.getLong(SP_CALL_START_DATE, Calendar.getInstance().timeInMillis)) {
        // The new row id arrives through this callback; until then getRecordId returns -1, because
        // startRecord removed the old one.
        id ->
            sp.put(SP_RECORD_ID, id)
        }
    }

    private fun setRecordListener(value: ((duration: Int, state: Call.State?) -> Unit)?) {
        // The listener is invoked at once with the stored duration and call state, so it shows the
        // current value before the first tick.
        if (value != null) {
            value.invoke(getDuration(), Engine.getCurrentCall()?.state)
            if (!isRecordStarted()) {
                runTimer()
            }
        }
        recordListener = value
    }

    // ticks once a second while recording, counting the duration of the active call
    private fun runTimer() {
        // Reschedules itself only while the flag is set and a call exists; a missing call ends
        // recording through callEnd. In other call states it keeps polling without counting, and
        // OutgoingEarlyMedia is reported to the listener as StreamsRunning.
        handler.postDelayed({
                                if (isRecordStarted()) {
                                    val call = Engine.getCurrentCall()
                                    if (call == null) {
                                        callEnd()
                                    } else {
                                        if (call.state == Call.State.StreamsRunning || call.state == Call.State.OutgoingEarlyMedia) {
                                            val duration = getDuration() + 1
                                            sp.put(SP_DURATION_KEY, duration)
                                            RecordInfoHelper.updateDuration(recordId = getRecordId(),
                                                                            duration = duration.toLong())
                                            recordListener?.invoke(duration, Call.State.StreamsRunning)
                                        }
                                        runTimer()
                                    }
                                }
                            }, 1000)
    }

    private fun getDuration(): Int {
        return sp.getInt(SP_DURATION_KEY, 0)
    }

    private fun getRecordId(): Long {
        return sp.getLong(SP_RECORD_ID, -1)
    }

    /**
     * Joins the root, the stored folder and the stored file name with slashes.
     */
    fun recordFullPath(): String {
        return concatString(rootDir, getTargetDir(), getRecordName(), divider = "/")
    }

    /**
     * Read from preferences, so it reflects the last value written by newCall, startRecord or
     * stopRecord.
     */
    fun isRecordStarted() = sp.getBoolean(SP_RECORD_IS_STARTED, false)
}
