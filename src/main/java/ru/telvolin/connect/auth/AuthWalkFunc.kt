/*
 * Single-method callback that receives one AuthProfile per iterate call.
 */
package ru.telvolin.connect.auth

import ru.telvolin.connect.auth.Data.AuthProfile

interface AuthWalkFunc {
    fun iterate(profile: AuthProfile)
}
