/*
 * Declares the screen-side operations for call details: showing a contact or a bare number, the
 * favourite button, call history, call records or their absence, a permission request, placing a
 * call and toasts.
 */
package ru.telvolin.connect.screens.callinfo

import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import ru.telvolin.connect.helpers.history.CallHistoryModel

interface CallInfoView {
    fun initByContactData(contact: ContactData)
    fun initByMsisdn(msisdn: String)
    fun initAddToFavouriteButton(isAdded: Boolean)
    fun openMoreDialog()
    fun setHistory(items: List<CallHistoryModel>)
    fun initRecords(recordsCount: Int)
    fun hideRecords()
    fun requestPermission()
    fun call(msisdn: String)
    fun showToast(string: String)
}
