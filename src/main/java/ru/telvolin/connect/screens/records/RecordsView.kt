/*
 * Operations the records presenter calls to update the screen: the list and empty state, the
 * player panel and its buttons, contact details, and the rename, remove and permission dialogs.
 */
package ru.telvolin.connect.screens.records

import com.github.abdularis.civ.CircleImageView
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.database.entity.CallRecord

interface RecordsView {

    fun showRecordsList(records: List<CallRecord>)

    fun setLabel(label: String)

    fun setContactInfo(info: String)

    fun setContactData(contactData: ContactData?)

    fun showRenameDialog()

    fun showRemoveDialog()

    /**
     * Passing null clears the highlighted row.
     */
    fun setSelectedItem(record: CallRecord?)

    fun removeItem(item: CallRecord)

    fun updateSpeedButton(speed: Speed)

    fun updatePlayButton(playing: Boolean)

    fun showPlayer(visible: Boolean)

    fun openMoreDialog()

    fun showRemoveAllDialog()

    fun showPermissionRequest()

    fun hideNoRecords()

    fun showNoRecords()

    fun getAvatarContainer(): CircleImageView?
}
