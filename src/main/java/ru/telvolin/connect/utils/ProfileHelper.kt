package ru.telvolin.connect.utils

/**
 * Holds the profiles of the master account and its slaves, by MSISDN with formatting cleared,
 * and tells the registered listeners when they change. Listeners are kept by key, one per key,
 * and are called at once on registration with the current data. Used on the main thread.
 */
object ProfileHelper {

    fun interface ProfilesListener {
        fun onProfilesChanged(profilesByMsisdn: Map<String, Profile>)
    }

    fun interface AccountChangeListener {
        fun onAccountChanged(profile: Profile?)
    }

    private var data: Map<String, Profile> = emptyMap()
    private val listeners = LinkedHashMap<String, ProfilesListener>()

    val profileData: Map<String, Profile>
        get() = data

    fun setProfileData(profileData: Map<String, Profile>) {
        data = HashMap(profileData)
        listeners.values.toList().forEach { it.onProfilesChanged(data) }
    }

    /**
     * Listens to every profile under [tag].
     */
    fun regListener(tag: String, listener: ProfilesListener) {
        listeners[tag] = listener
        listener.onProfilesChanged(data)
    }

    /**
     * Listens to the profile of [msisdn], which is also the key for [removeListener].
     */
    fun regAccountChangeListener(msisdn: String, listener: AccountChangeListener) {
        regListener(msisdn) { profiles -> listener.onAccountChanged(profiles[msisdn]) }
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }
}
