package ru.telvolin.connect.utils

/**
 * Holds the profiles of the master account and its slaves, by MSISDN with formatting cleared,
 * and tells the registered listeners when they change. Listeners are kept by key, one per key,
 * and are called at once on registration with the current data. Used on the main thread.
 */
object ProfileHelper {

    private var data: Map<String, Profile> = emptyMap()
    private val listeners = LinkedHashMap<String, (Map<String, Profile>) -> Unit>()

    val profileData: Map<String, Profile>
        get() = data

    fun setProfileData(profileData: Map<String, Profile>) {
        data = HashMap(profileData)
        listeners.values.toList().forEach { it(data) }
    }

    /**
     * Listens to every profile under [tag].
     */
    fun regListener(tag: String, listener: (profilesByMsisdn: Map<String, Profile>) -> Unit) {
        listeners[tag] = listener
        listener(data)
    }

    /**
     * Listens to the profile of [msisdn], which is also the key for [removeListener].
     */
    fun regAccountChangeListener(msisdn: String, listener: (profile: Profile?) -> Unit) {
        regListener(msisdn) { profiles -> listener(profiles[msisdn]) }
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }
}
