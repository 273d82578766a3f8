/*
 * Callback contract for profile changes: a new profile, a replacement passed as old and new, and a
 * removal.
 */
package ru.telvolin.connect.auth

import ru.telvolin.connect.auth.Data.AuthProfile

/**
 *  Слушатель изменений профиля пользователей.
 */
interface AuthUpdateListener {

    fun onNewProfile(profile: AuthProfile)
    fun onUpdateProfile(profileOld: AuthProfile, profileNew: AuthProfile)
    fun onRemoveProfile(profile: AuthProfile)

}
