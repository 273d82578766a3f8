/*
 * Keeps a map from a call's id to the timestamp taken when addCallTimestamp ran. The map is stored
 * as JSON in the current profile's shared preferences under one fixed key. Each change first
 * reloads the map from storage, then edits it and saves the whole map back. Lookups read only the
 * in-memory map, which reflects the last load. The model overloads fall back to the call's own
 * date when no timestamp is stored.
 */
package ru.telvolin.connect.helpers.history

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.util.HashMap

import org.linphone.core.CallLog

import ru.tormevex.utils.date.UtilDate
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.HelperSp
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.getCallDate
import ru.telvolin.connect.utils.toEpochMilli

class CallHistoryHelper {
    companion object {
        private const val timestampByCallString: String = "timestampByCallString"

        /**
         * Keyed by CallLog.callId; values come from UtilDate.getTimestampByCurrentTimezone.
         */
        private val timestampByCall = HashMap<String, Long>()

        /**
         * Loaded on first use of the companion, and reloaded from the current profile by
         * addCallTimestamp before it saves.
         */
        init {
            timestampByCall.putAll(getCallTimestampList())
        }

        fun addCallTimestamp(callLog: CallLog) {
            val timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext())
            timestampByCall.clear()
            timestampByCall.putAll(getCallTimestampList())
            timestampByCall[callLog.callId] = timestamp
            saveCallTimeStampList()
        }

        /**
         * Returns null when the id has no entry; it does not reload from storage.
         */
        fun getCallTimestamp(callLog: CallLog): Long? {
            return timestampByCall[callLog.callId]
        }

        fun getCallTimestamp(callModel: CallModel): Long {
            val callLog = callModel.callHistoryModel.callEntry.callLog
            // Falls back to the model's call date as epoch millis, so this overload always returns
            // a value.
            return getCallTimestamp(callLog) ?: callModel.getCallDate().toEpochMilli()
        }

        fun getCallTimestamp(callHistoryModel: CallHistoryModel): Long? {
            val callLog = callHistoryModel.callEntry.callLog
            // Falls back to the history entry's callDate time when the id has no stored timestamp.
            return getCallTimestamp(callLog) ?: callHistoryModel.callDate.time
        }

        /**
         * Reloads the current profile's map, so the removal is saved there and a later
         * addCallTimestamp does not bring the entry back.
         */
        fun clearCallTime(callLog: CallLog) {
            timestampByCall.clear()
            timestampByCall.putAll(getCallTimestampList())
            timestampByCall.remove(callLog.callId)
            saveCallTimeStampList()
        }

        private fun saveCallTimeStampList() {
            val gson = Gson()
            // Serializes the whole map, replacing whatever JSON was stored under the key.
            val json = gson.toJson(timestampByCall)
            HelperSp.getSpCurrentProfile().saveString(timestampByCallString, json)
        }

        private fun getCallTimestampList(): Map<String, Long> {
            val gson = Gson()
            val type = object : TypeToken<HashMap<String, Long>>() {}.type
            val json = HelperSp.getSpCurrentProfile().loadString(timestampByCallString)
            return try {
                // A null result from Gson becomes an empty map. Malformed JSON is caught and also
                // yields an empty map, so the bad value is overwritten at the next save.
                gson.fromJson(json, type) ?: HashMap()
            } catch (e: JsonSyntaxException) {
                HashMap()
            }
        }
    }
}
