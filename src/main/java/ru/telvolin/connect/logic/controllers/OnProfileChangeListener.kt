/*
 * Receives profile change notifications with the master, previous active and new active profiles,
 * each possibly null.
 */
package ru.telvolin.connect.logic.controllers

import ru.telvolin.connect.auth.Data.AuthProfile

interface OnProfileChangeListener {

    fun onProfileChanged(masterProfile: AuthProfile?, oldActiveProfile: AuthProfile?, activeProfile: AuthProfile?)
}
