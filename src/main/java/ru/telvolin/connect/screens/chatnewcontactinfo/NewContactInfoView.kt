/*
 * Callbacks that the presenter uses for actions that need the fragment or its activity.
 */
package ru.telvolin.connect.screens.chatnewcontactinfo

interface NewContactInfoView {
    fun call()
    fun requestPermission()
    fun openMoreDialog()
}
