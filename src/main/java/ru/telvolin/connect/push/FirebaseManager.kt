package ru.telvolin.connect.push

import com.google.firebase.iid.FirebaseInstanceId
import ru.tormevex.utils.logger.Log

/**
 * Firebase Cloud Messaging.
 */
object FirebaseManager {

    private const val TAG = "FirebaseManager"

    /**
     * Asks Firebase for the push token. The callback gets the token, or null when there is none
     * (the request failed, or Firebase is not set up in this build).
     */
    fun getPushTokenFromFirebase(callback: (String?) -> Unit) {
        try {
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                callback(if (task.isSuccessful) task.result?.token else null)
            }
        } catch (e: IllegalStateException) {
            // FirebaseApp is not initialised (no Firebase configuration)
            Log.e(TAG, "Firebase is not initialized", e)
            callback(null)
        }
    }
}
